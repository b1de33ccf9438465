/*
 * Runs a stored procedure of a server application as a test case, with inputs and expected outputs
 * read from JSON files. getTestData works out the application, folder and procedure from the
 * calling class's package, finds the JSON files under that procedure's resources directory and
 * wraps each one in a JsonTestData. The constructor connects to the server with settings from the
 * application's configuration.json and, if one is named, switches the application to another host;
 * afterTest switches it back. run executes the procedure through an executor chosen by its entity
 * type and asserts that its "Out" map equals the file's Assertions.
 */
package tests.com.norsaro.applinx.server.designtime.entities.procedure.junit;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.norsaro.applinx.common.Messages;
import com.norsaro.applinx.common.designtime.exceptions.GXDesignTimeException;
import com.norsaro.applinx.common.designtime.model.GXIApplicationContext;
import com.norsaro.applinx.common.designtime.model.config.GXApplicationConfiguration;
import com.norsaro.applinx.common.designtime.model.config.hosts.GXAbstractHostConfiguration;
import com.norsaro.applinx.common.designtime.model.config.hosts.GXIDisplayHostConfiguration;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntityDescriptor;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntityType;
import com.norsaro.applinx.common.designtime.model.entity.type.GXExternalWebServiceProcedureType;
import com.norsaro.applinx.common.designtime.model.entity.type.GXFlowProcedureType;
import com.norsaro.applinx.common.designtime.model.entity.type.GXPathProcedureType;
import com.norsaro.applinx.common.designtime.model.entity.type.GXProgramProcedureType;
import com.norsaro.util.version.GXVersion;

import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Reader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.json.XML;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;

import tests.com.norsaro.applinx.server.designtime.entities.procedure.GXProcedureExecutor;
import tests.com.norsaro.applinx.server.designtime.entities.procedure.GXProcedureExecutorFactory;
import tests.com.norsaro.applinx.server.messages.GXTestServerContext;

public class TestCase {

	protected static final String JSON_EXT = ".json";

	protected static final String APP_CONFIG = "configuration" + JSON_EXT;

	protected static final String SRC_DIR = "src";

	protected static final String RESOURCES_DIR = "resources";

	public static final String SERVER_PORT = "serverPort";

	public static final String SERVER_ADDRESS = "serverAddress";

	protected static final String NSR_USER = "nsrUser";

	protected static final String NSR_PASSWORD = "nsrPassword";

	protected static final String APP_HOST = "hostApplication";

	public static final String SERVER_PORT_VAL = "3323";
	public static final String SERVER_ADDRESS_VAL = "localhost";
	public static final String NSR_USER_VAL = "administrator";
	public static final String NSR_PASSWORD_VAL = "";

	private static final String OUT = "Out";

	protected TestData m_data = null;

	protected GXTestServerContext m_srvCntx;

	protected GXIApplicationContext m_app = null;

	protected String m_originalAppHost;

	/**
	 * The entity types a procedure is searched under in getExecutor; the descriptor found decides
	 * which executor the factory returns.
	 */
	protected static GXIEntityType[] possibleTypes = new GXIEntityType[] {
		GXPathProcedureType.instance(), GXFlowProcedureType.instance(),
		GXProgramProcedureType.instance(), GXExternalWebServiceProcedureType.instance()
	};

	/**
	 * Index 2 of the stack trace is the method that called getTestData, so the test class's own
	 * package path names the application and procedure. A single "*" entry selects every .json
	 * file in the resources directory; otherwise only files whose names exactly match an entry are
	 * taken. Each returned array holds one JsonTestData, built with the shared configuration file.
	 */
	public static Collection<Object[]> getTestData(String[] fileNames) {

		TestData td = extractTestData(
			Thread.currentThread().
			getStackTrace()[2].getClassName());

		String workDir = System.getProperty("user.dir");

		File appCfg = getFileBySubDirs(new String[] {
			workDir, SRC_DIR, td.m_appName, APP_CONFIG
		});

		File resDir = getFileBySubDirs(new String[] {
			workDir, SRC_DIR, td.m_appName,
			td.m_procFolder, td.m_procName,
			RESOURCES_DIR
		});

		final List<String> files = Arrays.asList(fileNames);
		final boolean any = files.size() == 1
			&& files.get(0).trim().equals("*");

		String[] jsons = resDir.list(new FilenameFilter() {

			public boolean accept(File dir, String name) {

				return (any && name.endsWith(JSON_EXT))
					|| files.contains(name);
			}

		});

		Collection<Object[]> params = new ArrayList<Object[]>();

		// list gives null when the directory does not exist, so a missing directory and an empty
		// one both only print a message and return an empty collection.
		if (jsons == null || jsons.length == 0) {

			System.out.println(MessageFormat.format(Messages.GXTestDataNotFound, resDir.getAbsolutePath()));
		}
		else {

			for (String json : jsons) {

				params.add(new Object[] {
					new JsonTestData(td, appCfg, new File(resDir, json))
					
				});
			}
		}
		
		return params;
	}

