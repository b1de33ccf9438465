// Stand-in for the utility jar's file visitor (not the maker's code): an action a directory walk performs on each file.
package com.norsaro.util;

import java.io.File;
import java.io.IOException;

public interface GXFileAction {

	/** @return whether the action succeeded on that file */
	boolean perform(File file) throws IOException;
}
