// Stand-in for the utility jar's serialization settings (not the maker's code): keeps the class initiator the client sets.
package com.norsaro.util;

public class GXSerializationUtils {

	private static volatile Object m_classInitiator;

	private GXSerializationUtils() {
	}

	/** Remembers the object that prepares the classes of server messages (Java serialization needs no more here). */
	public static void setClassInitiator(Object initiator) {
		m_classInitiator = initiator;
	}
}
