/*
 * Turns a reply string into a DOM document and pulls single tag texts out of it. parse does not
 * throw for bad input: malformed text gives a fresh empty document, and only a failure to create
 * the parser itself escapes, as IllegalStateException. The other read methods all delegate to
 * getValue.
 */
package app.core.model;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads the XML text that the HR service returns inside its string replies.
 */
public class XmlParser {

    /**
     * Parses the reply. Text that is not XML (an empty reply too) gives an empty document, so a
     * tag lookup finds nothing.
     */
    public Document parse(String xml) {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            try {
                return builder.parse(new InputSource(new StringReader(xml)));
            } catch (Exception e) {
                // A document from newDocument() has no root, so getElementsByTagName on it returns
                // an empty list and callers loop zero times.
                return builder.newDocument();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public Document parseDocument(String xml) {
        return parse(xml);
    }

    /**
     * Text of the first element named tag inside item, or "" when there is none.
     */
    public String getValue(Element item, String tag) {
        // getElementsByTagName searches all descendants, not just direct children, so the first
        // match in document order may be a deeper element. An element whose text is empty also
        // gives "", the same as a missing one.
        Node node = item.getElementsByTagName(tag).item(0);
        return node == null ? "" : node.getTextContent();
    }

    public String getText(Element item, String tag) {
        return getValue(item, tag);
    }

    public String getTagValue(Element item, String tag) {
        return getValue(item, tag);
    }

    public String readValue(Element item, String tag) {
        return getValue(item, tag);
    }
}
