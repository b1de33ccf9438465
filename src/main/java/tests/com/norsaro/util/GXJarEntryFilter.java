package tests.com.norsaro.util;

import java.util.jar.JarEntry;

/**
 * Filters jar entries during a scan. Directory entries never reach it.
 */
public interface GXJarEntryFilter {

	/**
	 * @return return true if file should be included
	 */
	public boolean accept( JarEntry entry );
}
