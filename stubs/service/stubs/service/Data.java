package stubs.service;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The stand-in service's data: every record of the XML files of one folder (the children of each
 * file's root element), grouped by tag. A record's attributes are its keys, never sent; its child
 * elements are the fields the service sends. Writes stay in memory.
 */
public class Data {
    public final File folder;
    private final Document document;
    private final Map<String, List<Element>> tables = new LinkedHashMap<>();

    private Data(File folder, Document document) {
        this.folder = folder;
        this.document = document;
    }

    static Data load(File folder) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            Data data = new Data(folder, factory.newDocumentBuilder().newDocument());
            File[] files = folder.listFiles((dir, name) -> name.endsWith(".xml"));
            Arrays.sort(files);
            for (File file : files) {
                Element root = factory.newDocumentBuilder().parse(file).getDocumentElement();
                for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        data.rows(node.getNodeName()).add((Element) data.document.importNode(node, true));
                    }
                }
            }
            return data;
        } catch (Exception e) {
            throw new IllegalStateException("can't read the data in " + folder.getAbsolutePath(), e);
        }
    }

    /** Every record of that tag, in file order; the list itself may be changed. */
    public List<Element> rows(String tag) {
        return tables.computeIfAbsent(tag, t -> new ArrayList<>());
    }

    /** The records of that tag whose key or field equals value. */
    public List<Element> rows(String tag, String key, String value) {
        List<Element> found = new ArrayList<>();
        for (Element row : rows(tag)) {
            if (value != null && value.equals(get(row, key))) {
                found.add(row);
            }
        }
        return found;
    }

    public Element first(String tag, String key, String value) {
        List<Element> found = rows(tag, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** A new record with these keys (attributes) and fields, given as name, value pairs. */
    public Element add(String tag, Map<String, String> keys, String... fields) {
        Element row = document.createElement(tag);
        keys.forEach(row::setAttribute);
        for (int i = 0; i < fields.length; i += 2) {
            set(row, fields[i], fields[i + 1]);
        }
        rows(tag).add(row);
        return row;
    }

    /** One more than the largest number under that key or field of the tag's records. */
    public int nextId(String tag, String key) {
        int max = 0;
        for (Element row : rows(tag)) {
            try {
                max = Math.max(max, Integer.parseInt(get(row, key)));
            } catch (NumberFormatException e) {
                // not a number: not counted
            }
        }
        return max + 1;
    }

    /** The key of that name, else the text of the field, else null. */
    public static String get(Element row, String name) {
        if (row.hasAttribute(name)) {
            return row.getAttribute(name);
        }
        Element field = field(row, name);
        return field == null ? null : field.getTextContent();
    }

    /** Sets the key of that name if the record has one, else the field (added if missing). */
    public static void set(Element row, String name, String value) {
        if (row.hasAttribute(name)) {
            row.setAttribute(name, value);
            return;
        }
        Element field = field(row, name);
        if (field == null) {
            field = (Element) row.appendChild(row.getOwnerDocument().createElement(name));
        }
        field.setTextContent(value);
    }

    private static Element field(Element row, String name) {
        for (Node node = row.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(name)) {
                return (Element) node;
            }
        }
        return null;
    }

    /** The records as XML: each one's fields, without its keys. */
    public static String xml(List<Element> rows) {
        StringBuilder xml = new StringBuilder();
        for (Element row : rows) {
            xml.append('<').append(row.getNodeName()).append('>');
            for (Node node = row.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    String text = node.getTextContent();
                    xml.append('<').append(node.getNodeName()).append('>').append(SoapRequest.escape(text))
                            .append("</").append(node.getNodeName()).append('>');
                }
            }
            xml.append("</").append(row.getNodeName()).append('>');
        }
        return xml.toString();
    }
}
