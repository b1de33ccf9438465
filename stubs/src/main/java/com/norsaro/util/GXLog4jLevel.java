// Stand-in for the utility jar's log level (not the maker's code): the log4j levels, as the server's log configuration holds them.
package com.norsaro.util;

import org.apache.log4j.Level;

public enum GXLog4jLevel {
	OFF(Level.OFF), FATAL(Level.FATAL), ERROR(Level.ERROR), WARN(Level.WARN), INFO(Level.INFO), DEBUG(Level.DEBUG), TRACE(Level.TRACE), ALL(Level.ALL);

	private final Level m_level;

	GXLog4jLevel(Level level) {
		m_level = level;
	}

	public Level toLevel() {
		return m_level;
	}
}
