// Stand-in for the utility jar's message loader (not the maker's code): fills a class's public static String fields from a properties file.
package com.norsaro.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.MissingResourceException;
import java.util.Properties;

public class GXPropertyLoader {

	protected GXPropertyLoader() {
	}

	/**
	 * Loads "&lt;bundle with / for .&gt;.properties" (UTF-8) from the class path and sets each public static
	 * String field of cls whose name is a key. Fields without a key keep their value.
	 */
	public static void initializeMessages(String bundleName, Class<?> cls) {
		String path = bundleName.replace('.', '/') + ".properties";
		ClassLoader loader = cls.getClassLoader() != null ? cls.getClassLoader() : ClassLoader.getSystemClassLoader();
		Properties props = new Properties();
		try (InputStream in = loader.getResourceAsStream(path)) {
			if (in == null) {
				throw new MissingResourceException("Cannot find " + path, cls.getName(), bundleName);
			}
			props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new MissingResourceException("Cannot read " + path + ": " + e.getMessage(), cls.getName(), bundleName);
		}
		for (Field f : cls.getDeclaredFields()) {
			int m = f.getModifiers();
			if (Modifier.isPublic(m) && Modifier.isStatic(m) && !Modifier.isFinal(m) && f.getType() == String.class
					&& props.containsKey(f.getName())) {
				try {
					f.set(null, props.getProperty(f.getName()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
