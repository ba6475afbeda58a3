/*
 * Checks XmlParser on a reply of two records: parse builds a DOM whose records are found by tag
 * name, and each named reader returns a child element's text, with an empty string for an absent
 * child.
 */
package app.core.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XmlParserTest {

    @Test
    public void readsEachRecordAndGivesEmptyTextForAMissingTag() {
        XmlParser parser = new XmlParser();
        Document doc = parser.parse("<NewDataSet><Leaves><LeaveDate>2026-12-01</LeaveDate><Reason>طبيب</Reason></Leaves>"
                + "<Leaves><LeaveDate>2026-12-08</LeaveDate></Leaves></NewDataSet>");
        NodeList rows = doc.getElementsByTagName("Leaves");
        assertEquals(2, rows.getLength());
        assertEquals("2026-12-01", parser.getValue((Element) rows.item(0), "LeaveDate"));
        assertEquals("طبيب", parser.getTagValue((Element) rows.item(0), "Reason"));
        assertEquals("2026-12-08", parser.readValue((Element) rows.item(1), "LeaveDate"));
        // The second record has no Reason child, so getText must give "" rather than null or an
        // exception.
        assertEquals("", parser.getText((Element) rows.item(1), "Reason"));
    }

    @Test
    public void anEmptyReplyHasNoRecords() {
        XmlParser parser = new XmlParser();
        assertEquals(0, parser.parse("").getElementsByTagName("Leaves").getLength());
        // A blank reply and anyType{} must each give a document with no records, not an exception.
        assertEquals(0, parser.parseDocument("anyType{}").getElementsByTagName("Leaves").getLength());
    }
}
