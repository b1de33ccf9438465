/*
 * Tests that a log tester taken from the shared test server context sees only server log lines
 * written after it was made, and that it still finds them once the server's log has rolled over.
 * Each test writes lines by setting a server system property, which then appears in the log as
 * name=value. The server is started once per class, and its home folder is kept so the log files'
 * sizes can be checked on disk.
 */
package tests.com.norsaro.applinx.server.messages;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norsaro.applinx.baseobject.GXVariable;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import tests.com.norsaro.GXServerProcess;

/** GXLogTester reads the server log through the server's files, across a rollover. */
public class GXLogTesterTest {

    /** Over the 1MB at which the server's log rolls over. */
    private static final String MEGABYTE = new String(new char[1100000]).replace('\0', 'x');

    /**
     * Server home returned by the start; the log folder lies under it.
     */
    private static File m_home;

    @BeforeClass
    public static void startServer() throws Exception {
        m_home = GXServerProcess.start();
    }

    /**
     * Writes "name=value" into the server log indirectly, by adding a server system property, so
     * the tests can search for that text.
     */
    private static void log(String name, String value) {
        GXTestServerContext.instance().addSystemProperty(new GXVariable(name, value));
    }

    /**
     * Runs an assertion that must fail and checks that its AssertionError message contains the
     * given text. The return inside the catch is what keeps the trailing fail from running when
     * the assertion fails as expected.
     */
    private static void assertFailsWith(Runnable assertion, String message) {
        try {
            assertion.run();
        } catch (AssertionError e) {
            assertTrue(e.getMessage(), e.getMessage().contains(message));
            return;
        }
        fail("the assertion passed");
    }

    @Test
    public void findsOnlyWhatWasLoggedAfterTheMarker() {
        // Logged before the tester exists, so it lies before the tester's marker and must not be
        // found.
        log("gx.tests.before", "1");
        GXLogTester tester = GXTestServerContext.instance().getLogTester();
        log("gx.tests.after", "1");
        tester.assertLogMessageExist("gx.tests.after=1");
        tester.assertLogMessageNotExist("gx.tests.before=1");
        assertFailsWith(() -> tester.assertLogMessageExist("gx.tests.before=1"), "should contain the msg: gx.tests.before=1");
        assertFailsWith(() -> tester.assertLogMessageNotExist("gx.tests.after=1"), "should not contain the msg: gx.tests.after=1");
    }

    @Test
    public void searchesThePreviousLogAfterARollover() {
        log("gx.tests.roll", MEGABYTE);
        // the marker lies past what the log holds after the next rollover
        log("gx.tests.filler", MEGABYTE.substring(0, 20000));
        GXLogTester tester = GXTestServerContext.instance().getLogTester();
        // This line is over 1MB by itself and rolls the log again. The size checks show
        // gxlog.txt.1 holding it and gxlog.txt left under 20000 bytes, so the match must come from
        // the previous file.
        log("gx.tests.rolled", "found" + MEGABYTE);
        assertTrue(new File(m_home, "log/gxlog.txt.1").length() > MEGABYTE.length());
        assertTrue(new File(m_home, "log/gxlog.txt").length() < 20000);
        tester.assertLogMessageExist("gx.tests.rolled=found");
        // A miss reports that gxlog.txt.1 was searched as well.
        assertFailsWith(() -> tester.assertLogMessageExist("gx.tests.never"), "Tried looking in gxlog.txt.1");
    }
}
