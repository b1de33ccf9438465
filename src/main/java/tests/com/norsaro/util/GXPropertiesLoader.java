package tests.com.norsaro.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class GXPropertiesLoader {
	
	/**
	 * Closes the given stream. The file is read as UTF-8, so its characters and its unicode
	 * escapes, above U+00FF too, are kept as they are.
	 */
	public static Properties loadProperties(InputStream is) throws IOException {
	    Properties props = new Properties();
	    try {
	    	props.load(new InputStreamReader(is, "UTF8"));
	    } finally {
	    	is.close();
	    }
	    Properties utfprops = new Properties();
	    Object keys[] = props.keySet().toArray();
	    for (int i=0; i < keys.length; i++) {
	    	String utfContent = props.get(keys[i]).toString();
	    	String utfKey = keys[i].toString();
	    	utfprops.put(utfKey, utfContent);
	    }
		return utfprops;
	}
}
