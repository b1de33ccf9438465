/*
 * Builds, imports, copies, exports, replaces and deletes design-time applications for tests. It
 * talks to a server context that defaults to the test server singleton unless setServer installs
 * another. Each creation path ends in createApplication(GXApplicationConfiguration) or the
 * byte-array importApplication, and both register the new application's GUID in a static list.
 * deleteApplication removes a GUID from that list, and deleteTempApplications deletes whatever is
 * still listed. Stream reading failures and failed setup steps become JUnit assertion failures
 * instead of being thrown.
 */
package tests.com.norsaro.applinx.server.designtime;

import com.norsaro.applinx.common.GXConsts;
import com.norsaro.applinx.common.designtime.entity.transform.GXTransformDefinition;
import com.norsaro.applinx.common.designtime.entity.transform.pattern.GXTextualPattern;
import com.norsaro.applinx.common.designtime.entity.transform.product.GXClickableDefinition;
import com.norsaro.applinx.common.designtime.exceptions.GXDataRetrievalException;
import com.norsaro.applinx.common.designtime.exceptions.GXDesignTimeException;
import com.norsaro.applinx.common.designtime.message.GXExportApplicationRequest;
import com.norsaro.applinx.common.designtime.message.GXExportResponse;
import com.norsaro.applinx.common.designtime.message.GXFileMessage;
import com.norsaro.applinx.common.designtime.message.GXImportApplicationResponse;
import com.norsaro.applinx.common.designtime.message.GXImportRequest;
import com.norsaro.applinx.common.designtime.model.GXEntityDescriptor;
import com.norsaro.applinx.common.designtime.model.GXIApplicationContext;
import com.norsaro.applinx.common.designtime.model.GXIServerContext;
import com.norsaro.applinx.common.designtime.model.config.GXApplicationConfiguration;
import com.norsaro.applinx.common.designtime.model.config.GXApplicationHostConfiguration;
import com.norsaro.applinx.common.designtime.model.config.hosts.GXAbstractHostConfiguration;
import com.norsaro.applinx.common.designtime.model.config.hosts.GXIDisplayHostConfiguration;
import com.norsaro.applinx.common.designtime.model.config.hosts.GXIHostConfiguration;
import com.norsaro.applinx.common.designtime.model.db.GXAbstractDBConfiguration;
import com.norsaro.applinx.common.designtime.model.db.GXDBConfigurationFactory;
import com.norsaro.applinx.common.designtime.model.db.GXFolderBasedDBConfiguration;
import com.norsaro.applinx.common.designtime.model.db.GXInnerDBConfiguration;
import com.norsaro.applinx.common.designtime.model.db.GXRemoteDBConfiguration;
import com.norsaro.applinx.common.designtime.model.entity.GXAbstractEntity;
import com.norsaro.applinx.common.designtime.model.entity.area.GXScreenAreaAnywhere;
import com.norsaro.applinx.common.designtime.model.entity.connectionpool.GXConnectionPoolEntity;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntity;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntityDescriptor;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntityType;
import com.norsaro.applinx.common.designtime.model.entity.procedure.GXFlowProcedureEntity;
import com.norsaro.applinx.common.designtime.model.entity.procedure.GXPathProcedureEntity;
import com.norsaro.applinx.common.designtime.model.entity.screen.GXSingleScreenEntity;
import com.norsaro.applinx.common.designtime.model.entity.screen.GXTransformationArea;
import com.norsaro.applinx.common.designtime.model.entity.screengroup.GXScreenGroupEntity;
import com.norsaro.applinx.common.designtime.model.entity.transformation.GXTransformationEntity;
import com.norsaro.applinx.common.designtime.model.entity.type.GXConnectionPoolType;
import com.norsaro.applinx.common.designtime.model.entity.type.GXFlowProcedureType;
import com.norsaro.applinx.common.designtime.model.entity.type.GXPathProcedureType;
import com.norsaro.applinx.common.designtime.model.entity.type.GXProgramProcedureType;
import com.norsaro.applinx.common.designtime.model.entity.type.GXScreenGroupType;
import com.norsaro.applinx.common.designtime.model.entity.type.GXSingleScreenType;
import com.norsaro.applinx.common.designtime.model.entity.type.GXTransformationType;
import com.norsaro.applinx.common.flow.path.GXStepNode;
import com.norsaro.util.GXCannotCreateFileException;
import com.norsaro.util.GXFileUtil;
import com.norsaro.util.GXLog;
import com.norsaro.util.GXObjectUtils;
import com.norsaro.util.GXRandom;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

import tests.com.norsaro.applinx.GXApplicationName;
import tests.com.norsaro.applinx.server.messages.GXTestServerContext;
import tests.com.norsaro.junit.GXTest;

public class GXApplicationTestsUtil {
	/**
	 * Null means getServer falls back to GXTestServerContext.instance(), so setServer(null)
	 * restores that default.
	 */
	private static GXIServerContext m_serverCntx = null;
	/**
	 * The only screen group name that isPredefinedEntity treats as built in.
	 */
	private static final String SCREEN_GROUP_NAME = "All";

