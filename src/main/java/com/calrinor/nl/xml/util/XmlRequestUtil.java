/*
 * Parses an XML string with the restricted factory from DocumentHelper and returns the text of the
 * first node an XPath expression selects, or an empty string when nothing matches.
 */
package com.calrinor.nl.xml.util;

import com.calrinor.nl.security.vulnerability.prevention.injection.InjectionSafetyRules;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.owasp.esapi.errors.IntrusionException;
import org.owasp.esapi.errors.ValidationException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlRequestUtil {

    public static String getXpathValue(String inputXml, String xpath) throws ParserConfigurationException, SAXException, IOException, XPathExpressionException, ValidationException, IntrusionException {
        DocumentBuilderFactory factory = DocumentHelper.createDocumentBuilderFactory();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document containerDocument = builder.parse(new InputSource(new StringReader(inputXml)));
        String value = "";
        XPath xPath = XPathFactory.newInstance().newXPath();
        // Parsing comes first, so a malformed document fails before the expression is checked.
        xpath = InjectionSafetyRules.safeForXPath(xpath);
        // NODE gives the first match in document order or null; getTextContent joins all
        // descendant text, e.g. "/a" on <a><b>x</b><b>y</b></a> gives "xy".
        Node node = (Node) xPath.compile(xpath).evaluate(containerDocument, XPathConstants.NODE);
        if (node != null) {
            value = node.getTextContent();
        }
        return value;
    }
}
