// Stand-in for the utility jar's system access (not the maker's code): system properties with a default.
package com.norsaro.util;

public class GXSystem {

	private GXSystem() {
	}

	public static String getProperty(String name) {
		return System.getProperty(name);
	}

	/** The property's value, or the default when it is unset (or, with emptyIsUnset, blank). */
	public static String getProperty(String name, String defaultValue, boolean emptyIsUnset) {
		String value = System.getProperty(name);
		if (value == null || (emptyIsUnset && value.trim().isEmpty())) {
			return defaultValue;
		}
		return value;
	}
}