	/**
	 * The first package segment is the application and the last one is the procedure. For
	 * "app.a.b.Proc" the replacements leave "a.b", then "a/b" on a "/" separator system. With
	 * exactly three segments, such as "app.junit.Proc", the folder is empty and the middle segment
	 * is dropped.
	 */
	private static  TestData extractTestData(String caller) {

		String[] parts = caller.split("\\.");
		String appName = parts[0];
		String procName = parts[parts.length - 1];

		String procFolder = parts.length == 3 ? "" : caller
				.replace(appName + ".", "")
				.replace(procName + ".", "")
				.replace("." + procName, "")
				.replace(".", File.separator);

		// TestData is abstract, so an empty anonymous subclass is needed to create one.
		return new TestData(appName, procFolder, procName) {
		};
	}

	/**
	 * The list's toString gives "[/w, src, app, configuration.json]"; turning ", " into the
	 * separator and cutting off the brackets gives "/w/src/app/configuration.json".
	 */
	private static File getFileBySubDirs(String[] subDirs) {

		String path = Arrays.asList(subDirs).toString()
				.replace(", ", File.separator);

		path = path.substring(1, path.length() - 1);

		return new File(path);
	}

	/**
	 * Fails with a RuntimeException if the communicator is absent or not connected, or if the
	 * server has no application of that name. The host switch comes last because it needs m_app.
	 */
	public TestCase(TestData testData) {

		m_data = testData;

		Map<String, String> appConfig =
				((JsonTestData) testData).m_appConfig;

		String svrAddress = getValueOrDefault(appConfig,
				SERVER_ADDRESS, SERVER_ADDRESS_VAL);

		String srvPort = getValueOrDefault(appConfig,
				SERVER_PORT, SERVER_PORT_VAL);

		String nsrUser = getValueOrDefault(appConfig,
				NSR_USER, NSR_USER_VAL);

		String nsrPsw = getValueOrDefault(appConfig,
				NSR_PASSWORD, NSR_PASSWORD_VAL);

		m_srvCntx = GXTestServerContext.instance(
				svrAddress, srvPort, nsrUser, nsrPsw);

		if (m_srvCntx.getCommunicator() == null
				|| !m_srvCntx.getCommunicator().isConnected()) {

			throw new RuntimeException(MessageFormat.format(Messages.GXConnectionToNSRServerFailed, svrAddress, srvPort, nsrUser, nsrPsw));
		}

		m_app = m_srvCntx.getApplicationByName(getApplicationName());
		
		if (m_app == null) {

			throw new RuntimeException(MessageFormat.format(Messages.GXTestProjectNotExists, getApplicationName(), svrAddress));
		}

		updateAppHost(appConfig.get(APP_HOST));
	}

	/**
	 * Any exception from building the executor or running the procedure is kept, not thrown, so
	 * validate reports it through a failed assertion with the details of the application and
	 * procedure.
	 */
	public void run() {

		try {
			
    		GXVersion.initProduct("NSR");
        } catch(Throwable e) {

        	Assert.assertTrue("Problem: " + Messages.GXCannotInitNSR, false);
    		return;
        }

		JsonTestData data = (JsonTestData) m_data;
		
		Map<String, Object> actual = null;
		Throwable th = null;

		try {
			
			// The inputs go to the executor as XML text, while the assertions go as the map parsed
			// by Gson, which is what validate compares the "Out" result against.
			actual = (Map<String, Object>) 
				getExecutor().runProcedure(data.m_XmlInputs, data.m_assertions, "Inputs")
					.get(OUT);

		} catch (Throwable t) {

			th = t;
		}

		validate(actual, data.m_assertions, th);
	}

	public static String getValueOrDefault(Map<String, String> appConfig,
			String key, String def) {

		// A null map or missing key gives the default; a present empty value is kept. A JSON
		// number, such as the port 2323, is read as the Double 2323.0 and given as "2323".
		Object value = appConfig == null
				? null : ((Map<String, ?>) appConfig).get(key);

		if (value instanceof Double && (Double) value % 1 == 0) {
			value = ((Double) value).longValue();
		}
		return value == null ? def : value.toString();
	}

