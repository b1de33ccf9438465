/*
 * Reads the local clock, asks the shared server context for the server's time, and asserts that
 * the server's value is not smaller than the local reading.
 */
package example;

import org.junit.Test;

import tests.com.norsaro.GXAssertUtils;
import tests.com.norsaro.GXBasicTestCase;
import tests.com.norsaro.applinx.server.messages.GXTestServerContext;
import tests.com.norsaro.junit.GXStatus;
import tests.com.norsaro.junit.GXStatus.GXStatusType;
import tests.com.norsaro.junit.GXTest;
import tests.com.norsaro.junit.GXTest.GXDeveloper;

/** The README's example: a test that asks the running server for its clock. */
public class ServerTime extends GXBasicTestCase {

    @Test
    @GXTest(id = "EX-1", description = "The server clock is not behind the test's start", owner = GXDeveloper.none)
    @GXStatus(type = GXStatusType.STABLE)
    public void serverTime() throws Exception {
        // Read before the server call, so a server clock in step with this one can only return an
        // equal or larger value.
        long before = System.currentTimeMillis();
        long serverTime = GXTestServerContext.instance().getServerTimeMillis();
        GXAssertUtils.assertGreaterEqualsTo("server time", serverTime, before);
    }
}
