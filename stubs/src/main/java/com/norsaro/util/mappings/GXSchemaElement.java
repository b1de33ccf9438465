// Stand-in for the utility jar's mapping schema (not the maker's code): a named tree that builds element trees of its shape.
package com.norsaro.util.mappings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GXSchemaElement implements Serializable {

	private static final long serialVersionUID = 1L;
	private final String m_name;
	private final List<GXSchemaElement> m_children = new ArrayList<GXSchemaElement>();

	public GXSchemaElement(String name) {
		m_name = name;
	}

	public String getName() {
		return m_name;
	}

	public List<GXSchemaElement> getChildren() {
		return Collections.unmodifiableList(m_children);
	}

	/** Adds the child and returns it, so a tree is built top down. */
	public GXSchemaElement addChild(GXSchemaElement child) {
		m_children.add(child);
		return child;
	}

	/** The first child of that name, or null. */
	GXSchemaElement getChildByName(String name) {
		for (GXSchemaElement child : m_children) {
			if (child.m_name.equals(name)) {
				return child;
			}
		}
		return null;
	}

	/** An element of this name with one empty element per schema child, down to the leaves (whose values are null). */
	public GXElement createElementRecursive() {
		GXElement element = new GXElement(m_name);
		for (GXSchemaElement child : m_children) {
			element.addChild(child.createElementRecursive());
		}
		return element;
	}

	@Override
	public String toString() {
		return m_children.isEmpty() ? m_name : m_name + m_children;
	}
}