	/**
	 * GUIDs of applications created here and not yet deleted; addTempApplication keeps it free of
	 * duplicates and deleteTempApplications drains it. Being static, it spans every test in the
	 * same JVM that uses this class.
	 */
	private static List<String> m_tempApplicationGuids = new LinkedList<String>();

	/**
	 * Transformation names that isPredefinedEntity reports as built in; matching is exact and
	 * case-sensitive.
	 */
	private static String[] m_predefinedEntitiesArray = { "DateToCalendar", "DotsToColon", "FormatMessageField", "HyphensToLine", "MenuToLinks", "RemoveStars", "MoreToLink", "PlusToLink" };

	/**
	 * The name is the calling test's id with dots turned into underscores, then "_" and a random
	 * int, so id "Foo.bar" gives "Foo_bar_" plus the number. If no test method is on the stack,
	 * the name is "APPLICATION" followed by a random long.
	 */
	static String createRandomApplicationName() {
		String testId = extractTestId();
		if (testId != null) {
			testId = testId.replace(".", "_");
			// check if full ID is less then 70 length
			if (testId.length() > 70) {
				// Keeps the first 60 and last 4 characters joined by "__", so an id of 100
				// characters becomes 66 characters before the random suffix is appended.
				testId = testId.substring(0, 60) + "__" + testId.substring(testId.length() - 4);
				GXLog.info(GXApplicationTestsUtil.class, "Application name was cropped to: " + testId);
			}

			return testId + "_" + GXRandom.instance().nextPositiveInt();
		}

		return "APPLICATION" + GXRandom.instance().nextPositiveLong();
	}

	public static String createRandomHostName() {
		return "HOST" + GXRandom.instance().nextPositiveLong();
	}

	/**
	 * Default path: random application name, random host name and an inner DB named after the
	 * application. createApplication(GXApplicationConfiguration) registers the result for cleanup.
	 */
	public static GXIApplicationContext createApplication() throws GXDesignTimeException {
		return createApplication(createRandomApplicationConfigration());
	}

	/**
	 * Same as the default path, but the language type is set on the configuration before the
	 * application is added.
	 */
	public static GXIApplicationContext createApplication(int language) throws GXDesignTimeException {
		return createApplication(createRandomApplicationConfigration(language));
	}

	/**
	 * Goes through the host-based builder, so screen trimming and padding removal are off and the
	 * host timeout is 10000, unlike the default path.
	 */
	public static GXIApplicationContext createApplication(GXIHostConfiguration hostConfig) throws GXDesignTimeException {
		GXApplicationConfiguration config = createApplicationConfiguration(hostConfig);

		return createApplication(config);
	}

	private static GXApplicationConfiguration createRandomApplicationConfigration(int language) throws GXDesignTimeException {
		GXApplicationConfiguration config = createRandomApplicationConfigration();

		config.getLanguageConfig().setType(language);

		return config;
	}

	/**
	 * The host name is set through a cast, so getHostConfiguration must return a
	 * GXAbstractHostConfiguration or a ClassCastException follows. What is returned is the
	 * deepClone result, not the object built here.
	 */
	private static GXApplicationConfiguration createApplicationConfiguration(String applName, String hostName, GXAbstractDBConfiguration dbConfig) throws GXDesignTimeException {
		GXApplicationConfiguration config = new GXApplicationConfiguration();
		config.setName(applName);

		GXApplicationHostConfiguration hostConfig = new GXApplicationHostConfiguration();
		((GXAbstractHostConfiguration) hostConfig.getHostConfiguration()).setName(hostName);
		config.setHostConfig(hostConfig);

		config.getRepositoryConfig().setDb(dbConfig);

		return (GXApplicationConfiguration) GXObjectUtils.instance().deepClone(config);
	}

	/**
	 * One generated name drives both the DB configuration and the application, so the Derby folder
	 * path or the inner DB carries the application's own name.
	 */
	public static GXIApplicationContext createApplication(GXAbstractDBConfiguration.GXDBType dbType) throws GXDesignTimeException {
		String appName = createRandomApplicationName();
		GXAbstractDBConfiguration dbConfig = createDbConfig(dbType, appName);

		GXApplicationConfiguration config = createApplicationConfiguration(appName, createRandomHostName(), dbConfig);
		return createApplication(config);
	}

	/**
	 * Only APACHE_DERBY and INNER are handled; any other constant reaches the
	 * UnsupportedOperationException, and the annotation silences the warning about the unlisted
	 * constants. A null dbType throws NullPointerException at the switch.
	 */
	@SuppressWarnings("incomplete-switch")
	private static GXAbstractDBConfiguration createDbConfig(GXAbstractDBConfiguration.GXDBType dbType, String appName) {
		switch (dbType) {
			case APACHE_DERBY:
				return createFolderBasedDBConfiguration(appName);
			case INNER:
				return createInnerDBConfiguration(appName);
		}

		throw new UnsupportedOperationException("DB type not supported");
	}

