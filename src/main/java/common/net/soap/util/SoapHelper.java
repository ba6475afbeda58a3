package common.net.soap.util;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * Small steps that the SOAP calls share: building an action name, adding a parameter, and making
 * the envelope of a given SOAP version.
 */
public class SoapHelper {

    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static StringBuilder startBuilder(String text) {
        return new StringBuilder(text);
    }

    /** Adds the property to the request and returns a new, empty one for the next parameter. */
    public static PropertyInfo addProperty(SoapObject request, PropertyInfo property) {
        request.addProperty(property);
        return new PropertyInfo();
    }

    public static SoapSerializationEnvelope addPropertyAndCreateEnvelope(SoapObject request, PropertyInfo property,
                                                                         int version) {
        request.addProperty(property);
        return new SoapSerializationEnvelope(version);
    }

    public static SoapSerializationEnvelope createEnvelope(SoapObject request, String name, Object value,
                                                           int version) {
        request.addProperty(name, value);
        return new SoapSerializationEnvelope(version);
    }
}
