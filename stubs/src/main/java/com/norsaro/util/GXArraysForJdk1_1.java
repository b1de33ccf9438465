// Stand-in for the utility jar's array comparison (not the maker's code): arrays of any component type compared by content.
package com.norsaro.util;

import java.util.Objects;

public class GXArraysForJdk1_1 {

	private GXArraysForJdk1_1() {
	}

	/** Content equality for arrays of primitives or objects, nested arrays included; equals() for other values. */
	public static boolean equals(Object a, Object b) {
		return Objects.deepEquals(a, b);
	}
}
