/*
 * Checks that XMLUtils turns XML text and streams into DOM documents, writes them back as text or
 * encoded bytes that parse the same again, and rejects under validation what the internal DTD
 * forbids.
 */
package com.seltenix.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.SAXParseException;

public class XMLUtilsTest {

    private static final String DTD = "<?xml version=\"1.0\"?>\n"
        + "<!DOCTYPE note [<!ELEMENT note (to)> <!ELEMENT to (#PCDATA)>]>\n";

    @Test
    public void parsesAndWritesBack() throws Exception {
        Document doc = XMLUtils.XMLtoDOM("<a><b x=\"1\">t\u00e9</b></a>");
        assertEquals("1", doc.getDocumentElement().getFirstChild().getAttributes().getNamedItem("x").getNodeValue());
        String text = XMLUtils.DOMtoXML(doc);
        // contains rather than equals leaves room for anything the writer puts around the element;
        // the é checks that non-ASCII text survives.
        assertTrue(text, text.contains("<a><b x=\"1\">t\u00e9</b></a>"));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLUtils.DOMtoXML(doc, out, "UTF-8", true);
        Document again = XMLUtils.XMLtoDOM(new ByteArrayInputStream(out.toByteArray()));
        assertEquals("t\u00e9", again.getElementsByTagName("b").item(0).getTextContent());
    }

    @Test
    public void validationFollowsTheInternalDtd() throws Exception {
        XMLUtils.XMLtoDOM(DTD + "<note><to>x</to></note>", true);
        try {
            // from is not declared in the DTD, so a validating parse must throw SAXParseException;
            // the AssertionError sits outside the catch and fails the test if it does not.
            XMLUtils.XMLtoDOM(DTD + "<note><from>x</from></note>", true);
            throw new AssertionError("invalid document parsed");
        } catch (SAXParseException expected) {
        }
    }
}
