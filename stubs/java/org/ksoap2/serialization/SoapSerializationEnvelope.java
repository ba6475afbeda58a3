package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/**
 * Stand-in for ksoap2's SoapSerializationEnvelope (not the real library).
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    /** Properties are written in the operation's namespace, as .NET services expect. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** The reply's result: the first child of the &lt;Op&gt;Response element, or null. */
    public Object getResponse() {
        // With several children only the first comes back here. ksoap2 returns all of them in a
        // Vector then, and throws a body that is a SoapFault from here.
        if (bodyIn instanceof SoapObject && ((SoapObject) bodyIn).getPropertyCount() > 0) {
            return ((SoapObject) bodyIn).getProperty(0);
        }
        return null;
    }
}