	/**
	 * GXHostsFactory supplies a display host for the category, which then goes through the same
	 * host-based builder as createApplication(GXIHostConfiguration).
	 */
	public static GXIApplicationContext createApplication(GXAbstractHostConfiguration.GXHostCategory hostCategory) throws GXDesignTimeException {
		GXIDisplayHostConfiguration hostConfig = GXHostsFactory.createHost(hostCategory);

		GXApplicationConfiguration config = createApplicationConfiguration(hostConfig);
		return createApplication(config);
	}

	/**
	 * Every path that needs a specific display host uses this builder. The cast at the display
	 * host assignment requires the host to be a GXAbstractHostConfiguration.
	 */
	private static GXApplicationConfiguration createApplicationConfiguration(GXIHostConfiguration displayHostConfiguration) throws GXDesignTimeException {
		GXApplicationConfiguration config = new GXApplicationConfiguration();
		String applName = createRandomApplicationName();
		config.setName(applName);

		GXApplicationHostConfiguration hostConfig = new GXApplicationHostConfiguration();

		// Keep the trailing spaces for unit tests
		config.getScreenContent().setTrim(false);
		config.getScreenContent().setRemovePaddingChars(false);

		hostConfig.setTimeout(10000);
		hostConfig.setDisplayHostConfiguration((GXAbstractHostConfiguration) displayHostConfiguration);

		config.setHostConfig(hostConfig);
		config.getRepositoryConfig().setDb(createInnerDBConfiguration(applName));

		return (GXApplicationConfiguration) GXObjectUtils.instance().deepClone(config);
	}

	/**
	 * The application and its inner DB share one generated name, while the host gets a separate
	 * random name.
	 */
	private static GXApplicationConfiguration createRandomApplicationConfigration() throws GXDesignTimeException {
		String applicationName = createRandomApplicationName();

		return createApplicationConfiguration(applicationName, createRandomHostName(), createInnerDBConfiguration(applicationName));
	}

	public static String extractTestId() {
		StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
		for (StackTraceElement stackTraceElement : stackElements) {
			String clsName = stackTraceElement.getClassName();
			String methodName = stackTraceElement.getMethodName();
			try {
				Class<?> cls = Class.forName(clsName);
				// getMethod only finds public methods without parameters, which fits JUnit 4 test
				// methods. Frames from methods that take parameters throw NoSuchMethodException
				// and are skipped.
				Method method = cls.getMethod(methodName);
				Test test = method.getAnnotation(Test.class);
				GXTest gxtest = method.getAnnotation(GXTest.class);

				if (gxtest != null) {
					return gxtest.id();
				}
				if (test != null) {
					return method.getDeclaringClass().getSimpleName() + "_" + methodName;
				}
			} catch (Exception e) {

			}
		}
		return null;
	}

	public static GXAbstractDBConfiguration createFileBasedDBConfiguration(String applName) {
		return null;
	}

	/**
	 * Starts from the factory's APACHE_DERBY defaults and replaces every "<application-name>" in
	 * the path with the given name. A path without that placeholder is kept unchanged.
	 */
	public static GXAbstractDBConfiguration createFolderBasedDBConfiguration(String applName) {
		GXFolderBasedDBConfiguration dbConfig = (GXFolderBasedDBConfiguration) GXDBConfigurationFactory.instance().createConfiguration(GXAbstractDBConfiguration.GXDBType.APACHE_DERBY);
		String path = dbConfig.getPath();
		path = path.replace("<application-name>", applName);
		dbConfig.setPath(path);
		return dbConfig;
	}

	/**
	 * The inner DB is tied to the application only by name, so callers pass the same name they
	 * give the application configuration.
	 */
	public static GXAbstractDBConfiguration createInnerDBConfiguration(String appName) {
		GXInnerDBConfiguration dbConfig = (GXInnerDBConfiguration) GXDBConfigurationFactory.instance().createConfiguration(GXAbstractDBConfiguration.GXDBType.INNER);
		dbConfig.setApplicationName(appName);
		return dbConfig;
	}

	/**
	 * Returns the factory defaults for MS SQL Server without further changes.
	 */
	public static GXAbstractDBConfiguration createRemoteMsSqlDBConfiguration() {
		GXRemoteDBConfiguration dbConfig = (GXRemoteDBConfiguration) GXDBConfigurationFactory.instance().createConfiguration(GXAbstractDBConfiguration.GXDBType.MS_SQL_SERVER);
		return dbConfig;
	}

	/**
	 * The context is looked up again by name right after adding, so config must carry a name the
	 * server can resolve. Its GUID is then registered for cleanup.
	 */
	public static GXIApplicationContext createApplication(GXApplicationConfiguration config) throws GXDesignTimeException {
		getServer().addApplication(config);

		GXIApplicationContext application = getServer().getApplicationByName(config.getName());
		addTempApplication(application.getGuid());
		return application;
	}

