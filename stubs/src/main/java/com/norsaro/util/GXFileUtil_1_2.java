// Stand-in for the utility jar's ready-made file actions (not the maker's code): the delete action.
package com.norsaro.util;

import java.io.File;

public class GXFileUtil_1_2 {

	/** Deletes the file (or the then empty folder); true when it is gone. */
	public static final GXFileAction DELETE_ACTION = new GXFileAction() {
		public boolean perform(File file) {
			return file.delete() || !file.exists();
		}
	};

	private GXFileUtil_1_2() {
	}
}
