/*
 * Supplies a DOM parser factory with DOCTYPE declarations, external entities and XInclude turned
 * off, and writes a DOM node out as a string with a default JAXP transformer.
 */
package com.calrinor.nl.xml.util;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

public class DocumentHelper {

	public static DocumentBuilderFactory createDocumentBuilderFactory() throws ParserConfigurationException {
		//Create factory builder
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		//Guard against XXE: no external entities and no DOCTYPE
		String featureExternalGeneralEntities = "http://xml.org/sax/features/external-general-entities";
		String featureDisallowDocTypeDecl = "http://apache.org/xml/features/disallow-doctype-decl";
		String featureExternalParameterEntities = "http://xml.org/sax/features/external-parameter-entities";
		// setFeature throws ParserConfigurationException when the parser implementation does not
		// know a feature, which is why the method declares it.
		factory.setFeature(featureExternalGeneralEntities, false);
		// With this feature on, parsing any input that carries a DOCTYPE fails, so internal entity
		// declarations are refused as well.
		factory.setFeature(featureDisallowDocTypeDecl, true);
		factory.setFeature(featureExternalParameterEntities, false);
		//Disable XInclude and entity reference expansion
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);
		return factory;
	}

	public static String nodeToString(Node node) throws TransformerFactoryConfigurationError,
			TransformerException {
		StringWriter sw = new StringWriter();
		// A new factory and transformer are made per call; with no stylesheet the transformer
		// copies the node as is, so the string is its markup under default output settings.
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.transform(new DOMSource(node), new StreamResult(sw));
		return sw.toString();
	}
}