	/**
	 * True for a transformation named like one of the eight built-in names, or for a screen group
	 * named "All". A transformation "RemoveStars" is predefined, but a screen group "RemoveStars"
	 * is not.
	 */
	public static boolean isPredefinedEntity(GXIEntityDescriptor entitiyDesc) {
		String entitiyName = entitiyDesc.getName();
		GXIEntityType entityType = entitiyDesc.getEntityType();

		if (entityType.equals(GXTransformationType.instance())) {
			for (String name : m_predefinedEntitiesArray) {
				if (name.equals(entitiyName))
					return true;
			}
		}
		if (entityType.equals(GXScreenGroupType.instance())) {
			if (SCREEN_GROUP_NAME.equals(entitiyName))
				return true;
		}

		return false;
	}

	public static boolean isPredefinedEntity(GXIEntity entity) {
		return isPredefinedEntity(entity.getDescriptor());
	}

	/**
	 * Creates a default application and switches its repository to a GXZ file through
	 * makeGXZApplicationContext.
	 */
	public static GXIApplicationContext createGXZApplicationContext() throws GXDesignTimeException, IOException {

		GXIApplicationContext application = GXApplicationTestsUtil.createApplication();

		application = makeGXZApplicationContext(application);

		return application;
	}

	/**
	 * Works on a deep clone of the current configuration and exports entities with a null
	 * argument. It then points the clone's repository at the GXZ file under the server home and
	 * hands both the clone and the export to updateConfiguration. Any failure is logged and turned
	 * into Assert.fail, so the return line runs only on success. The result is looked up again by
	 * GUID instead of returning the passed context.
	 */
	public static GXIApplicationContext makeGXZApplicationContext(GXIApplicationContext applicationContext) throws GXDesignTimeException {
		GXApplicationConfiguration newApplicationConfiguration;
		try {
			String gxzFilename;
			newApplicationConfiguration = (GXApplicationConfiguration) GXObjectUtils.instance().deepClone(applicationContext.getConfiguration());

			GXExportResponse response = applicationContext.exportEntities(null);

			gxzFilename = GXApplicationTestsUtil.getApplicationGXZPath(applicationContext.getName());

			newApplicationConfiguration.getRepositoryConfig().setUseGXZAsRepository(true);
			newApplicationConfiguration.getRepositoryConfig().setGxzFileName(gxzFilename);

			applicationContext.updateConfiguration(newApplicationConfiguration, response, false);

		} catch (Exception e) {
			GXLog.debug(GXApplicationTestsUtil.class, e.getMessage(), e);
			Assert.fail(MessageFormat.format("Creating an application failed at main class: \n{0} \n the following exception was thrown: \n{1}", GXApplicationTestsUtil.class, e.getMessage()));
		}

		return getServer().getApplication(applicationContext.getGuid());
	}

	/**
	 * Edits the configuration returned by getConfiguration in place: it becomes editable and moves
	 * from the GXZ repository to a fresh inner DB named after the application, then
	 * updateConfiguration applies it with true. copyApplication repeats these steps for its
	 * editable case.
	 */
	public static void makeApplicationEditable(GXIApplicationContext application) throws GXDesignTimeException {
		GXApplicationConfiguration config = application.getConfiguration();

		config.setEditable(true);
		config.getRepositoryConfig().setUseGXZAsRepository(false);
		config.getRepositoryConfig().setDb(GXApplicationTestsUtil.createInnerDBConfiguration(application.getName()));

		application.updateConfiguration(config, null, true);
	}

	/**
	 * Appends "ApplinX.gxz" to GXZ_DEFAULT_PATH and replaces every "<application-name>" with the
	 * name. The server home directory is then prefixed by plain string concatenation.
	 */
	public static String getApplicationGXZPath(String applicationName) {
		String gxzDefaultPath = GXConsts.GXZ_DEFAULT_PATH + "ApplinX.gxz";
		gxzDefaultPath = gxzDefaultPath.replace("<application-name>", applicationName);

		return getServer().getServerHomeDirectory() + gxzDefaultPath;
	}

	/**
	 * Applies the same placeholder substitution to the trace-files default path and prefixes the
	 * server home directory.
	 */
	public static String getApplicationRecordsPath(String applicationName) {
		String traceDefaultPath = GXConsts.TRACE_FILES_DEFAULT_PATH;
		traceDefaultPath = traceDefaultPath.replace("<application-name>", applicationName);

		return getServer().getServerHomeDirectory() + traceDefaultPath;
	}

	public static String getServerTempPath() {
		return getServer().getServerHomeDirectory() + "temp";
	}

	public static void setServer(GXIServerContext serverCntx) {
		m_serverCntx = serverCntx;
	}

	/**
	 * Every helper calls this when it runs, so a server set by setServer applies to all later
	 * calls from any test sharing this class.
	 */
	private static GXIServerContext getServer() {
		return m_serverCntx == null ? GXTestServerContext.instance() : m_serverCntx;
	}

