// Stand-in for the utility jar's log4j logger (not the maker's code): writes GXLog's messages through log4j 1.2 and sets logger levels.
package com.norsaro.util;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class GXLog4J {

	private static final String DEFAULT_PATTERN = "%d{ISO8601} [%t] %c{1} %-4p > %m%n";
	private static ConsoleAppender m_console;

	/** Makes sure the root logger writes somewhere: a console appender when it has none. */
	protected GXLog4J() {
		if (!Logger.getRootLogger().getAllAppenders().hasMoreElements()) {
			console(DEFAULT_PATTERN);
		}
	}

	/** The registered logger; the first call (or the first after destroy) makes and registers a default one. */
	public static synchronized GXLog4J instance() {
		GXLog4J logger = GXLog.registered();
		if (logger == null) {
			logger = new GXLog4J();
			GXLog.registerLogger(logger);
		}
		return logger;
	}

	public static GXLog4J create(Level rootLevel) {
		return create(rootLevel, DEFAULT_PATTERN);
	}

	/** Sets the root level and the pattern of the console appender on System.err (one appender, however often it is called). */
	public static synchronized GXLog4J create(Level rootLevel, String pattern) {
		console(pattern);
		GXLog4J logger = instance();
		logger.setRootLogLevel(rootLevel);
		return logger;
	}

	private static synchronized void console(String pattern) {
		if (m_console == null) {
			m_console = new ConsoleAppender(new PatternLayout(pattern), ConsoleAppender.SYSTEM_ERR);
			m_console.setName("GXLog4J.console");
		} else {
			m_console.setLayout(new PatternLayout(pattern));
		}
		if (Logger.getRootLogger().getAppender(m_console.getName()) == null) {
			Logger.getRootLogger().addAppender(m_console);
		}
	}

	/** "a.b.C" gives "C", a nested "a.b.C$D" gives "C$D". */
	public static String truncatePackageName(Class<?> cls) {
		String name = cls.getName();
		return name.substring(name.lastIndexOf('.') + 1);
	}

	public void setRootLogLevel(Level level) {
		Logger.getRootLogger().setLevel(level);
	}

	public void setPackageLogLevel(Class<?> cls, Level level) {
		String name = cls.getName();
		Logger.getLogger(name.lastIndexOf('.') < 0 ? "" : name.substring(0, name.lastIndexOf('.'))).setLevel(level);
	}

	public void setClassLogLevel(Class<?> cls, Level level) {
		Logger.getLogger(cls).setLevel(level);
	}

	/** Unregisters this logger, so the next instance() builds a new one. */
	public void destroy() {
		GXLog.unregister(this);
	}

	private static Logger logger(Object category) {
		if (category instanceof Class) {
			return Logger.getLogger((Class<?>) category);
		}
		if (category instanceof String) {
			return Logger.getLogger((String) category);
		}
		return Logger.getLogger(category == null ? "null" : category.getClass().getName());
	}

	boolean isTraceEnabled(Object category) {
		return logger(category).isTraceEnabled();
	}

	boolean isDebugEnabled(Object category) {
		return logger(category).isDebugEnabled();
	}

	void trace(Object category, Object message) {
		logger(category).trace(message);
	}

	public void debug(Object category, Object message) {
		logger(category).debug(message);
	}

	public void debug(Object category, Object message, Throwable t) {
		logger(category).debug(message, t);
	}

	public void info(Object category, Object message) {
		logger(category).info(message);
	}

	public void warning(Object category, Object message) {
		logger(category).warn(message);
	}

	public void error(Object category, Object message) {
		logger(category).error(message);
	}

	public void exception(Object category, Throwable t, Object message) {
		logger(category).error(message, t);
	}

	public void fatal(Object category, Object message) {
		logger(category).fatal(message);
	}
}
