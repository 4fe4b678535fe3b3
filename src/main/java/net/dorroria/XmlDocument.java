/*
 * Parses an XML string into a DOM once, in the constructor, and records in errorType which kind of
 * failure, if any, occurred. select then runs XPath over the whole document through SdkUtils, and
 * VastAd reads errorType before its lookups.
 */
package net.dorroria;

import ad.cache.SdkUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlDocument {

    public ParseError errorType = ParseError.NONE;
    public Document document;

    public XmlDocument(String xml) {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Coalescing turns CDATA sections into text merged with neighbouring text, so XmlNode text
        // reads see one string.
        dbf.setCoalescing(true);
        try {
            // With this feature set, any DOCTYPE makes parse throw SAXException, recorded as
            // SAX_EXCEPTION. A parser that rejects the feature parses without it.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser
        }

        Document document = null;

        try {
            DocumentBuilder db = dbf.newDocumentBuilder();

            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));

            document = db.parse(is);

        } catch (ParserConfigurationException e) {
            errorType = ParseError.PARSE_CONFIGURATION_EXCEPTION;
        } catch (SAXException e) {
            errorType = ParseError.SAX_EXCEPTION;
        } catch (IOException e) {
            errorType = ParseError.IO_EXCEPTION;
        }

        // Assigned only on success, so document is null whenever errorType is not NONE.
        this.document = document;
    }

    /**
     * Evaluates the XPath expression and returns the matching nodes.
     */
    public List<XmlNode> select(String expression) {
        return SdkUtils.selectNodes(expression, document);
    }
}
