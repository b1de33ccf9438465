// Stand-in for the utility jar's mapping helper (not the maker's code): parses XML into an element tree shaped by a schema.
package com.norsaro.util.mappings;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GXMappingUtils {

	private static final GXMappingUtils INSTANCE = new GXMappingUtils();

	private GXMappingUtils() {
	}

	public static GXMappingUtils instance() {
		return INSTANCE;
	}

	public GXElement createElementFromXml(GXSchemaElement schema, String xml, String elementName) throws IOException {
		return createElement(schema, new InputSource(new StringReader(xml)), elementName);
	}

	public GXElement createElementFromXml(GXSchemaElement schema, InputStream xml, String elementName) throws IOException {
		return createElement(schema, new InputSource(xml), elementName);
	}

	/**
	 * A non-null elementName selects the schema's child of that name (or the schema itself when it has that
	 * name). The document's root must carry the selected schema's name. A schema child missing from the XML
	 * gets an empty element; an XML element the schema lacks is refused; a leaf's value is its text (null
	 * when empty).
	 */
	private GXElement createElement(GXSchemaElement schema, InputSource source, String elementName) throws IOException {
		GXSchemaElement selected = schema;
		if (elementName != null && !elementName.equals(schema.getName())) {
			selected = schema.getChildByName(elementName);
			if (selected == null) {
				throw new IllegalArgumentException("Schema " + schema.getName() + " has no element " + elementName);
			}
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler()); // errors are thrown, not printed
			return build(selected, builder.parse(source).getDocumentElement());
		} catch (SAXException | ParserConfigurationException e) {
			throw new IOException("Cannot parse the XML of " + selected.getName() + ": " + e.getMessage(), e);
		}
	}

	private static String name(Node node) {
		return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
	}

	private static GXElement build(GXSchemaElement schema, Element xml) {
		if (!schema.getName().equals(name(xml))) {
			throw new IllegalArgumentException("Expected element " + schema.getName() + " but found " + name(xml));
		}
		GXElement element = new GXElement(schema.getName());
		List<Element> xmlChildren = new ArrayList<Element>();
		for (Node n = xml.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				xmlChildren.add((Element) n);
			}
		}
		if (schema.getChildren().isEmpty()) {
			if (!xmlChildren.isEmpty()) {
				throw new IllegalArgumentException(schema.getName() + " is a leaf but holds " + name(xmlChildren.get(0)));
			}
			String text = xml.getTextContent();
			element.setValue(text.isEmpty() ? null : text);
			return element;
		}
		for (Element child : xmlChildren) {
			if (schema.getChildByName(name(child)) == null) {
				throw new IllegalArgumentException(schema.getName() + " has no element " + name(child));
			}
		}
		for (GXSchemaElement childSchema : schema.getChildren()) {
			boolean found = false;
			for (Element child : xmlChildren) {
				if (childSchema.getName().equals(name(child))) {
					element.addChild(build(childSchema, child));
					found = true;
				}
			}
			if (!found) {
				element.addChild(childSchema.createElementRecursive());
			}
		}
		return element;
	}
}
