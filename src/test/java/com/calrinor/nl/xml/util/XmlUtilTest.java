package com.calrinor.nl.xml.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calrinor.nl.channels.generic.xml.EscapeXmlUtil;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.owasp.esapi.errors.IntrusionException;
import org.owasp.esapi.errors.ValidationException;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

class XmlUtilTest {

	private static final String XML = "<cells><cell name=\"c1\"><node name=\"n1\">up</node><node name=\"n2\">down</node></cell></cells>";

	@Test
	void generatesXmlFromElementTree() throws Exception {
		XMLElement root = new XMLElement("cells");
		XMLElement cell = new XMLElement("cell");
		cell.addAttribute("name", "c1");
		cell.addAttribute(new XMLAttribute("mode", "a<b"));
		cell.addElement("node", "up & running");
		root.addElement(cell);
		String xml = XMLGenerator.toXML(root);
		assertTrue(xml.startsWith("<?xml"), xml);
		assertTrue(xml.endsWith("<cells><cell mode=\"a&lt;b\" name=\"c1\"><node>up &amp; running</node></cell></cells>"), xml);
		assertEquals("c1", cell.getAttribute("name").getValue());
		assertEquals("up & running", root.getSingleElement("cell").getElements("node").get(0).getValue());
	}

	@Test
	void readsXpathValue() throws Exception {
		assertEquals("down", XmlRequestUtil.getXpathValue(XML, "/cells/cell[@name='c1']/node[@name='n2']"));
		assertEquals("", XmlRequestUtil.getXpathValue(XML, "//node[@name='n3']"));
		assertEquals("down", XmlRequestUtil.getXpathValue(XML, "/cells/cell[@name='c1' and node]/node[@name='n9' or @name='n2']"));
	}

	@Test
	void rejectsDoctypeAndUnsafeXpath() {
		String withDoctype = "<!DOCTYPE cells [<!ENTITY x SYSTEM \"file:///etc/passwd\">]>" + XML;
		assertThrows(SAXException.class, () -> XmlRequestUtil.getXpathValue(withDoctype, "//node"));
		assertThrows(ValidationException.class, () -> XmlRequestUtil.getXpathValue(XML, "//node[@name=$x]"));
		for (String injection : new String[] { "//node[@name='' or '1'='1']", "//node[@name='' or ''='']", "//node(: x :)" }) {
			assertThrows(IntrusionException.class, () -> XmlRequestUtil.getXpathValue(XML, injection), injection);
		}
	}

	@Test
	void removesCharactersXmlDoesNotAllow() {
		assertEquals("a\tb\nc", EscapeXmlUtil.replaceAllIllegalXML("a\u0001\tb&#27;\nc\uFFFE"));
	}

	@Test
	void turnsNodeIntoString() throws Exception {
		DocumentBuilderFactory factory = DocumentHelper.createDocumentBuilderFactory();
		Document doc = factory.newDocumentBuilder().parse(new InputSource(new java.io.StringReader(XML)));
		String text = DocumentHelper.nodeToString(doc.getElementsByTagName("node").item(1));
		assertTrue(text.endsWith("<node name=\"n2\">down</node>"), text);
	}
}
