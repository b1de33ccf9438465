/*
 * Calls basicSetUp before each test and basicTearDown inside the test itself, so the log lines
 * both write can be checked through GXLog4JTester before it is destroyed in tearDown.
 */
package tests.com.norsaro;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.norsaro.util.version.GXVersion;

import tests.com.norsaro.util.GXLog4JTester;

/** A test extending GXBasicTestCase logs its start, seed and time, and reads the configured server and host users. */
public class GXBasicTestCaseTest extends GXBasicTestCase {

	private GXLog4JTester m_log;

	@Before
	public void setUp() {
		m_log = GXLog4JTester.instance();
		m_log.enablePhysicalWriting(false);
		basicSetUp();
	}

	@After
	public void tearDown() {
		m_log.destroy();
	}

	@Test
	public void logsStartSeedAndTime() {
		// Runs before the log check because it writes the "had finished" line that the check looks
		// for.
		basicTearDown();
		m_log.assertLogContains("Statring " + getQualifiedMethodName(), "Random seed: " + randomizer.getSeed(),
				getQualifiedMethodName() + " had finished, took: ");
		assertEquals("user", getHostCredentials("user"));
		// The expected port depends on the product variant that GXVersion reports.
		int port = GXTestsConfig.asInt(GXVersion.isNSRProduct() ? GXTestsConfig.NSR_SERVER_PORT : GXTestsConfig.APX_SERVER_PORT);
		assertEquals("applinx://localhost:" + port, getDefaultServerAddress());
	}
}
