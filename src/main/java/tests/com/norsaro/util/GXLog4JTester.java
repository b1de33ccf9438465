/*
 * Records every message given to the logger in an in-memory buffer so tests can assert on log
 * text, while still forwarding to the real Log4J output. The lazily created singleton sets the
 * root level to INFO and registers with GXLog on the first instance() call. destroy clears it, so
 * the next call builds and registers a fresh one. enablePhysicalWriting can silence debug and info
 * output, but error, exception, fatal and warning always forward.
 */
package tests.com.norsaro.util;

import com.norsaro.util.GXLog;
import com.norsaro.util.GXLog4J;

import java.text.MessageFormat;

import org.apache.log4j.Level;
import org.junit.Assert;

/**
 * Designed to support a single test run
 * 
 */
public class GXLog4JTester extends GXLog4J {

	private static GXLog4JTester instance;
	/**
	 * Entries are "LEVEL message" with no separator between them, as in "INFO aINFO b". A
	 * substring search can therefore match text spanning two entries.
	 */
	private StringBuilder m_written = new StringBuilder();
	private boolean m_performVerbosePhysicalWriting = true;

	public static GXLog4JTester instance() {
		if (instance == null) {
			instance = new GXLog4JTester();
			instance.setRootLogLevel(Level.INFO);
			GXLog.registerLogger(instance);
		}
		return instance;
	}
	
	private GXLog4JTester() {
		super();
	}

	public void enablePhysicalWriting(boolean enablePhysicalWriting) {
		this.m_performVerbosePhysicalWriting = enablePhysicalWriting;
	}
	
	@Override
	public void debug(Object category, Object message) {
		addToBuffer(Level.DEBUG, message);
		if (m_performVerbosePhysicalWriting) {
			super.debug(category, message);
		}
	}
	
	
	@Override
	public void debug(Object category, Object message, Throwable t) {
		// Only the message is buffered; the throwable never reaches the buffer.
		addToBuffer(Level.DEBUG, message);
		if (m_performVerbosePhysicalWriting) {
			super.debug(category, message, t);
		}
	}
	
	@Override
	public void error(Object category, Object message) {
		addToBuffer(Level.ERROR, message);
		super.error(category, message);
	}

	@Override
	public void exception(Object category, Throwable t, Object message) {
		// Recorded at ERROR level, with the throwable's text not captured.
		addToBuffer(Level.ERROR, message);
		super.exception(category, t, message);
	}

	@Override
	public void fatal(Object category, Object message) {
		addToBuffer(Level.FATAL, message);
		super.fatal(category, message);
	}

	@Override
	public void info(Object category, Object message) {
		addToBuffer(Level.INFO, message);
		if (m_performVerbosePhysicalWriting) {
			super.info(category, message);
		}
	}

	@Override
	public void warning(Object category, Object message) {
		addToBuffer(Level.WARN, message);
		super.warning(category, message);
	}

	private void addToBuffer(Level level, Object message) {
		// A null message is not recorded at all.
		if (message != null) {
			m_written.append(level);
			m_written.append(" ");
			m_written.append(message);
		}
	}
	
	public String getWtittenLog() {
		return m_written.toString();
	}
	
	/**
	 * Matching is a case-insensitive substring search, so an empty expected string always matches.
	 */
	public boolean containsLog(String expected) {
		return getWtittenLog().toUpperCase().contains(expected.toUpperCase());
	}

	/**
	 * Check that the written Log contains the provided values 
	 * 
	 * @throws AssertionError If the log doesn't contain the provided values 
	 */
	public void assertLogContains(String ... expected) {
		for (String ex : expected) {
			Assert.assertTrue(MessageFormat.format("Logger did not contain the expected string. Expected <{0}>, Actual <{1}>", ex, getWtittenLog()), containsLog(ex));
						
		}
	}

	/**
	 * Check that the written Log is missing the provided values 
	 * 
	 * @throws AssertionError If the log contains the provided values 
	 */
	public void assertLogDoesNotContain(String ... expected) {
		for (String ex : expected) {
			Assert.assertFalse(MessageFormat.format("Logger contained unexpected string. Unexpected <{0}>, Actual <{1}>", ex, getWtittenLog()), containsLog(ex));
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		instance = null;
	}

	/**
	 * Empties only the buffer; the GXLog registration and the physical-writing flag stay as they
	 * are.
	 */
	public void clearLog() {
		m_written = new StringBuilder();
	}
}
