package f.a.f;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import f.a.e.k;

/**
 * Stand-in for ksoap2 (not the real library): its HttpTransportSE under the R8 name by which most
 * of the app's code calls it; a(action, envelope) is call.
 */
public class b_2 extends HttpTransportSE {

    public b_2(String url) {
        super(url);
    }

    public void a(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        if (envelope instanceof k) {
            k shortNamed = (k) envelope;
            shortNamed.dotNet |= shortNamed.n;
            if (shortNamed.b != null) {
                shortNamed.bodyOut = shortNamed.b;
            }
        }
        call(soapAction, envelope);
    }
}
