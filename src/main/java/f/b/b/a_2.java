/*
 * Reads one XML element from a pull parser and writes it back with a serializer, keeping its
 * namespace, name, prefix bindings and attributes in its own fields. The parse method records the
 * prefixes declared on the start tag and the attributes, hands child content to the kdom Element
 * parser, then requires and consumes the matching end tag. The write method emits prefixes, the
 * start tag, attributes, each child chosen by its type code, and the end tag. Element creation is
 * passed on to node f when it is set.
 */
package f.b.b;

import java.io.IOException;
import java.util.Vector;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Element node: namespace c, name d, new prefix bindings g, attributes e. Child content lives in
 * the fields children and types inherited from kxml2's kdom Element, which it reads and writes.
 */
public class a_2 extends Element {

	// namespace of the element
	public String c;
	// name of the element
	public String d;
	// declared namespace prefixes as {prefix, uri}
	public Vector g;
	// attributes as {namespace, name, value}
	public Vector e;

	// node that answers element lookups instead of this one, if set
	public Node f;

	@Override
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		// The namespace counts at the parent depth and at this depth bound the declarations made
		// on this tag; for example, counts 2 and 4 select indices 2 and 3.
		int p0 = parser.getNamespaceCount(parser.getDepth() - 1);
		int p1 = parser.getNamespaceCount(parser.getDepth());
		for (int i = p0; i < p1; i++) {
			String prefix = parser.getNamespacePrefix(i);
			String ns = parser.getNamespaceUri(i);
			if (g == null) {
				g = new Vector();
			}
			g.addElement(new String[] {prefix, ns});
		}
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			String namespace = parser.getAttributeNamespace(i);
			String name = parser.getAttributeName(i);
			String value = parser.getAttributeValue(i);
			if (e == null) {
				e = new Vector(); 
			}
			// A null namespace is stored as an empty string, so the equals test on stored entries
			// never meets null.
			if(namespace == null){
				namespace = "";
			}
			boolean exists = false;
			// A repeated namespace and name pair overwrites the stored value, or removes the entry
			// when the value is null, so each pair is kept at most once.
			for(int j = e.size() - 1; j >= 0; j--){
				String[] a = (String[]) e.elementAt(j);
				if(a[0].equals(namespace) && a[1].equals(name)){
					if(value == null){
						e.removeElementAt(j);
					}
					else{
						a[2] = value;
					}
					exists = true;
					break;
				}
			}
			if(!exists){
				e.addElement(new String[] {namespace, name, value});
			}
		}
		// This is read before nextToken moves the parser off the start tag.
		boolean empty = parser.isEmptyElementTag();
		parser.nextToken();
		if (!empty) {
			super.parse(parser);

			// A start and end tag pair with no content still gets one empty child, unlike an
			// empty-element tag.
			if (getChildCount() == 0) {
				addChild(XmlPullParser.IGNORABLE_WHITESPACE, "");
			}
		}
		// This relies on c and d already holding this element's namespace and name; a mismatch
		// throws XmlPullParserException.
		parser.require(XmlPullParser.END_TAG, c, d);
		parser.nextToken();
	}

	public void write(XmlSerializer serializer) throws IOException {
		// The prefixes are set before startTag so that they bind on this element.
		if (g != null) {
			for (int i = 0; i < g.size(); i++) {
				serializer.setPrefix(
						((String[]) g.elementAt(i))[0],
						((String[]) g.elementAt(i))[1]);
			}
		}
		serializer.startTag(c, d);
		int count = e == null ? 0 : e.size();
		for (int i = 0; i < count; i++) {
			serializer.attribute(
					((String[]) e.elementAt(i))[0],
					((String[]) e.elementAt(i))[1],
					((String[]) e.elementAt(i))[2]);
		}
		if (children != null) {
			int s = children.size();
			for (int i = 0; i < s; i++) {
				// types holds one char per child: the XmlPullParser event type of the child at the
				// same index.
				char t = types.charAt(i);
				Object o = children.elementAt(i);
				switch (t) {
				case XmlPullParser.START_TAG:
					((Element) o).write(serializer);
					break;
				case XmlPullParser.CDSECT:
					serializer.cdsect((String) o);
					break;
				case XmlPullParser.COMMENT:
					serializer.comment((String) o);
					break;
				case XmlPullParser.DOCDECL:
					serializer.docdecl((String) o);
					break;
				case XmlPullParser.ENTITY_REF:
					serializer.entityRef((String) o);
					break;
				case XmlPullParser.IGNORABLE_WHITESPACE:
					serializer.ignorableWhitespace((String) o);
					break;
				case XmlPullParser.PROCESSING_INSTRUCTION:
					serializer.processingInstruction((String) o);
					break;
				case XmlPullParser.TEXT:
					serializer.text((String) o);
					break;
				default:
					throw new RuntimeException("Illegal type: " + (int) t);
				}
			}
		}
		serializer.endTag(c, d);		
	}


	@Override
	public Element createElement(String name0, String name1){
		// When f is set, f builds child elements instead of this node.
		if(f == null){
			return super.createElement(name0, name1);
		}
		else {
			return f.createElement(name0, name1);
		}
	}

}
