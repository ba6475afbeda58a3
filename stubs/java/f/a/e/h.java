package f.a.e;

import org.ksoap2.serialization.PropertyInfo;

/**
 * Stand-in for ksoap2 (not the real library): its PropertyInfo under the R8 name by which most of
 * the app's code calls it, with the short members b (name), e (value) and f (type).
 */
public class h extends PropertyInfo {
    /**
     * b, e and f are fields of their own, apart from the inherited name, value and type. So
     * setName and setValue don't change what getName and getValue return, unlike in ksoap2's
     * PropertyInfo.
     */
    public String b;
    public Object e;
    public Object f;

    @Override
    public String getName() {
        return b;
    }

    @Override
    public Object getValue() {
        return e;
    }
}