	/**
	 * Creates an applicationContext with one of each top level entity type (see
	 * {@link GXIEntityType}).<br>
	 * All entities contain predefined settings only.
	 * 
	 * @return The created applicationContext
	 * @throws GXDesignTimeException
	 *             if failing to create application context
	 */
	public static GXIApplicationContext createApplicationContextWithEntityRefernces() throws GXDesignTimeException {
		// Seven entities are built detached first; nothing is stored until
		// applicationContext.createEntity is called for each, in the order the references below
		// require.
		GXIApplicationContext applicationContext = createApplication();

		GXConnectionPoolEntity connectionPool = (GXConnectionPoolEntity) createEntity(applicationContext, GXConnectionPoolType.instance(), "myConnectionPool");
		GXSingleScreenEntity screen = (GXSingleScreenEntity) createEntity(applicationContext, GXSingleScreenType.instance(), "myScreen");
		GXScreenGroupEntity group = (GXScreenGroupEntity) createEntity(applicationContext, GXScreenGroupType.instance(), "myGroup");
		// Roots are initialized before storing; the path's root is needed because the step node
		// added later hangs off getFlowRoot().
		GXIEntity flow = createEntity(applicationContext, GXFlowProcedureType.instance(), "myFlow");
		((GXFlowProcedureEntity) flow).initRoot();
		GXPathProcedureEntity path = (GXPathProcedureEntity) createEntity(applicationContext, GXPathProcedureType.instance(), "myPath");
		path.initRoot();
		// Before storing, the transformation gets a definition with a textual pattern and a
		// clickable product.
		GXIEntity transformation = createEntity(applicationContext, GXTransformationType.instance(), "myTransformation");
		((GXTransformationEntity) transformation).setDefinition(new GXTransformDefinition());
		((GXTransformationEntity) transformation).getDefinition().setPattern(new GXTextualPattern());
		((GXTransformationEntity) transformation).getDefinition().setProductDefinition(new GXClickableDefinition());
		GXIEntity program = createEntity(applicationContext, GXProgramProcedureType.instance(), "myProgram");

		// The connection pool is stored first, so it is already a stored entity when the path
		// points at its descriptor.
		applicationContext.createEntity(connectionPool);

		applicationContext.createEntity(transformation);
		List<GXTransformationArea> screenTransformations = new ArrayList<GXTransformationArea>();
		// The area covers the screen anywhere and links the transformation, already stored, to the
		// group's descriptor, with its own GUID taken from the context.
		GXTransformationArea transformationArea = new GXTransformationArea(new GXScreenAreaAnywhere(), transformation.getDescriptor(), group.getDescriptor(), applicationContext.createGuid());
		screenTransformations.add(transformationArea);
		// The group is created, given its regions, then updated. The references returned by
		// createEntity and updateEntity replace the local ones, and the screen joins the updated
		// group's descriptor.
		group = (GXScreenGroupEntity) applicationContext.createEntity(group);
		group.setRegions(screenTransformations);
		group = (GXScreenGroupEntity) applicationContext.updateEntity(group);
		screen.addScreenGroup(group.getDescriptor());

		// The screen is stored only after it has joined the group, and the stored instance becomes
		// the path step's source.
		screen = (GXSingleScreenEntity) applicationContext.createEntity(screen);

		path.setConnectionPool(connectionPool.getDescriptor());
		// The step node shares the path root's object table and names the stored screen as its
		// source. It is added under the root before the path is stored.
		GXStepNode stepNode = new GXStepNode("node", path.getFlowRoot().getObjectTable());
		stepNode.setSourceScreen(screen.getDescriptor());
		path.getFlowRoot().addChild(stepNode);
		applicationContext.createEntity(path);

		// The flow and program are stored last, with no links to the other entities.
		applicationContext.createEntity(flow);
		applicationContext.createEntity(program);

		return applicationContext;
	}

	/**
	 * The parent defaults to the application's root descriptor.
	 */
	public static GXIEntity createEntity(GXIApplicationContext applicationContext, GXIEntityType entityType, String entityName) throws GXDesignTimeException {
		return createEntity(applicationContext, entityType, entityName, applicationContext.getRoot());
	}

	/**
	 * Only builds the entity: a descriptor holding a new GUID from the context, the name, the type
	 * and the parent's GUID is attached to the type's new instance. Nothing is stored, so callers
	 * pass the result to applicationContext.createEntity. The cast requires newEntity to return a
	 * GXAbstractEntity subclass.
	 */
	public static GXIEntity createEntity(GXIApplicationContext applicationContext, GXIEntityType entityType, String entityName, GXIEntityDescriptor parent) throws GXDesignTimeException {
		GXEntityDescriptor descriptor = new GXEntityDescriptor(applicationContext, applicationContext.createGuid(), entityName, entityType, parent.getGuid());
		GXAbstractEntity entity = (GXAbstractEntity) entityType.newEntity();
		entity.setDescriptor(descriptor);
		return entity;
	}

