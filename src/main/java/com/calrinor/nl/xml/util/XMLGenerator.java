package com.calrinor.nl.xml.util;

import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The factories are shared statically. A new builder and transformer are made on each call.
 */
public class XMLGenerator {

    /**
     * Builder factory for this XML element
     */
    private static final DocumentBuilderFactory BUILDER_FACTORY = DocumentBuilderFactory.newInstance();

    /**
     * Transformer factory for this XML element.
     */
    private static final TransformerFactory TRANSFORMER_FACTORY = TransformerFactory.newInstance();


    /**
     * Converts the recursive XMLElement object to a String XML object.
     *
     * @return XML as String according to the deep nested structure of this XMLElement.
     * @throws ParserConfigurationException Any parsing problem in the element.
     * @throws TransformerException Something went wrong in the transform from the XML.
     */
    public static String toXML(XMLElement xmlElement) throws ParserConfigurationException, TransformerException {

        DocumentBuilder builder = BUILDER_FACTORY.newDocumentBuilder();
        Document doc = builder.newDocument();
        // The document is both owner and parent, so the root becomes the document element. A
        // Document accepts only one element child.
        addElement(doc, doc, xmlElement);

        Transformer transformer = TRANSFORMER_FACTORY.newTransformer();
        DOMSource domSource = new DOMSource(doc);
        StringWriter writer = new StringWriter();
        StreamResult result = new StreamResult(writer);
        transformer.transform(domSource, result);
        return writer.toString();

    }

    /**
     * Add an element and their children to existing parent.
     *
     * @param doc       Document to be used as base for the new element.
     * @param parent    Parent on which to add this element.
     * @param xmlElement the XML element to be added to the XML.
     */
    protected static void addElement(Document doc, Node parent, XMLElement xmlElement) {

        // Throws DOMException if the tag is not a legal XML name.
        Element element = doc.createElement(xmlElement.getTag());

        // The text is added before any child elements, so in mixed content the value comes first.
        if (xmlElement.getValue() != null) {
            element.appendChild(doc.createTextNode(xmlElement.getValue()));
        }

        List<XMLAttribute> attributes = xmlElement.getAttributes();
        if (attributes != null) {
            for (Iterator<XMLAttribute> xit = attributes.iterator(); xit.hasNext(); ) {
                XMLAttribute attribute = xit.next();
                // If an attribute name appears twice, the later value overwrites the earlier one.
                // The transformer escapes markup characters when it serializes.
                element.setAttribute(attribute.getName(), attribute.getValue());
            }
        }

        List<XMLElement> elements = xmlElement.getElements();
        if (elements != null) {
            for (Iterator<XMLElement> xit = xmlElement.getElements().iterator(); xit.hasNext(); ) {
                XMLElement child = xit.next();
                // Recursion depth equals tree depth. A cycle among the elements recurses until
                // StackOverflowError.
                addElement(doc, element, child);
            }
        }

        parent.appendChild(element);
    }
}
