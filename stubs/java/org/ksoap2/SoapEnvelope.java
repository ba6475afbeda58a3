package org.ksoap2;

import org.kxml2.kdom.Element;

/**
 * Stand-in for ksoap2's SoapEnvelope (not the real library): what a SOAP 1.1 request carries
 * out, and the reply's body once the transport has read it.
 */
public class SoapEnvelope {
    public static final int VER11 = 110;

    public final int version;
    public Object bodyOut;
    public Element[] headerOut;
    /** The first element of the reply's Body, as SoapObject or SoapPrimitive. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