	/**
	 * Looks the context up by GUID and deletes it along with its host and files.
	 */
	public static void deleteApplication(String guid) throws GXDesignTimeException, GXDataRetrievalException {
		deleteApplication(getServer().getApplication(guid));
	}

	public static void deleteApplication(GXIApplicationContext application) throws GXDesignTimeException, GXDataRetrievalException {
		deleteApplication(application, true, true);
	}

	/**
	 * The flags go straight to the server. Afterwards the GUID leaves the temp list so
	 * deleteTempApplications does not try it again; if the server call throws, the GUID stays
	 * listed.
	 */
	public static void deleteApplication(GXIApplicationContext application, boolean deleteHost, boolean deleteFiles) throws GXDesignTimeException, GXDataRetrievalException {
		getServer().deleteApplication(application, deleteHost, deleteFiles);
		removeTempApplication(application.getGuid());
	}

	/**
	 * Creates an application context with one entity of the provided type.<br>
	 * 
	 * @param entityType
	 *            The entity type (see {@link #createEntity(GXIApplicationContext, GXIEntityType, String)} for values)
	 * @return The created application context
	 * @throws GXDesignTimeException
	 */
	public static GXIApplicationContext createApplicationContextWithOneEntity(GXIEntityType entityType) throws GXDesignTimeException {
		// The single entity is named "myEntity" and sits under the application root.
		GXIApplicationContext applicationContext = createApplication();

		GXIEntity entity = createEntity(applicationContext, entityType, "myEntity");
		applicationContext.createEntity(entity);

		return applicationContext;
	}

	/**
	 * Imports under a random name. With isEditable, makeApplicationEditable then moves it to an
	 * inner DB repository.
	 */
	public static GXIApplicationContext importApplication(InputStream is, boolean isEditable) throws GXDesignTimeException {
		GXIApplicationContext application = importApplication(is);

		if (isEditable)
			makeApplicationEditable(application);

		return application;
	}

	public static GXIApplicationContext importApplication(InputStream is) throws GXDesignTimeException {
		return importApplication(is, null);
	}

	/**
	 * Reads the whole stream into memory first. An IOException fails the test, and the return null
	 * after Assert.fail only satisfies the compiler, because fail throws. A null name becomes a
	 * random test-derived name.
	 */
	public static GXIApplicationContext importApplication(InputStream is, String applicationName) throws GXDesignTimeException {
		byte[] applicationContents;
		try {
			applicationContents = GXFileUtil.readEntireStream(is);
		} catch (IOException ex) {
			Assert.fail("Faile to import application");
			return null;
		}

		return importApplication(applicationContents, applicationName == null ? createRandomApplicationName() : applicationName);
	}

	public static GXIApplicationContext createApplicationFromGXZ(InputStream gxzRes) throws GXDesignTimeException {
		// Defaults to no specific host category and language type 9.
		return createApplicationFromGXZ(gxzRes, null, 9);
	}

	/**
	 * With a host category, the language is set on the configuration before the application is
	 * added. Without one, a default application is created first and its language is changed
	 * through updateConfiguration. In both branches a language of zero or less keeps the
	 * configuration's default. The stream is then imported as entities, and a read failure fails
	 * the test.
	 */
	public static GXIApplicationContext createApplicationFromGXZ(InputStream gxzRes, GXAbstractHostConfiguration.GXHostCategory hostType, int language) throws GXDesignTimeException {
		GXIApplicationContext application = null;

		if (hostType != null) {
			GXIDisplayHostConfiguration hostConfig = GXHostsFactory.createHost(hostType);
			GXApplicationConfiguration config = GXApplicationTestsUtil.createApplicationConfiguration(hostConfig);

			if (language > 0) {
				config.getLanguageConfig().setType(language);
			}

			application = GXApplicationTestsUtil.createApplication(config);
		} else {
			application = GXApplicationTestsUtil.createApplication();
			if (language > 0) {
				GXApplicationConfiguration config = application.getConfiguration();
				config.getLanguageConfig().setType(language);
				application.updateConfiguration(config, null, false);
			}
		}

		try {
			application.importEntities(createImportEntitiesRequest(gxzRes), null);
		} catch (IOException ex) {
			Assert.fail("Faile to import gxz file");
		}
		return application;
	}

	/**
	 * Before the stream's entities are imported, the target is made editable, which also replaces
	 * its repository with a fresh inner DB.
	 */
	public static GXIApplicationContext importEntities(GXIApplicationContext appCntx, InputStream gxzRes) throws GXDesignTimeException {
		try {
			makeApplicationEditable(appCntx);
			appCntx.importEntities(createImportEntitiesRequest(gxzRes), null);
		} catch (IOException ex) {
			Assert.fail("Faile to import gxz file");
		}
		return appCntx;
	}

	public static GXIApplicationContext importApplication(byte[] applicationContents) throws GXDesignTimeException {
		return importApplication(applicationContents, null);
	}

