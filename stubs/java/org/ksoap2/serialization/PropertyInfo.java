package org.ksoap2.serialization;

/**
 * Stand-in for ksoap2's PropertyInfo (not the real library): one named value of a SoapObject.
 */
public class PropertyInfo {
    public String name;
    public Object value;
    public Object type;

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * The type is kept but never read. HttpTransportSE sends every value as its toString() text,
     * where ksoap2 uses the type to choose how the value is serialized.
     */
    public void setType(Object type) {
        this.type = type;
    }
}
