// Stand-in for the utility jar's mapping element (not the maker's code): a named value with child elements, written as XML or a map.
package com.norsaro.util.mappings;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GXElement implements Serializable {

	private static final long serialVersionUID = 1L;
	private final String m_name;
	private Object m_value;
	private final List<GXElement> m_children = new ArrayList<GXElement>();

	public GXElement(String name) {
		m_name = name;
	}

	public String getName() {
		return m_name;
	}

	public Object getValue() {
		return m_value;
	}

	public void setValue(Object value) {
		m_value = value;
	}

	public List<GXElement> getChildren() {
		return Collections.unmodifiableList(m_children);
	}

	/** Adds the child and returns it. */
	public GXElement addChild(GXElement child) {
		m_children.add(child);
		return child;
	}

	public GXElement getElementAt(int index) {
		return m_children.get(index);
	}

	/** The first child of that name, or null. */
	public GXElement getFirstChildByName(String name) {
		for (GXElement child : m_children) {
			if (child.m_name.equals(name)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * {name: value} for a leaf, {name: {child entries}} otherwise; children that share a name give a list
	 * of their values or maps.
	 */
	public Map<String, Object> toMap() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put(m_name, content());
		return map;
	}

	@SuppressWarnings("unchecked")
	private Object content() {
		if (m_children.isEmpty()) {
			return m_value;
		}
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (GXElement child : m_children) {
			Object value = child.content();
			if (!map.containsKey(child.m_name)) {
				map.put(child.m_name, value);
			} else if (map.get(child.m_name) instanceof Repeated) {
				((List<Object>) map.get(child.m_name)).add(value);
			} else {
				Repeated list = new Repeated();
				list.add(map.get(child.m_name));
				list.add(value);
				map.put(child.m_name, list);
			}
		}
		return map;
	}

	/** Marks the lists made for repeated names, so a list value of a leaf is not mistaken for one. */
	private static class Repeated extends ArrayList<Object> {
		private static final long serialVersionUID = 1L;
	}

	/** Writes the element as indented XML, with every character outside ASCII as a character reference. */
	public void toXml(Writer writer) {
		try {
			write(writer, "");
			writer.flush();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void write(Writer w, String indent) throws IOException {
		w.write(indent + "<" + m_name);
		if (m_children.isEmpty()) {
			String text = m_value == null ? "" : m_value.toString();
			w.write(text.isEmpty() ? "/>\n" : ">" + escape(text) + "</" + m_name + ">\n");
			return;
		}
		w.write(">\n");
		for (GXElement child : m_children) {
			child.write(w, indent + "  ");
		}
		w.write(indent + "</" + m_name + ">\n");
	}

	private static String escape(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '<') {
				sb.append("&lt;");
			} else if (c == '>') {
				sb.append("&gt;");
			} else if (c == '&') {
				sb.append("&amp;");
			} else if (c > 126 || (c < 32 && c != '\n' && c != '\t')) {
				sb.append("&#").append(Character.codePointAt(text, i)).append(';');
				if (Character.isHighSurrogate(c)) {
					i++;
				}
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String text(Object value) {
		return value == null ? "" : value.toString();
	}

	/** Same name, same value text (null and "" alike, as in XML) and equal children in the same order. */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GXElement)) {
			return false;
		}
		GXElement other = (GXElement) o;
		return m_name.equals(other.m_name) && text(m_value).equals(text(other.m_value)) && m_children.equals(other.m_children);
	}

	@Override
	public int hashCode() {
		return 31 * (31 * m_name.hashCode() + text(m_value).hashCode()) + m_children.hashCode();
	}

	@Override
	public String toString() {
		StringWriter w = new StringWriter();
		toXml(w);
		return w.toString();
	}
}
