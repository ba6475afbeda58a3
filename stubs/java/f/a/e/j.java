package f.a.e;

import org.ksoap2.serialization.SoapPrimitive;

/**
 * Stand-in for ksoap2 (not the real library): its SoapPrimitive under the R8 name by which most
 * of the app's code calls it. The transport reads text replies into objects of this class.
 */
public class j extends SoapPrimitive {

    public j(String namespace, String name, String value) {
        super(namespace, name, value);
    }
}
