package f.a.e;

import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * Stand-in for ksoap2 (not the real library): its SoapSerializationEnvelope under the R8 name by
 * which most of the app's code calls it, with the short members n (dotNet), b (bodyOut) and a()
 * (getResponse). HttpTransportSE.call carries n and b over when it sends the envelope.
 */
public class k extends SoapSerializationEnvelope {
    public boolean n;
    public Object b;

    public k(int version) {
        super(version);
    }

    public Object a() {
        return getResponse();
    }
}
