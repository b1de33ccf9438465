// Stand-in for the utility jar's file-creation failure (not the maker's code): the checked exception thrown when a file cannot be made.
package com.norsaro.util;

public class GXCannotCreateFileException extends Exception {

	private static final long serialVersionUID = 1L;

	public GXCannotCreateFileException(String message, Throwable cause) {
		super(message, cause);
	}
}
