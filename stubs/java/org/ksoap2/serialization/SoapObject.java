package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ksoap2's SoapObject (not the real library): a request's operation with its
 * parameters, or an element of the reply with child elements, its properties in order. An element
 * of the reply with neither children nor text is an empty one, printed "anyType{}".
 */
public class SoapObject {
    public final String namespace;
    public final String name;
    protected final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        PropertyInfo property = new PropertyInfo();
        property.name = name;
        property.value = value;
        return addProperty(property);
    }

    public SoapObject addProperty(PropertyInfo property) {
        properties.add(property);
        return this;
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public Object getProperty(int index) {
        return properties.get(index).getValue();
    }

    public PropertyInfo getPropertyInfo(int index) {
        return properties.get(index);
    }

    /** The value of the first property of that name; throws when there is none. */
    public Object getProperty(String name) {
        Integer index = propertyIndex(name);
        if (index == null) {
            throw new RuntimeException("illegal property: " + name);
        }
        return getProperty(index);
    }

    /** The index of the first property of that name, or null. */
    public Integer propertyIndex(String name) {
        for (int i = 0; i < properties.size(); i++) {
            if (name.equals(properties.get(i).getName())) {
                return i;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(name).append('{');
        for (PropertyInfo property : properties) {
            text.append(property.getName()).append('=').append(property.getValue()).append("; ");
        }
        return text.append('}').toString();
    }
}
