/*
 * GXLog4JTester.instance() returns one shared capturer that records each GXLog call as "LEVEL
 * message", joined without separators. The first test checks every level, case-insensitive
 * matching, the failure message and clearing. The second checks that destroy stops capturing and
 * that the next instance() is a new object.
 */
package tests.com.norsaro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import com.norsaro.util.GXLog;

/** GXLog4JTester captures what GXLog writes, until it is destroyed. */
public class GXLog4JTesterTest {

	@After
	public void tearDown() {
		// Destroying after each test means the next test's instance() starts with a new capturer.
		GXLog4JTester.instance().destroy();
	}

	@Test
	public void capturesEveryLevelAndAssertsIgnoringCase() {
		GXLog4JTester log = GXLog4JTester.instance();
		assertSame(log, GXLog4JTester.instance());
		log.enablePhysicalWriting(false);
		// Starts from empty text, so the exact comparison below holds.
		log.clearLog();
		GXLog.info(this, "Alpha");
		GXLog.debug(getClass(), "beta", null);
		GXLog.warning(this, "gamma");
		GXLog.exception(this, new IllegalStateException("x"), "delta");
		// A null message adds nothing, as the full text checked below shows.
		GXLog.info(this, null);
		// Matching ignores case, so "info alpha" matches "INFO Alpha".
		log.assertLogContains("info alpha", "WARN gamma", "ERROR delta");
		// Entries are joined with no separator, so a search can span two of them, as "alphaDEBUG
		// beta" does.
		assertTrue(log.containsLog("alphaDEBUG beta"));
		// The exception call records its own text "delta" under ERROR, not the exception's message
		// "x".
		assertEquals("INFO AlphaDEBUG betaWARN gammaERROR delta", log.getWtittenLog());
		log.assertLogDoesNotContain("epsilon");
		try {
			log.assertLogContains("epsilon");
			// An IllegalStateException is not an AssertionError, so it escapes the catch and fails
			// the test if no assertion error was thrown.
			throw new IllegalStateException("no failure");
		} catch (AssertionError expected) {
			assertTrue(expected.getMessage().contains("Expected <epsilon>"));
		}
		log.clearLog();
		assertEquals("", log.getWtittenLog());
	}

	@Test
	public void destroyLetsTheNextInstanceStartAfresh() {
		GXLog4JTester first = GXLog4JTester.instance();
		first.destroy();
		GXLog.info(this, "after destroy");
		// A destroyed capturer no longer receives output.
		assertFalse(first.containsLog("after destroy"));
		GXLog4JTester second = GXLog4JTester.instance();
		assertNotSame(first, second);
		GXLog.info(this, "second");
		second.assertLogContains("second");
		second.assertLogDoesNotContain("after destroy");
	}
}
