/*
 * Holds test environment settings as public static String fields that callers read directly, with
 * ports and counts converted to numbers through asInt. A static initializer first hands the bundle
 * name and this class to the inherited initializeMessages. It then calls overrideWSSPort, which
 * lets a system property replace WSS_REMOTE_PORT and logs the result.
 */
package tests.com.norsaro;

import com.norsaro.util.GXLog;
import com.norsaro.util.GXPropertyLoader;
import com.norsaro.util.GXSystem;

/**
 * GXTestsConfig represents the tests configuration. It loads the configuration file, which sores interesting data about the server where the tests are running (to access it).
 */
public class GXTestsConfig extends GXPropertyLoader {

	private final static String BUNDLE_NAME = "tests.com.norsaro.gxtests_config";

	static {
		// This must run before overrideWSSPort, whose fallback is whatever WSS_REMOTE_PORT holds
		// after this call.
		initializeMessages(BUNDLE_NAME, GXTestsConfig.class);
		
		// the wss server port might be overridden by -Dcom.softwareag.applinx.wssRemotePort
		overrideWSSPort();
	}
	
	/**
	 * Called only from the static initializer; the port is logged whether or not the system
	 * property was given.
	 */
	private static void overrideWSSPort() {
		WSS_REMOTE_PORT  = GXSystem.getProperty("com.softwareag.applinx.wssRemotePort", WSS_REMOTE_PORT, true);
		GXLog.info(GXTestsConfig.class, "the remote WSS port for this testing environment is " + WSS_REMOTE_PORT);
	}
	

	
	/**
	 * Ports are kept as strings; pass them to asInt where a number is needed, as
	 * getDefaultServerAddress does.
	 */
	public static String APX_SERVER_ADDRESS;
	public static String APX_SERVER_PORT;
	public static String APX_SSL_SERVER_PORT;
	public static String APX_SERVER_HTTP_PORT;
	public static String APX_USER;
	public static String APX_PASSWORD;
	public static String NSR_SERVER_PORT;


	public static String SAG_MAINFRAME_HOST;
	public static String SAG_AS400_HOST;
	public static String SAG_AS400_HOST_SABRAFOOD_USER;
	public static String SAG_AS400_HOST_SABRAFOOD_PWD;
	public static String SAG_NATUX_HOST;
	public static String SAG_NATUX_PORT;
	public static String SAG_NATUX_USER;
	public static String SAG_NATUX_PASSWORD;
	public static String SAG_BS2000_HOST;
	public static String SAG_BS2000_PORT;
	public static String SAG_FUJITSU_HOST;
	public static String SAG_HITACHI_HOST;
	public static String SAG_VT_HOST;

	// CentraSite
	
	public static String CENTRASITE_SERVER;
	public static String CENTRASITE_PORT;
	public static String CENTRASITE_USER;
	public static String CENTRASITE_PASSWORD;
	
	//secure Mainframe
	public static String SAG_SECURE_MF_HOST;
	public static String SAG_SECURE_MF_PORT;
	
	/**
	 * Stored as text like the other settings, so it must go through asInt before use as a count.
	 */
	public static String WAIT_FOR_URL_ATTEMPTS;
	
	public static String WSS_REMOTE_SERVER;
	public static String WSS_REMOTE_PORT;		 
	
	public static String SMTP_SERVER_ADDRESS;
	public static String SMTP_FROM_ADDRESS;
	public static String SMTP_ACCOUNT_NAME;
	public static String SMTP_ACCOUNT_PASSWORD;

	
	
	private GXTestsConfig() {}

	/**
	 * Parses decimal text with the Integer constructor, e.g. "8080" gives 8080; null or
	 * non-numeric text throws NumberFormatException.
	 */
	public static int asInt(String value) {
		return new Integer(value).intValue();
	}
	
	/**
	 * Referencing a field forces class loading, so the static initializer runs before the port is
	 * parsed and printed.
	 */
	public static void main(String[] args) {
		System.out.println(asInt(APX_SERVER_PORT));
	}
}