	/**
	 * A throwable fails the test first, with its message, so a null actual map is never compared
	 * as if it were a result. The comparison is map equality, so numbers in the assertions are
	 * compared in the form Gson gives them.
	 */
	protected void validate(Map<String, Object> actual,
			Map<String, Object> assertions, Throwable th) {

		boolean done = th == null;
		String problem = done ? null : th.getMessage();

		String msg = MessageFormat.format(Messages.GXTestProjectDetails, getApplicationName(), getProcedureName());

		Assert.assertTrue(msg + "Problem: " + problem, done);
		Assert.assertEquals(msg, assertions, actual);
	}

	/**
	 * Throws when no entity of the four procedure types exists with that name in that folder.
	 */
	private GXProcedureExecutor getExecutor()
			throws Exception {

		String procName = getProcedureName();
		String procFolder = getProcedureFolder();
		GXIApplicationContext app = getApplication();
		Map<String, String> configData = getConfigData();

		GXIEntityDescriptor eDescriptor =
				app.getEntityDescriptor(procName,
						procFolder, possibleTypes);

		if (eDescriptor == null) {

			throw new Exception(MessageFormat.format(Messages.GXTestProcedureNotExists, procName, procFolder));
		}

		return GXProcedureExecutorFactory.getProcedureExecutor(configData,
				eDescriptor.getEntityType(), procName, app);
	}

	/**
	 * A null host means no switch. If the application already uses the named host nothing changes.
	 * Otherwise the current host name is saved in m_originalAppHost before the configuration is
	 * updated, so afterTest can switch back. A design-time error keeps its own message; any other
	 * error also gets the invalid-host message.
	 */
	private void updateAppHost(String toHost) {

		if (toHost == null) {

			return;
		}

		String fromHost = null;

		try {

			fromHost = m_app.getHostConfiguration().getName();

			if (!fromHost.equals(toHost)) {

				GXIDisplayHostConfiguration hostConf =
						m_srvCntx.getHostByName(toHost);

				if (hostConf == null) {

					throw new GXDesignTimeException(
							MessageFormat.format(Messages.GXDoesNotExistHost, toHost), null);
				}

				m_originalAppHost = fromHost;

				System.out.println(MessageFormat.format(Messages.GXSwitchedHost,
						getApplicationName(), fromHost, toHost));

				GXApplicationConfiguration appConf = m_app.getConfiguration();
				appConf.getApplicationHostConfig().
						setDisplayHostConfiguration(
								((GXAbstractHostConfiguration) hostConf));

				m_app.updateConfiguration(appConf, null, false);
			}

		} catch (GXDesignTimeException e) {

			throw new RuntimeException(e.getMessage(), e);

		} catch (Throwable th) {

			throw new RuntimeException(
					th.getMessage() + "\n" + MessageFormat.format(Messages.GXInvalidHost, toHost, getApplicationName(), fromHost, toHost), th);
		}
	}

	@Before
	public void beforeTest()
			throws Exception {
	}

	/**
	 * m_originalAppHost stays null when the constructor made no switch, so nothing is changed back
	 * then.
	 */
	@After
	public void afterTest()
			throws Exception {

		updateAppHost(m_originalAppHost);
	}

	protected GXIApplicationContext getApplication() {

		return m_app;
	}

	/**
	 * The values come from Gson, so a numeric setting may hold a Double despite the declared
	 * String type; getValueOrDefault allows for that.
	 */
	protected Map<String, String> getConfigData() {

		if (m_data == null) {

			return null;
		}

		return ((JsonTestData) m_data).m_appConfig;
	}

	protected String getProcedureFolder() {

		return m_data.m_procFolder;
	}

	protected String getProcedureName() {
		
		return m_data.m_procName;
	}

	protected String getApplicationName() {

		return m_data.m_appName;
	}

	/**
	 * Names the test target: the application, the procedure folder below the application (empty if
	 * none) and the procedure.
	 */
	public static abstract class TestData {

		protected String m_appName;
		protected String m_procName;
		protected String m_procFolder;

		public TestData(String appName,
				String procFolder, String procName) {
			
			m_appName = appName;
			m_procFolder = procFolder;
			m_procName = procName;
		}
	}

