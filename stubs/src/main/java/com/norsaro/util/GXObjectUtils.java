// Stand-in for the utility jar's object helpers (not the maker's code): a deep copy through Java serialization.
package com.norsaro.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class GXObjectUtils {

	private static final GXObjectUtils INSTANCE = new GXObjectUtils();

	private GXObjectUtils() {
	}

	public static GXObjectUtils instance() {
		return INSTANCE;
	}

	/** A copy sharing nothing with the original; the object graph must be Serializable. */
	public Object deepClone(Object o) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				out.writeObject(o);
			}
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
				return in.readObject();
			}
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalArgumentException("Cannot clone " + o + ": " + e, e);
		}
	}
}
