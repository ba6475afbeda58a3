package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.kxml2.io.KXmlSerializer;
import org.kxml2.kdom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Stand-in for ksoap2's HttpTransportSE (not the real library): posts a SOAP 1.1 envelope and
 * reads the reply into the envelope. When the system property "mizan.service" is set (for example
 * http://127.0.0.1:8080), every call goes to that address, keeping the URL's path.
 */
public class HttpTransportSE {
    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        if (envelope instanceof f.a.e.k) {
            // Part of the app fills the envelope under ksoap2's short names: n is dotNet, b bodyOut.
            f.a.e.k shortNamed = (f.a.e.k) envelope;
            shortNamed.dotNet |= shortNamed.n;
            if (shortNamed.b != null) {
                shortNamed.bodyOut = shortNamed.b;
            }
        }
        byte[] request = write(envelope);
        HttpURLConnection connection = (HttpURLConnection) new URL(target(url)).openConnection();
        // The timeouts are fixed here, 10 s to connect and 30 s to read. ksoap2 takes one timeout
        // from the constructor, 20 s by default.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request);
        }
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (in == null) {
            throw new IOException("HTTP " + status);
        }
        try (InputStream reply = in) {
            envelope.bodyIn = read(reply, status);
        } finally {
            connection.disconnect();
        }
    }

    static String target(String url) {
        String service = System.getProperty("mizan.service");
        if (service == null || service.isEmpty()) {
            return url;
        }
        int slash = url.indexOf('/', url.indexOf("//") + 2);
        return service.replaceAll("/+$", "") + (slash < 0 ? "/" : url.substring(slash));
    }

    private static byte[] write(SoapEnvelope envelope) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        XmlSerializer xml = new KXmlSerializer();
        xml.setOutput(bytes, "UTF-8");
        xml.startDocument("UTF-8", null);
        xml.setPrefix("soap", SOAP_ENV);
        xml.startTag(SOAP_ENV, "Envelope");
        if (envelope.headerOut != null) {
            xml.startTag(SOAP_ENV, "Header");
            for (Element header : envelope.headerOut) {
                header.write(xml);
            }
            xml.endTag(SOAP_ENV, "Header");
        }
        xml.startTag(SOAP_ENV, "Body");
        SoapObject body = (SoapObject) envelope.bodyOut;
        boolean dotNet = envelope instanceof SoapSerializationEnvelope && ((SoapSerializationEnvelope) envelope).dotNet;
        writeObject(xml, body, body.namespace, dotNet ? body.namespace : "");
        xml.endTag(SOAP_ENV, "Body");
        xml.endTag(SOAP_ENV, "Envelope");
        xml.endDocument();
        return bytes.toByteArray();
    }

    private static void writeObject(XmlSerializer xml, SoapObject object, String namespace, String childNamespace)
            throws IOException {
        xml.startTag(namespace, object.name);
        for (int i = 0; i < object.getPropertyCount(); i++) {
            PropertyInfo property = object.getPropertyInfo(i);
            if (property.getValue() instanceof SoapObject) {
                SoapObject child = (SoapObject) property.getValue();
                writeObject(xml, child, childNamespace, childNamespace);
            } else {
                // Values go out as bare text with no xsi:type attribute, where ksoap2 adds one
                // unless implicitTypes is set.
                xml.startTag(childNamespace, property.getName());
                if (property.getValue() != null) {
                    xml.text(property.getValue().toString());
                }
                xml.endTag(childNamespace, property.getName());
            }
        }
        xml.endTag(namespace, object.name);
    }

    private static Object read(InputStream in, int status) throws IOException {
        Node body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            body = factory.newDocumentBuilder().parse(in).getDocumentElement()
                    .getElementsByTagNameNS(SOAP_ENV, "Body").item(0);
        } catch (Exception e) {
            throw new IOException("HTTP " + status + ": not a SOAP reply", e);
        }
        Node first = body == null ? null : firstElement(body);
        // A Fault reply throws an IOException here, already inside call and with the fault's text.
        // ksoap2 instead stores it in bodyIn as a SoapFault, which getResponse then throws.
        if (first == null || "Fault".equals(first.getLocalName()) || status >= 400) {
            throw new IOException("HTTP " + status + ": " + (first == null ? "no body" : first.getTextContent()));
        }
        return value(first);
    }

    private static Node firstElement(Node node) {
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                return child;
            }
        }
        return null;
    }

    /**
     * An element with child elements is a SoapObject, one with text a SoapPrimitive. A SoapObject
     * is made under its short name too (f.a.e.i), which part of the app casts it to.
     */
    private static Object value(Node element) {
        if (firstElement(element) == null && !element.getTextContent().isEmpty()) {
            return new SoapPrimitive(element.getNamespaceURI(), element.getLocalName(), element.getTextContent());
        }
        SoapObject object = new f.a.e.i(element.getNamespaceURI(), "anyType");
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                object.addProperty(child.getLocalName(), value(child));
            }
        }
        return object;
    }
}
