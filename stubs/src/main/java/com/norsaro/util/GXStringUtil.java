// Stand-in for the utility jar's string helpers (not the maker's code): null-safe text, literal replace and HTML escaping.
package com.norsaro.util;

public class GXStringUtil {

	private GXStringUtil() {
	}

	public static boolean isStringEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static boolean isStringEmptyWithTrim(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** "" for null, otherwise the object's text. */
	public static String strNoNull(Object o) {
		return o == null ? "" : o.toString();
	}

	/** Replaces every occurrence of the literal text (no regular expressions). */
	public static String replaceAll(String s, String what, String with) {
		return s == null || isStringEmpty(what) ? s : s.replace(what, with);
	}

	public static String htmlEncode(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
