/*
 * Builds a design-time test application whose host settings come from a GCT recording and whose
 * replay is switched on to that same recording. The entry overloads read the whole recording into
 * memory once. getGCTHeaders parses the header block of that copy, and createHost turns the
 * headers into a display host configuration. The bytes are then stored in the new application as a
 * replay file, and replay is switched on by naming that file in the updated configuration. The
 * required order is: create the application, add the replay file, re-read the configuration, then
 * update it.
 */
package tests.com.norsaro.applinx.server.designtime;

import com.norsaro.applinx.common.designtime.exceptions.GXDataRetrievalException;
import com.norsaro.applinx.common.designtime.exceptions.GXDesignTimeException;
import com.norsaro.applinx.common.designtime.message.GXFileMessage;
import com.norsaro.applinx.common.designtime.model.GXIApplicationContext;
import com.norsaro.applinx.common.designtime.model.config.GXApplicationConfiguration;
import com.norsaro.applinx.common.designtime.model.config.GXApplicationHostConfiguration;
import com.norsaro.applinx.common.designtime.model.config.GXHostConfigurationsUtil;
import com.norsaro.applinx.common.designtime.model.config.GXRecorderConfiguration;
import com.norsaro.applinx.common.designtime.model.config.hosts.GXAbstractHostConfiguration;
import com.norsaro.applinx.common.designtime.model.config.hosts.GXHostConfigurationFactory;
import com.norsaro.applinx.common.designtime.model.db.GXAbstractDBConfiguration;
import com.norsaro.util.GXFileUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class GXApplicationFromGCT {

	/**
	 * create an application using the GCT that is located in the given URL.
	 *
	 * @param gct
	 * @return the created application.
	 * @throws IOException
	 * @throws GXDesignTimeException
	 * @throws GXDataRetrievalException
	 *
	 */
	public static GXIApplicationContext createApplicationFromGCT(URL gct) throws IOException,
			GXDesignTimeException, GXDataRetrievalException {

		// The URL path doubles as the file name, so only its last "/" segment becomes the replay
		// file name, and the application gets a random name.
		return createApplicationFromGCT(gct.openStream(), gct.getPath(),
				GXApplicationTestsUtil.createRandomApplicationName());
	}

	/**
	 * create an application using the GCT that is located in the given input
	 * stream with a random name.
	 *
	 * @param is
	 * @return the created application.
	 * @throws IOException
	 * @throws GXDesignTimeException
	 * @throws GXDataRetrievalException
	 *
	 */
	public static GXIApplicationContext createApplicationFromGCT(InputStream is, String fileName)
			throws IOException, GXDesignTimeException, GXDataRetrievalException {
		String appName = GXApplicationTestsUtil.createRandomApplicationName();
		return createApplicationFromGCT(is, fileName, appName);
	}

	/**
	 * create an application using the GCT that is located in the given input
	 * stream.
	 *
	 * @param is
	 * @return the created application.
	 * @throws IOException
	 * @throws GXDesignTimeException
	 * @throws GXDataRetrievalException
	 *
	 */
	public static GXIApplicationContext createApplicationFromGCT(InputStream is, String fileName, String appName)
			throws IOException, GXDesignTimeException, GXDataRetrievalException {
		// The stream is read fully into a byte array because the same bytes are parsed for headers
		// and then stored as the replay file content.
		byte[] gctBytes = GXFileUtil.readEntireStream(is);
		Map<String,String> headers = getGCTHeaders(new ByteArrayInputStream(gctBytes));
		// Keeps only what follows the last "/": "/rec/login.gct" gives "login.gct". With no "/",
		// lastIndexOf returns -1, so the whole name is kept.
		String gctName = fileName.substring(fileName.lastIndexOf("/") + 1);
		GXAbstractHostConfiguration host = createHost(headers, appName);

		GXApplicationConfiguration appConfig = new GXApplicationConfiguration();
		appConfig.setName(appName);
		GXApplicationHostConfiguration hostConfig = new GXApplicationHostConfiguration();
		hostConfig.setDisplayHostConfiguration(host);
		appConfig.setHostConfig(hostConfig);
		// Trimming and padding removal are turned off, so screen content is kept exactly as the
		// recording delivers it.
		appConfig.getScreenContent().setTrim(false);
		appConfig.getScreenContent().setRemovePaddingChars(false);
		GXAbstractDBConfiguration dbConfig = GXApplicationTestsUtil
		.createInnerDBConfiguration(appName);
		appConfig.getRepositoryConfig().setDb(dbConfig);
		GXIApplicationContext app = GXApplicationTestsUtil.createApplication(appConfig);
		GXFileMessage file = new GXFileMessage();
		file.setFileContent(gctBytes);
		file.setFileName(gctName);
		app.addReplayFile(file);
		// The configuration is fetched again from the created application and then updated. Replay
		// is activated only after the file it names has been added.
		appConfig = app.getConfiguration();
		appConfig.getReplayConfig().setActive(true);
		appConfig.getReplayConfig().setFileName(gctName);
		app.updateConfiguration(appConfig, null, false);
		return app;
	}

	/**
	 * Runs the same steps as the three-argument overload, but sets the given recorder
	 * configuration before the application is created.
	 */
	public static GXIApplicationContext createApplicationFromGCT(InputStream is, String fileName, String appName, GXRecorderConfiguration rec)
			throws IOException, GXDesignTimeException, GXDataRetrievalException {
		byte[] gctBytes = GXFileUtil.readEntireStream(is);
		Map<String,String> headers = getGCTHeaders(new ByteArrayInputStream(gctBytes));
		String gctName = fileName.substring(fileName.lastIndexOf("/") + 1);
		GXAbstractHostConfiguration host = createHost(headers, appName);

		GXApplicationConfiguration appConfig = new GXApplicationConfiguration();
		appConfig.setName(appName);
		GXApplicationHostConfiguration hostConfig = new GXApplicationHostConfiguration();
		hostConfig.setDisplayHostConfiguration(host);
		appConfig.setHostConfig(hostConfig);
		appConfig.getScreenContent().setTrim(false);
		appConfig.getScreenContent().setRemovePaddingChars(false);
		GXAbstractDBConfiguration dbConfig = GXApplicationTestsUtil
		.createInnerDBConfiguration(appName);
		appConfig.getRepositoryConfig().setDb(dbConfig);
		appConfig.setRecorderConfig(rec);
		GXIApplicationContext app = GXApplicationTestsUtil.createApplication(appConfig);
		GXFileMessage file = new GXFileMessage();
		file.setFileContent(gctBytes);
		file.setFileName(gctName);
		app.addReplayFile(file);
		appConfig = app.getConfiguration();
		appConfig.getReplayConfig().setActive(true);
		appConfig.getReplayConfig().setFileName(gctName);
		app.updateConfiguration(appConfig, null, false);
		return app;
	}

	/**
	 * Reads only the first key=value block. Leading blank lines and lines starting with "[" are
	 * skipped, and reading stops at the next blank or whitespace-only line or at end of input.
	 */
	public static Map<String,String> getGCTHeaders(InputStream gct) throws IOException{
		Map<String,String> gctHeader = new HashMap<String, String>();
		LineNumberReader reader = new LineNumberReader(new InputStreamReader(gct));
		String line = reader.readLine();
		while (line != null && (line.trim().length() == 0 || line.startsWith("["))){
			line = reader.readLine();
		}
		while (line != null && line.trim().length() > 0){
			// "Model=2" maps "Model" to "2". A line with no "=", or with more than one, maps its
			// first part to an empty value. Keys are not trimmed, and a repeated key keeps its
			// last value.
			String parts[] = line.split("=");
			gctHeader.put(parts[0], parts.length == 2 ? parts[1] : "");
			line = reader.readLine();
		}
		return gctHeader;
	}

	/**
	 * The "Device Type" header must be present, because checkDeviceType calls equals on it. The
	 * host is named after the application name it is given.
	 */
	private static GXAbstractHostConfiguration createHost(Map<String,String> gctHeader, String hostName) {
		GXAbstractHostConfiguration.GXHostCategory category = GXHostConfigurationsUtil.getCategoryByDevice(gctHeader.get("Device Type"));
		GXAbstractHostConfiguration host =
			(GXAbstractHostConfiguration)GXHostConfigurationFactory.instance().createHost(category);

		host.setDeviceType(checkDeviceType(gctHeader.get("Device Type")));
		host.setCodePage(GXAbstractHostConfiguration.GXCodePage.getCodePageByNumber(gctHeader.get("Codepage")));
		String protocol = gctHeader.get("Protocol");
		GXAbstractHostConfiguration.GXDeviceProtocol protocolType = null;
		// With no "Protocol" header, the first protocol listed for the device's category is used.
		if (protocol == null)
			protocolType = GXHostConfigurationsUtil.getProtocolByCategory(category).get(0);
		else
			protocolType = GXAbstractHostConfiguration.GXDeviceProtocol.getDeviceProtocolByName(protocol);
		host.setProtocol(protocolType);
		host.setModel(GXAbstractHostConfiguration.GXDeviceModel.getDeviceModelByNumber(gctHeader.get("Model")));
		host.setAddress(gctHeader.get("Host Address"));
		host.setName(hostName);

		return host;
	}

	/**
	 * Maps a few recorded device names onto the device types used for them here. Every other name
	 * is looked up by name.
	 */
	private static GXAbstractHostConfiguration.GXDeviceType checkDeviceType(String deviceType){
		if (deviceType.equals("IBM-5553-B01") || deviceType.equals("IBM-3812-1")){
			return GXAbstractHostConfiguration.GXDeviceType.IBM3179;
		} else if (deviceType.equals("IBM-3287-1")){
			return GXAbstractHostConfiguration.GXDeviceType.IBM3278;
		} else if (deviceType.equals("TN6530")) {
			return GXAbstractHostConfiguration.GXDeviceType.TN6530;
		} else {
			return GXAbstractHostConfiguration.GXDeviceType.getDeviceTypeByName(deviceType);
		}
	}
}
