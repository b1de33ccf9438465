/*
 * Makes sure the server process is running, then runs ExampleSuite in this JVM with JUnitCore and
 * checks that its one test ran and passed.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import tests.com.norsaro.GXServerProcess;

/** Runs the README's example suite against the stand-in server, as the README's command does. */
public class ExampleSuiteTest {

    @Test
    public void exampleSuitePasses() throws Exception {
        GXServerProcess.start();
        // Set only around the run and cleared in the finally block, so later tests in this JVM
        // start without it.
        System.setProperty("tests.continuous.build", "true");
        try {
            Result result = JUnitCore.runClasses(ExampleSuite.class);
            assertTrue(result.getFailures().toString(), result.wasSuccessful());
            // ExampleSuite lists only ServerTime, which has one test method, so exactly one run is
            // expected.
            assertEquals(1, result.getRunCount());
        } finally {
            System.clearProperty("tests.continuous.build");
        }
    }
}
