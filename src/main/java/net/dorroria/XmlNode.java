/*
 * Wraps a DOM node and reads text and attributes from it. getText returns all descendant text,
 * selectText evaluates an XPath expression relative to the node and returns the first match's
 * direct text, and getAttribute returns one attribute value or null.
 */
package net.dorroria;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlNode {

    public Node node;

    public XmlNode(Node node) {
        this.node = node;
    }

    public String getText() {
        return node.getTextContent();
    }

    /**
     * Finds the first xml element by matching XPath expression and returns its text content.
     */
    public String selectText(String expression) {

        XPathFactory factory = XPathFactory.newInstance();
        XPath xPath = factory.newXPath();

        try {
            NodeList nodes = (NodeList) xPath.evaluate(expression, node, XPathConstants.NODESET);
            if (nodes.getLength() > 0) {
                // The string value of ./text() is the first direct text child only. Because
                // XmlDocument coalesces, a CDATA-wrapped URL comes back whole. A match with no
                // text child gives an empty string, not null.
                return xPath.evaluate("./text()", nodes.item(0));
            }
        } catch (XPathExpressionException e) {
            // invalid expression, fall through to null
        }

        return null;
    }

    /**
     * Null when the node has no attributes or lacks this one.
     */
    public String getAttribute(String name) {
        if (node.hasAttributes()) {
            Node item = node.getAttributes().getNamedItem(name);
            if (item != null) {
                return item.getNodeValue();
            }
        }
        return null;
    }

}
