// Stand-in for the utility jar's logging facade (not the maker's code): static calls forwarded to the registered GXLog4J.
package com.norsaro.util;

/**
 * A category is a class, or an object standing for its class; a String category names its logger.
 */
public class GXLog {

	private static GXLog4J m_logger;

	private GXLog() {
	}

	public static synchronized void registerLogger(GXLog4J logger) {
		m_logger = logger;
	}

	static synchronized GXLog4J registered() {
		return m_logger;
	}

	static synchronized void unregister(GXLog4J logger) {
		if (m_logger == logger) {
			m_logger = null;
		}
	}

	private static GXLog4J log() {
		return GXLog4J.instance();
	}

	public static boolean isTraceEnabled(Object category) {
		return log().isTraceEnabled(category);
	}

	public static boolean isDebugEnabled(Object category) {
		return log().isDebugEnabled(category);
	}

	public static void trace(Object category, Object message) {
		log().trace(category, message);
	}

	public static void debug(Object category, Object message) {
		log().debug(category, message);
	}

	public static void debug(Object category, Object message, Throwable t) {
		log().debug(category, message, t);
	}

	public static void info(Object category, Object message) {
		log().info(category, message);
	}

	public static void warning(Object category, Object message) {
		log().warning(category, message);
	}

	public static void error(Object category, Object message) {
		log().error(category, message);
	}

	public static void exception(Object category, Throwable t) {
		log().exception(category, t, String.valueOf(t));
	}

	public static void exception(Object category, Throwable t, Object message) {
		log().exception(category, t, message);
	}
}