	/**
	 * The order in the constructor matters: m_jsonIOArgs must be set before distributeIOArgs reads
	 * it. The same file is parsed twice, once into maps and once into XML text.
	 */
	public static class JsonTestData
			extends TestData {

		protected static final String INPUTS = "Inputs";
		protected static final String ASSERTIONS = "Assertions";

		protected File m_jsonIOArgs;
		protected File m_jsonAppConfig;

		/**
		 * These stay empty maps if the file has no Inputs or Assertions section.
		 */
		protected Map<String, Object> m_inputs = new HashMap<String, Object>();
		protected Map<String, Object> m_assertions = new HashMap<String, Object>();

		protected String m_XmlInputs;

		protected String m_XmlAssertions;

		protected Map<String, String> m_appConfig;

		public JsonTestData(String appName, String folderPath,
				String procName, File jsonAppConfig, File jsonIOArgs) {

			super(appName, folderPath, procName);
			m_jsonIOArgs = jsonIOArgs;

			distributeIOArgs();

			m_jsonAppConfig = jsonAppConfig;
			m_appConfig = loadAppConfig(jsonAppConfig);
			
			loadJsonToXML(jsonIOArgs);
		}

		public JsonTestData(TestData td, File appConfig, File jsonIOArgs) {

			this(td.m_appName, td.m_procFolder, td.m_procName, appConfig, jsonIOArgs);
		}

		/**
		 * The file is parsed into a tree and then mapped to a Map by Gson, so JSON numbers become
		 * Double values. Any parse or read failure becomes a RuntimeException naming the file. The
		 * reader is closed in every case, and errors on close are ignored.
		 */
		protected Object loadJson(File file) {

			Reader reader = null;

			try {

				reader = new FileReader(file);
				JsonElement eJson = new JsonParser().parse(reader);

				return new Gson().fromJson(eJson.toString(), Map.class);

			} catch (Exception ex) {

				throw new RuntimeException(MessageFormat.format(Messages.GXInvalidJSON, file.getAbsolutePath()), ex);
			} finally {

				if (reader != null) {

					try {
						reader.close();
					} catch (IOException e) { }
				}
			}
		}
		
		/**
		 * Each section becomes XML under a root named after it; for example {"Inputs":{"a":1}}
		 * gives "<Inputs><a>1</a></Inputs>".
		 */
		protected void loadJsonToXML(File file) {

			Reader reader = null;

			try {

			     reader = new FileReader(file.getAbsoluteFile());
			     String jsonTxt = IOUtils.toString(reader);

			     JSONObject o = new JSONObject(jsonTxt);
			     
			     // Keys are matched in any case, as distributeIOArgs does; a missing section is null.
			     Object inputs = null, assertions = null;
			     for (String key : o.keySet()) {
			    	 if (key.equalsIgnoreCase(INPUTS)) {
			    		 inputs = o.get(key);
			    	 } else if (key.equalsIgnoreCase(ASSERTIONS)) {
			    		 assertions = o.get(key);
			    	 }
			     }
			     m_XmlInputs = 
			    		 new StringBuilder().append("<" + INPUTS + ">")
			    		 	.append(XML.toString(inputs))
			    		 		.append("</" + INPUTS + ">").toString();

			     m_XmlAssertions = 
			    		 new StringBuilder().append("<" + ASSERTIONS + ">")
			    		 .append(XML.toString(assertions))
			    		 .append("</" + ASSERTIONS + ">").toString();

			} catch (Exception ex) {

				throw new RuntimeException(MessageFormat.format(Messages.GXInvalidJSON, file.getAbsolutePath()), ex);
			} finally {

				if (reader != null) {

					try {
						reader.close();
					} catch (IOException e) { }
				}
			}
		}
		
		/**
		 * A file whose content is JSON null gives an empty map rather than null.
		 */
		protected Map<String, Object> loadIOArgs(File file) {

			Object obj = loadJson(file);

			return obj == null ?
					new HashMap<String, Object>() : (Map<String, Object>) obj;
		}

		protected Map<String, String> loadAppConfig(File file) {

			Object obj = loadJson(file);

			return obj == null ? 
					new HashMap<String, String>() : (Map<String, String>) obj;
		}

		/**
		 * Section keys are compared in lower case, so "inputs" and "INPUTS" both count. If two
		 * keys differ only in case, the one iterated last wins. Other top-level keys are ignored.
		 */
		protected void distributeIOArgs() {

			if (m_jsonIOArgs != null) {

				Map<String, Object> args = loadIOArgs(m_jsonIOArgs);

				if (args != null) {

					for (String arg : args.keySet()) {

						if (arg == null) {

							continue;
						}

						String kIO = arg.toLowerCase();
						Map<String, Object> argsIO =
								(Map<String, Object>) args.get(arg);

						if (kIO.equals(INPUTS.toLowerCase())) {

							m_inputs = argsIO;
						} else if (kIO.equals(ASSERTIONS.toLowerCase())) {

							m_assertions = argsIO;
						}
					}
				}
			}
		}

		/**
		 * Gives the JSON file name as the label of this case.
		 */
		@Override
		public String toString() {

			return m_jsonIOArgs.getName();
		}

	}
}
