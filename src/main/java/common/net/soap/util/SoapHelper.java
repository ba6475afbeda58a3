/*
 * Static helpers that each do two SOAP-building steps in one call: the property helpers add one
 * property, to a list or to a request, and return a new object from the h or k constructor, with k
 * also given the SOAP version.
 */
package common.net.soap.util;

import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import f.a.e.h;
import f.a.e.k;

/**
 * Small steps that the SOAP calls share: building an action name, adding a parameter, and making
 * the envelope of a given SOAP version.
 */
public class SoapHelper {

    /**
     * Appends to the builder passed in rather than to a copy: with a builder b holding "a",
     * concat(b, "x", "y") returns "axy", and b keeps that text.
     */
    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static StringBuilder startBuilder(String text) {
        return new StringBuilder(text);
    }

    /** Adds the property to a request's properties and returns a new, empty one for the next. */
    public static h addProperty(List<PropertyInfo> properties, PropertyInfo property) {
        properties.add(property);
        return new h();
    }

    public static k addPropertyAndCreateEnvelope(List<PropertyInfo> properties, PropertyInfo property, int version) {
        properties.add(property);
        return new k(version);
    }

    public static k createEnvelope(SoapObject request, String name, Object value, int version) {
        request.addProperty(name, value);
        return new k(version);
    }
}
