/*
 * Predicate GXResourceURLUtil applies to each collected URL; true keeps it.
 */
package tests.com.norsaro.util;

import java.net.URL;

public interface GXResourceURLFilter {

	public boolean accept( URL url );
}
