/*
 * Converts between XML text and DOM Documents using the Xerces parser and serializer. XMLtoDOM
 * wraps a String or InputStream in an InputSource and passes it to one parser setup, which turns
 * off external entities and can turn on validation. DOMtoXML writes a Document either to a stream
 * with a chosen encoding and indent setting or to a returned String.
 */
package com.seltenix.xml;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.BaseMarkupSerializer;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLUtils
{
  public static void DOMtoXML(Document doc, OutputStream out, String encoding, boolean indent) throws IOException
  {
    // The encoding and indent flag go into the output format; for example, "UTF-8" with false
    // gives UTF-8 output without added indentation.
    OutputFormat format = new OutputFormat(doc,encoding,indent);
    BaseMarkupSerializer serializer = new XMLSerializer(out, format);
    serializer.asDOMSerializer();
    serializer.serialize(doc);
  }

  public static void DOMtoXML(Document doc, OutputStream out) throws IOException
  {
    DOMtoXML(doc, out, "UTF-8", false);
  }

  public static String DOMtoXML(Document doc) throws IOException
  {
    // Only the document is given here, so encoding and indentation are left to the serializer's
    // own defaults.
    OutputFormat format = new OutputFormat(doc);
    StringWriter writer = new StringWriter();
    BaseMarkupSerializer serializer = new XMLSerializer(writer, format);
    serializer.asDOMSerializer();
    serializer.serialize(doc);
    return (writer.toString());
  }

  private static Document parseDOM(InputSource source, boolean validationOn) throws SAXException, IOException
  {
    DOMParser parser = new DOMParser();
    // Deferred node expansion is turned off, so the whole tree is built during parsing instead of
    // when nodes are first touched.
    parser.setFeature("http://apache.org/xml/features/dom/defer-node-expansion", false);
    // never resolve external entities from the parsed document
    parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
    parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    if (validationOn)
      parser.setFeature("http://xml.org/sax/features/validation", true);
    // Recoverable errors such as validation failures are rethrown, so they abort the parse instead
    // of being ignored. Warnings still fall through to DefaultHandler, which does nothing with
    // them.
    parser.setErrorHandler(new DefaultHandler() {
      public void error(SAXParseException exception) throws SAXException {
        throw(exception);
      }
      public void fatalError(SAXParseException exception) throws SAXException {
        throw(exception);
      }
    });
    parser.parse(source);
    return(parser.getDocument());
  }

  public static Document XMLtoDOM(String xml) throws SAXException, IOException
  {
    // Validation is off here, so a document that is well formed but invalid still parses.
    return (parseDOM(new InputSource(new StringReader(xml)), false));
  }

  public static Document XMLtoDOM(InputStream is) throws SAXException, IOException
  {
    return (parseDOM(new InputSource(is), false));
  }

  public static Document XMLtoDOM(String xml, boolean validationOn) throws SAXException, IOException
  {
    return (parseDOM(new InputSource(new StringReader(xml)), validationOn));
  }

  public static Document XMLtoDOM(InputStream is, boolean validationOn) throws SAXException, IOException
  {
    return (parseDOM(new InputSource(is), validationOn));
  }

  /**
   * Parses one fixed local file with validation on and prints OK only if no exception was thrown.
   */
  public static void main(String args[]) throws Exception
  {
    Document doc = XMLtoDOM(new FileInputStream("C:\\Documents and Settings\\jdoe\\Desktop\\google.xml"),true);
    System.out.println("OK");
  }
}
