package tests.com.norsaro;

import com.norsaro.util.GXLog;
import com.norsaro.util.GXLog4J;
import com.norsaro.util.GXRandom;
import com.norsaro.util.version.GXVersion;
import com.norsaro.util.wait.GXWaitUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Level;
import org.custommonkey.xmlunit.XMLUnit;
import org.junit.Rule;
import org.junit.rules.TestName;

import tests.com.norsaro.util.GXPropertiesLoader;

// this is the basic test case, it is not really a test case
public abstract class GXBasicTestCase implements GXITestCase {

	/**
	 * Filled when the class loads. It holds null if the credentials file could not be read, and
	 * then getHostCredentials throws NullPointerException.
	 */
	private static Properties hostsCredentialsPropFile = loadHostCredentials();

	private long m_startTime;

	@Rule
	public TestName m_methodName = new TestName();

	// the shared randomizer instance
	protected static final GXRandom randomizer = GXRandom.instance();

	/*
	 * TEST FLOW CONTROL MACHINE, THOSE FIELDS CONTROL HOW MUCH VALIDATION WILL
	 * BE PRINTED IF ALL VALIDATION ARE NEEDED STILL NEED TO ADD A PRINT METHOD
	 * TO WHAT YOUR VALIDATIIN ARE DOING AND CALLED ONLY IF THE RELEVANT FIELD
	 * IS TRUE.
	 */
	protected static boolean printTestFlowPolicy = true;

	private static final String DEBUG_SLEEP_PERIOD_PROPERTY = "tests.com.norsaro.debug_sleep";
	/**
	 * If the system property is unset, this is 0. A non-numeric value throws NumberFormatException
	 * while the class initializes.
	 */
	private static final int DEBUG_SLEEP_PERIOD = System.getProperty(DEBUG_SLEEP_PERIOD_PROPERTY) == null ? 0
			: Integer.parseInt(System.getProperty(DEBUG_SLEEP_PERIOD_PROPERTY));

	protected void basicSetUp() {
		// Both the product code and the tests log at INFO.
		basicSetUp(Level.INFO, Level.INFO);
	}

	// must be called on any test setUp

	protected void basicSetUp(Level codeLevel, Level testLevel) {
		// The logger must exist before the package level is set and before printTestStarted writes
		// to it.
		GXLog4J.create(codeLevel, "%d{ISO8601} [%t] %c{1} %-4p > %m%n");
		GXLog4J.instance().setPackageLogLevel(GXBasicTestCase.class, testLevel);
		// The seed is forwarded before printTestStarted, so the logged seed is the one this test
		// actually uses.
		randomizer.forwardSeed(); // change main random seed to make very run to be different
		printTestStarted();
		// The start time is taken last, so the measured time leaves out the setup logging.
		m_startTime = System.currentTimeMillis();
	}

	/**
	 * Sets the XMLUnit control parser, SAX parser factory and transformer factory
	 * implementations, and makes XMLUnit ignore whitespace.
	 */
	protected void setUpXMLUnit() {
		XMLUnit.setControlParser("org.apache.xerces.jaxp.DocumentBuilderFactoryImpl");
		XMLUnit.setSAXParserFactory("org.apache.xerces.jaxp.SAXParserFactoryImpl");
		XMLUnit.setTransformerFactory("org.apache.xalan.processor.TransformerFactoryImpl");
		XMLUnit.setIgnoreWhitespace(true);
	}

	/**
	 * Print time consumed. Must be invoked on any test teardown.
	 */
	protected void basicTearDown() {
		long endTime = System.currentTimeMillis();
		// This relies on basicSetUp having set m_startTime. Otherwise the start is 0 and the
		// result is milliseconds since the epoch.
		printTestFinished(endTime - m_startTime);
	}

	protected void printTestStarted() {
		if (printTestFlowPolicy) {
			GXLog.info(GXBasicTestCase.class, "Statring " + getClass().getName() + "." + getCurrentMethodName());
		}
		// The seed is logged even when printTestFlowPolicy is false, so any run can be reproduced.
		GXLog.info(GXBasicTestCase.class, "Random seed: " + randomizer.getSeed());
	}

	protected void printTestFinished(long totalTime) {
		if (printTestFlowPolicy) {
			GXLog.info(GXBasicTestCase.class, getClass().getName() + "." + getCurrentMethodName()
					+ " had finished, took: " + totalTime + " msec");
			GXLog.info(GXBasicTestCase.class, "------------------------------------------------------------");
		}
	}

	// -- common server calls utilities

	public static void debugSafeSleep() {
		// This sleeps for 0 unless the debug sleep system property is set.
		GXWaitUtil.safeSleep(DEBUG_SLEEP_PERIOD);
	}

	public static String getServerAddress(String host, int port) {
		GXLog.debug(GXBasicTestCase.class, "Server address is applinx://" + host + ":" + port);
		return "applinx://" + host + ":" + port;
	}

	public static String getSslServerAddress(String host, int port) {
		return "applinxs://" + host + ":" + port;
	}

	/**
	 * Return default applinx server address from the tests configuration (NSR port for NSR products)
	 */
	public static String getDefaultServerAddress() {
		// The port strings go through asInt, so a non-numeric configured port throws
		// NumberFormatException.
		return getServerAddress(GXTestsConfig.APX_SERVER_ADDRESS,
		        GXVersion.isNSRProduct() ?
		                GXTestsConfig.asInt(GXTestsConfig.NSR_SERVER_PORT) : GXTestsConfig.asInt(GXTestsConfig.APX_SERVER_PORT));
	}

	/**
	 * Return default application administrator user from the tests configuration
	 */
	public static String getDefaultAdministratorUser() {
		return GXTestsConfig.APX_USER;
	}

	/**
	 * Return default application administrator password from the tests configuration
	 */
	public static String getDefaultAdministratorPassword() {
		return GXTestsConfig.APX_PASSWORD;
	}

	public String getCurrentMethodName() {
		// The TestName rule only sets this while a JUnit test method runs.
		return m_methodName.getMethodName();
	}

	public String getQualifiedMethodName() {
		return getClass().getName() + "." + getCurrentMethodName();
	}

	public static Properties loadHostCredentials() {
		// The resource name is resolved relative to this class's package.
		InputStream resourceAsStream = GXBasicTestCase.class
				.getResourceAsStream("resources/hosts_credentials.propreties");

		try {
			// This assigns the static field as well as returning the value, so calling it later
			// reloads the shared credentials.
			return hostsCredentialsPropFile = GXPropertiesLoader.loadProperties(resourceAsStream);
		} catch (IOException e) {
			GXLog.error(GXBasicTestCase.class, "can't load hosts_credintials.propreties: " + e.getMessage());
			return null;
		}

	}

	protected static String getHostCredentials(String key) {
		return hostsCredentialsPropFile.getProperty(key);
	}


}
