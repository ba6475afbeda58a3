package org.ksoap2.serialization;

/**
 * Stand-in for ksoap2's SoapPrimitive (not the real library): an element of the reply that holds
 * text.
 */
public class SoapPrimitive {
    public final String namespace;
    public final String name;
    public final String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
