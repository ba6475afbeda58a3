package f.a.e;

import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * Stand-in for ksoap2 (not the real library): its SoapObject under the R8 name by which most of
 * the app's code calls it. d is the property list itself (d.add(p) adds one); a() counts the
 * properties, a(index) and b(name) read one (b throws when it is absent), c(name) gives its index
 * or null, a(name, value) adds one. The transport reads replies into objects of this class.
 */
public class i extends SoapObject {
    public final List<PropertyInfo> d = properties;

    public i(String namespace, String name) {
        super(namespace, name);
    }

    public int a() {
        return getPropertyCount();
    }

    public Object a(int index) {
        return getProperty(index);
    }

    public Object b(String name) {
        return getProperty(name);
    }

    public Integer c(String name) {
        return propertyIndex(name);
    }

    public i a(String name, Object value) {
        addProperty(name, value);
        return this;
    }
}
