package stubs.service;

import java.io.ByteArrayInputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A SOAP 1.1 request as the stand-in service reads it: the operation (the Body's element), its
 * parameters, and the header's fields; and the replies it writes.
 */
public class SoapRequest {
    static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public String operation;
    public String namespace;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, String> header = new LinkedHashMap<>();

    static SoapRequest read(byte[] body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
        SoapRequest request = new SoapRequest();
        // Header fields are read without heeding mustUnderstand, which SOAP 1.1 says must draw a
        // fault when the receiver does not understand the header.
        Node header = envelope.getElementsByTagNameNS(SOAP_ENV, "Header").item(0);
        if (header != null) {
            for (Element part : children(header)) {
                for (Element field : children(part)) {
                    request.header.put(field.getLocalName(), field.getTextContent());
                }
            }
        }
        Element operation = children(envelope.getElementsByTagNameNS(SOAP_ENV, "Body").item(0)).get(0);
        request.operation = operation.getLocalName();
        request.namespace = operation.getNamespaceURI();
        for (Element param : children(operation)) {
            request.params.put(param.getLocalName(), param.getTextContent());
        }
        return request;
    }

    private static java.util.List<Element> children(Node node) {
        java.util.List<Element> elements = new java.util.ArrayList<>();
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                elements.add((Element) child);
            }
        }
        return elements;
    }

    /** A parameter's text; throws when the request lacks it. */
    public String param(String name) {
        String value = params.get(name);
        if (value == null) {
            throw new IllegalArgumentException(operation + " needs " + name);
        }
        return value;
    }

    static String reply(SoapRequest request, String result) {
        String ns = request.namespace == null ? "" : request.namespace;
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_ENV + "\"><soap:Body>"
                + "<" + request.operation + "Response xmlns=\"" + escape(ns) + "\"><" + request.operation + "Result>"
                + result + "</" + request.operation + "Result></" + request.operation + "Response></soap:Body></soap:Envelope>";
    }

    /**
     * Every failure, a missing parameter or an unknown operation too, gets faultcode soap:Server
     * here, whereas SOAP 1.1 gives faults caused by the request itself soap:Client.
     */
    static String fault(String message) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_ENV + "\"><soap:Body>"
                + "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(message)
                + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
    }

    public static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
