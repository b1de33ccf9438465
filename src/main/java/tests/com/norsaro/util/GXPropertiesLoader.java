package tests.com.norsaro.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class GXPropertiesLoader {
	
	/**
	 * Closes the given stream. Properties.load decodes as ISO-8859-1, so each key and value is
	 * re-decoded from those bytes as UTF-8.
	 */
	public static Properties loadProperties(InputStream is) throws IOException {
	    Properties props = new Properties();
	    props.load(is);
	    is.close();
	    Properties utfprops = new Properties();
	    Object keys[] = props.keySet().toArray();
	    for (int i=0; i < keys.length; i++) {
	    	String utfContent = new String(props.get(keys[i]).toString().getBytes("ISO-8859-1"), "UTF8");
	    	String utfKey = new String(keys[i].toString().getBytes("ISO-8859-1"), "UTF8");
	    	utfprops.put(utfKey, utfContent);
	    }
		return utfprops;
	}
}