	/**
	 * Sends the name and content to the server and registers the returned GUID for cleanup. It
	 * then returns the context looked up by that GUID.
	 */
	public static GXIApplicationContext importApplication(byte[] applicationContents, String applicationName) throws GXDesignTimeException {
		applicationName = applicationName == null ? createRandomApplicationName() : applicationName;
		GXImportRequest req = new GXImportRequest();
		req.setApplicationName(applicationName);
		req.setFileContent(applicationContents);

		GXImportApplicationResponse importRes = getServer().importApplication(req);

		addTempApplication(importRes.getAppDescriptor().getGuid());

		return getServer().getApplication(importRes.getAppDescriptor().getGuid());
	}

	/**
	 * The request carries only the file content, with no application name or GUID.
	 */
	public static GXImportRequest createImportEntitiesRequest(InputStream stream) throws IOException {
		GXImportRequest importRequest = new GXImportRequest();

		byte[] bytes = GXFileUtil.readEntireStream(stream);
		importRequest.setFileContent(bytes);
		return importRequest;
	}

	/**
	 * withNameAndGuid defaults to true.
	 */
	public static GXExportResponse exportApplication(GXIApplicationContext applicationContext, boolean withEntities) throws GXDesignTimeException {
		return exportApplication(applicationContext, withEntities, true);
	}

	/**
	 * The export never uses a replay file and never limits itself to selected entities, while the
	 * application's replay files are passed along. A missing or empty file content fails the test
	 * instead of being returned.
	 */
	public static GXExportResponse exportApplication(GXIApplicationContext applicationContext, boolean withEntities, boolean withNameAndGuid) throws GXDesignTimeException {
		GXExportApplicationRequest request = new GXExportApplicationRequest();
		request.setWithEntities(withEntities);
		request.setUseReplayFile(false);
		request.setWithNameAndGuid(withNameAndGuid);
		request.setSelectedEntities(false);
		request.setReplayFiles(applicationContext.getReplayFiles());

		GXExportResponse response = applicationContext.exportApplication(request);
		Assert.assertNotNull(response);
		Assert.assertNotNull(response.getFileContent());
		Assert.assertFalse("Make sure that some data was returned", response.getFileContent().length == 0);

		return response;
	}

	public static GXIApplicationContext replaceApplication(GXIApplicationContext applicationContext, GXExportResponse exportResponse) throws GXDesignTimeException {
		return replaceApplication(applicationContext, exportResponse.getFileContent());
	}

	/**
	 * The request carries the existing application's name and GUID, so replaceApplication targets
	 * that application. The context is fetched again by GUID afterwards.
	 */
	public static GXIApplicationContext replaceApplication(GXIApplicationContext appCntx, byte[] data) throws GXDesignTimeException {
		GXImportRequest req = new GXImportRequest();
		req.setApplicationGuid(appCntx.getGuid());
		req.setApplicationName(appCntx.getName());
		req.setFileContent(data);

		appCntx.replaceApplication(req);

		return getServer().getApplication(appCntx.getGuid());
	}

	/**
	 * Defaults to copying with entities and leaving the copy non-editable.
	 */
	public static GXIApplicationContext copyApplication(GXApplicationName name) throws GXDesignTimeException {
		return copyApplication(name, true, false);
	}

	/**
	 * Looks the application up by the enum's toString, and a missing application fails the test.
	 * In the MessageFormat pattern the doubled quote prints a single apostrophe.
	 */
	public static GXIApplicationContext copyApplication(GXApplicationName name, boolean withEntities, boolean editable) throws GXDesignTimeException {
		GXIApplicationContext application = getServer().getApplicationByName(name.toString());

		if (application == null) {
			Assert.fail(MessageFormat.format("Application {0} doesn''t exists", name));
		}

		return copyApplication(application, withEntities, editable);
	}

	/**
	 * Exports without name and GUID, then imports the bytes under a new random name. With editable
	 * set, the copy gets the same configuration changes as makeApplicationEditable.
	 */
	public static GXIApplicationContext copyApplication(GXIApplicationContext application, boolean withEntities, boolean editable) throws GXDesignTimeException {
		GXExportResponse response = GXApplicationTestsUtil.exportApplication(application, withEntities, false);
		GXIApplicationContext importedApplication = GXApplicationTestsUtil.importApplication(new ByteArrayInputStream(response.getFileContent()));

		if (editable) {
			GXApplicationConfiguration config = importedApplication.getConfiguration();

			config.setEditable(editable);
			config.getRepositoryConfig().setUseGXZAsRepository(false);
			config.getRepositoryConfig().setDb(GXApplicationTestsUtil.createInnerDBConfiguration(importedApplication.getName()));

			importedApplication.updateConfiguration(config, null, true);
		}

		addTempApplication(importedApplication.getGuid());

		return importedApplication;
	}

	/**
	 * The contains scan keeps each GUID once; on a LinkedList it is linear in the list length.
	 */
	private static void addTempApplication(String appGuid) {
		// An application copied by copyApplication is already listed by the import.
		if (!m_tempApplicationGuids.contains(appGuid))
			m_tempApplicationGuids.add(appGuid);
	}

	private static void removeTempApplication(String appGuid) {
		m_tempApplicationGuids.remove(appGuid);
	}

	/**
	 * Iterates over a copy because each successful deletion calls removeTempApplication, and
	 * removing from the list being iterated would throw ConcurrentModificationException. A failure
	 * for one GUID is logged, naming the application if it was found and the GUID otherwise, and
	 * the loop continues. The final clear also drops GUIDs whose deletion failed, so they are not
	 * retried. The outer catch keeps any error from reaching the caller.
	 */
	public static void deleteTempApplications() {
		try {
			List<String> tempApplicationGuids = new LinkedList<String>(GXApplicationTestsUtil.m_tempApplicationGuids);

			for (String appGuid : tempApplicationGuids) {
				GXIApplicationContext application = null;
				try {
					application = getServer().getApplication(appGuid);
					deleteTempApplication(application);
				} catch (Exception ex) {
					GXLog.exception(GXApplicationTestsUtil.class, ex, MessageFormat.format("Could not clean up temp application {0}: {1}", application != null ? application.getName() : appGuid, ex.getMessage()));
				}
			}
			GXApplicationTestsUtil.m_tempApplicationGuids.clear();

		} catch (Throwable ex) {
			GXLog.exception(GXApplicationTestsUtil.class, ex, "Could not clean up temp applications: " + ex.getMessage());
		}
	}

	/**
	 * A null context is skipped. Otherwise deletion goes through deleteApplication(String), which
	 * looks the application up again by GUID.
	 */
	protected static void deleteTempApplication(GXIApplicationContext application) throws GXDesignTimeException {
		if (application != null) {
			deleteApplication(application.getGuid());
		}
	}

	/**
	 * Always uses an AS400 host and language type 9. The application is reloaded after the
	 * three-argument overload has copied the database file in.
	 */
	public static GXIApplicationContext createApplicationWithInnerDb(InputStream innerdbRes, GXAbstractDBConfiguration.GXDBType dbType) throws GXDesignTimeException {
		GXIApplicationContext application = createApplicationWithInnerDb(innerdbRes, GXAbstractHostConfiguration.GXHostCategory.AS400, 9);

		application.reload();
		return application;
	}

	/**
	 * The application is created and loaded before its inner DB file is overwritten on the server;
	 * the two-argument overload reloads afterwards.
	 */
	public static GXIApplicationContext createApplicationWithInnerDb(InputStream innerdbRes, GXAbstractHostConfiguration.GXHostCategory hostType, int language) throws GXDesignTimeException {
		GXIDisplayHostConfiguration hostConfig = GXHostsFactory.createHost(hostType);
		GXApplicationConfiguration config = GXApplicationTestsUtil.createApplicationConfiguration(hostConfig);

		// The repository is set again to an inner DB named after the configuration. The language
		// is set unconditionally, unlike in createApplicationFromGXZ.
		GXAbstractDBConfiguration dbConfig = createDbConfig(GXAbstractDBConfiguration.GXDBType.INNER, config.getName());
		config.getRepositoryConfig().setDb(dbConfig);
		config.getLanguageConfig().setType(language);

		GXIApplicationContext application = createApplication(config);
		application.load();

		String serverHome = getServer().getServerHomeDirectory();
		String dbRelativePath = null;

		// The cast holds because the INNER case of createDbConfig returns an inner DB
		// configuration. Its file name is resolved against the server home.
		GXInnerDBConfiguration innerDb = (GXInnerDBConfiguration) config.getRepositoryConfig().getDb();
		dbRelativePath = innerDb.getFileName();

		// Any existing file at the target path is deleted through the test server context before
		// the new content is written. This requires getServer() to return a GXTestServerContext.
		File targetDb = new File(serverHome, dbRelativePath);

		// try to copy
		try {
			((GXTestServerContext) getServer()).deleteServerFiles(Arrays.asList(targetDb.getPath()));

			GXFileMessage fileMessage = new GXFileMessage();
			fileMessage.setFileName(targetDb.getPath());
			try {
				fileMessage.setFileContent(GXFileUtil.readEntireStream(innerdbRes));
			} catch (IOException ex) {
				// Wrapping the read failure in GXCannotCreateFileException lets a single catch
				// turn both read and write failures into a test failure that names the target
				// path.
				throw new GXCannotCreateFileException(ex.getMessage(), ex);
			}

			((GXTestServerContext) getServer()).createServerFiles(Arrays.asList(fileMessage));
		} catch (GXCannotCreateFileException e) {
			Assert.fail("Can't copy DB to " + targetDb.getAbsolutePath() + "-" + e.getMessage());
		}

		return application;
	}

	/**
	 * Delegates the whole creation to GXApplicationFromGCT.
	 */
	public static GXIApplicationContext createApplicationFromGCT(InputStream is, String fileName) throws GXDesignTimeException, GXDataRetrievalException,
			IOException {
		return GXApplicationFromGCT.createApplicationFromGCT(is, fileName);
	}
}
