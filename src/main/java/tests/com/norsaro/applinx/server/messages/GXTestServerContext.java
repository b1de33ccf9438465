package tests.com.norsaro.applinx.server.messages;

import com.norsaro.applinx.baseobject.GXVariable;
import com.norsaro.applinx.common.designtime.exceptions.GXDataRetrievalException;
import com.norsaro.applinx.common.designtime.exceptions.GXDesignTimeException;
import com.norsaro.applinx.common.designtime.message.GXFileMessage;
import com.norsaro.applinx.common.designtime.message.notification.GXServerRecordingMessage;
import com.norsaro.applinx.common.designtime.model.GXApplicationDescriptor;
import com.norsaro.applinx.common.designtime.model.config.hosts.GXIHostConfiguration;
import com.norsaro.applinx.common.designtime.model.config.server.GXServerLogConfiguration;
import com.norsaro.applinx.common.designtime.model.performance.GXAdditionalServerInformation;
import com.norsaro.applinx.common.designtime.model.performance.GXProcessInformation;
import com.norsaro.applinx.common.message.GXCommunicationException;
import com.norsaro.applinx.common.runtime.GXScreenClassesInitiator;
import com.norsaro.applinx.server.utilities.GXConsoleServerContext;
import com.norsaro.util.GXLog;
import com.norsaro.util.GXLog4jLevel;
import com.norsaro.util.GXSerializationUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.junit.Assert;

import tests.com.norsaro.GXTestsConfig;

/**
 * Server context used when unit tests are executed. Provides common test environment for all test methods in
 * a single jvm at a time.
 *
 * 
 */
public class GXTestServerContext extends GXConsoleServerContext {

    /**
     * Key names of the connection map built by getConnectAndAuthenticateKey and read back in
     * connectAndAuthenticate().
     */
    protected static final String PORT = "port";
    protected static final String HOST = "host";
    protected static final String USER = "user";
    protected static final String PASSWORD = "password";

    /**
     * Holder class for lazy initialization of the server context instance
     */
    protected static class GXTestServersContextHolder {
        /*
         *  Server contexts, keyed by the host, port, user and password used to connect and authenticate.
         */
        public static final ConcurrentMap<Map<String, String>, GXTestServerContext> INSTANCE = new ConcurrentHashMap<Map<String, String>, GXTestServerContext>();
    }

    /**
     * 
     * @param host
     * @param port
     * @param user
     * @param password
     * @return unmodifiable key for connect and authenticate method, with parameter supplied.
     */
    private static Map<String, String> getConnectAndAuthenticateKey(String host, String port, String user, String password) {
        // The key is a map, so two calls with the same four values give equal keys and find the
        // same context. Keys of a hash map must not change once stored, hence the unmodifiable
        // wrapper.
        SortedMap<String, String> key = new TreeMap<String, String>();
        key.put(PORT, port);
        key.put(HOST, host);
        key.put(USER, user);
        key.put(PASSWORD, password);
        return Collections.unmodifiableMap(key);
    }

    /**
     * @return the only existing instance if exactly one test connection was created in this JVM, otherwise the instance for the
     *         default connection settings of {@link GXTestsConfig}.
     */
    public static GXTestServerContext instance() {
        // With exactly one stored context, that one is returned whatever its settings. With none
        // or several, the default settings are used, and a context is created and connected if
        // none exists for them.
        if (GXTestServersContextHolder.INSTANCE.size() == 1) {
            return new ArrayList<GXTestServerContext>(GXTestServersContextHolder.INSTANCE.values()).get(0);
        }
        return GXTestServerContext.instance(GXTestsConfig.APX_SERVER_ADDRESS, GXTestsConfig.APX_SERVER_PORT, GXTestsConfig.APX_USER,
                GXTestsConfig.APX_PASSWORD);
    }

    /**
     * @param address
     *            - address of the server to connect to. If null or empty assume to be {@link GXTestsConfig#APX_SERVER_ADDRESS}
     * @param port
     *            - port string of the server to connect to. If null or empty assume to be {@link GXTestsConfig#APX_SERVER_PORT}.
     * @param user
     *            - user string with which to authenticate to the server. If null or empty assume to be {@link GXTestsConfig#APX_USER}
     * @param password
     *            - password string server to authenticate to. If null or empty assume to be {@link GXTestsConfig#APX_PASSWORD}
     * @return existing instance if such instance was already created to the supplied host, port, user and password, otherwise - create new instance,
     *         store it in the INSTANCE map by key, returned from {@link #getConnectAndAuthenticateKey(String, String, String, String)}
     */
    public static GXTestServerContext instance(String address, String port, String user, String password) {
        // Defaults are applied before the key is built, so null, "" and the default value all lead
        // to the same context.
        address = getValueOrDefault(address, GXTestsConfig.APX_SERVER_ADDRESS);
        port = getValueOrDefault(port, GXTestsConfig.APX_SERVER_PORT);
        user = getValueOrDefault(user, GXTestsConfig.APX_USER);
        password = getValueOrDefault(password, GXTestsConfig.APX_PASSWORD);
        Map<String, String> cnKey = getConnectAndAuthenticateKey(address, port, user, password);
        // A context is created only when no entry exists for the key. The constructor connects, so
        // a failed connection throws before put and nothing is stored.
        if (!GXTestServersContextHolder.INSTANCE.containsKey(cnKey)) {
            GXTestServersContextHolder.INSTANCE.put(cnKey, new GXTestServerContext(address, port, user, password));
        }
        return GXTestServersContextHolder.INSTANCE.get(cnKey);
    }

    /**
     * Only null and "" count as missing; a whitespace-only value is kept as given.
     */
    private static String getValueOrDefault(String value, String defaultValue) {
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    /**
     * The class initiator is set before connecting, so it is in place before this context's first
     * exchange with the server.
     */
    private GXTestServerContext(String address, String port, String user, String password) {
        GXSerializationUtils.setClassInitiator(new GXScreenClassesInitiator());
        connectAndAuthenticate(address, port, user, password);
    }

    /**
     * One per context, so each context keeps the connection to its own server.
     */
    private GXTestCommunicator m_communicator = new GXTestCommunicator();

    @Override
    public GXTestCommunicator getCommunicator() {
        return m_communicator;
    }

    @Override
    public String getServerHomeDirectory() {
        // A remote server gets only the separator; a local one gets its home directory with a
        // trailing separator, so callers can append names directly.
        if (!isConnectedToLocalHost()) {
            return File.separator;
        }
        return super.getServerHomeDirectory() + File.separator;
    }

    /**
     * Connects and authenticates to the server. It can send requests to server only after that.
     * 
     * @param address
     *            - address of the server to connect to.
     * @param port
     *            - port string of the server to connect to.
     * @param user
     *            - user string with which to authenticate to the server.
     * @param password
     *            - password string server to authenticate to.
     */
    public void connectAndAuthenticate(String address, String port, String user, String password) {
        // The port string is converted to an int here. Checked exceptions are logged and rethrown
        // unchecked, so the constructor and tests need not declare them.
        try {
            connectAndAuthenticate(address, GXTestsConfig.asInt(port), user, password);
        } catch (GXDesignTimeException | GXCommunicationException e) {
            GXLog.exception(this, e, e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * Connects and authenticates with the settings of the only existing connection, or with the default settings otherwise
     */
    public void connectAndAuthenticate() {
        // Same selection rule as instance(). Stored keys already hold defaults for missing values,
        // so none of the four lookups is null.
        if (GXTestServersContextHolder.INSTANCE.size() == 1) {
            Map<String, String> authKey = new ArrayList<Map<String, String>>(GXTestServersContextHolder.INSTANCE.keySet()).get(0);
            connectAndAuthenticate(authKey.get(HOST), authKey.get(PORT), authKey.get(USER), authKey.get(PASSWORD));

        } else {
            connectAndAuthenticate(GXTestsConfig.APX_SERVER_ADDRESS, GXTestsConfig.APX_SERVER_PORT, GXTestsConfig.APX_USER, GXTestsConfig.APX_PASSWORD);
        }
    }

    /**
     * @return whether the communicator is connected to the local host
     */
    public boolean isConnectedToLocalHost() {
        return getCommunicator().isConnectedToLocalHost();
    }

    /**
     * @return current server time in milliseconds
     */
    public long getServerTimeMillis() throws GXDesignTimeException {
        return getCommunicator().getServerTimeMillis();
    }

    /**
     * 
     * @param serverSourcePath
     * @param serverDestPath
     * @param fileName
     *            name of the file in the source path to copy return total files copied.
     * @throws GXDesignTimeException
     */
    public int copyServerFiles(String serverSourcePath, String serverDestPath, String fileName) throws GXDesignTimeException {
        // The source is serverSourcePath + separator + fileName. Returns 0 when nothing is found,
        // whether the result is null or empty; otherwise returns the number of files handed to
        // createServerFiles.
        List<GXFileMessage> files = getServerFiles(serverSourcePath + File.separator + fileName);
        if (files != null && files.size() != 0) {
            if (files.size() == 1) {
                GXFileMessage singleFile = files.get(0);
                singleFile.setFileName(serverDestPath + File.separator + fileName);
            } else {// Expand - not handled
                for (GXFileMessage singleFile : files) {
                    singleFile.setFileName(serverDestPath + File.separator + fileName);
                }
            }
            createServerFiles(files);
            return files.size();
        }
        return 0;
    }

    /**
     * 
     * @param path
     * @return the files found at the given server path
     * @throws GXDesignTimeException
     */
    public List<GXFileMessage> getServerFiles(String path) throws GXDesignTimeException {
        return getCommunicator().getServerFiles(path);

    }

    public void deleteServerFiles(List<String> paths) throws GXDesignTimeException {
        getCommunicator().deleteServerFiles(paths);
    }

    /**
     * 
     * @param files
     *            files to create on the server, created with {@link GXFileMessage#GXFileMessage()}.
     * @throws GXDesignTimeException
     */
    public void createServerFiles(List<GXFileMessage> files) throws GXDesignTimeException {
        getCommunicator().createServerFiles(files);

    }

    /**
     * 
     * @param renamedFile
     *            - full file path, relative to server home, respect the server delimiter. Rename is supported for only 1 file
     * @throws GXDesignTimeException
     */
    public void renameServerFile(String originalFile, String renamedFile) throws GXDesignTimeException {
        List<GXFileMessage> serverFiles = getCommunicator().getServerFiles(originalFile);
        // The test fails here unless exactly one file matches. The original is deleted before the
        // copy is created, so a failing create leaves neither file; the content survives only in
        // serverFiles.
        Assert.assertEquals("Rename is supported for only 1 file", 1, serverFiles.size());
        deleteServerFiles(Arrays.asList(originalFile));
        serverFiles.get(0).setFileName(renamedFile);
        createServerFiles(serverFiles);
    }

    /**
     * Adds system properties on the server. Errors are ignored.
     * 
     * @param variables
     *            {@link GXVariable} list to add
     */
    public void addSystemProperties(List<GXVariable> variables) {
        // Failures are discarded without logging, so callers cannot tell whether the properties
        // were applied.
        try {
            getCommunicator().addSystemProperties(variables);
        } catch (GXDesignTimeException e) {
        }
    }

    /**
     * Adds a single system property on the server. Errors are ignored.
     *
     * @param variable
     *            {@link GXVariable} to add
     */
    public void addSystemProperty(GXVariable variable) {
        addSystemProperties(Arrays.asList(variable));
    }

    /**
     * Adds the given system property and changes the language converter on the server. Errors are ignored.
     * 
     * @param variable
     *            {@link GXVariable} to add
     */
    public void changeLanguageConverter(GXVariable variable) {
        // The property is sent before the converter change is requested. A failed add is ignored
        // and the change is still requested.
        addSystemProperties(Arrays.asList(variable));
        try {
            getCommunicator().changeLanguageConverter();
        } catch (GXDesignTimeException e) {
        }
    }

    /**
     * Reloads the server configuration, then rebuilds the application contexts from the application descriptors of the server.
     * 
     */
    public void reloadServerConfig() throws GXDesignTimeException {
        getCommunicator().reloadServerConfig();
        // The cache is replaced with an empty map before the application contexts are added again
        // from the server's current descriptors.
        m_cache = new HashMap<>();
        List<GXApplicationDescriptor> applications = getCommunicator().getApplications();
        for (GXApplicationDescriptor descriptor : applications) {
            addApplicationContext(descriptor);
        }
    }

    /**
     * Reloads the license from the given file content and file name.
     *
     * @throws GXDesignTimeException
     */
    public void reloadLicense(byte[] licFileContent, String licFileName) throws GXDesignTimeException {
        GXFileMessage licenseData = new GXFileMessage();
        licenseData.setFileContent(licFileContent);
        licenseData.setFileName(licFileName);
        getCommunicator().reloadLicense(licenseData);
    }

    /**
     * Sends a file message that has a name but no content.
     */
    public void reloadLicense(String licenseFolder) throws GXDesignTimeException {
        GXFileMessage licenseData = new GXFileMessage();
        licenseData.setFileName(licenseFolder);
        getCommunicator().reloadLicense(licenseData);
    }

    public void deleteLicenseFiles(List<String> licFilesNames) throws GXDesignTimeException {
        getCommunicator().deleteLicenseFiles(licFilesNames);
    }

    public GXIHostConfiguration updateHostConfiguration(GXIHostConfiguration hostConfiguration) throws GXDesignTimeException, GXDataRetrievalException {
        return getCommunicator().updateHostConfiguration(hostConfiguration);
    }

    public GXLogTester getLogTester() {
        return new GXLogTester();
    }

    private GXServerLogConfiguration getServerLogConfiguration() throws GXDesignTimeException {
        return getCommunicator().getServerLogConfiguration();
    }

    private void updateServerLogConfiguration(GXServerLogConfiguration config) throws GXDesignTimeException {
        getCommunicator().updateServerLogConfiguration(config);
    }

    public void setServerLogLevel(GXLog4jLevel level) throws GXDesignTimeException {
        GXServerLogConfiguration config = getServerLogConfiguration();
        // The update is sent only when the level differs, so an unchanged level costs a single
        // read.
        if (config.getLogLevel() != level) {
            config.setLogLevel(level);
            updateServerLogConfiguration(config);
        }
    }

    public GXLog4jLevel getServerLogLevel() throws GXDesignTimeException {
        return getServerLogConfiguration().getLogLevel();
    }

    /** @return process information of connected server */
    public GXProcessInformation getServerProcessInformation() throws GXDesignTimeException {
        return getCommunicator().getServerProcessInformation();
    }

    /** @return additional information of connected server */
    public GXAdditionalServerInformation getAdditionalServerInformation() throws GXDesignTimeException {
        return getCommunicator().getAdditionalServerInformation();
    }

    /**
     * Reloads the redirector ports on the server
     */
    public void reloadRedirectorPorts() throws GXDesignTimeException {
        getCommunicator().reloadRedirectorPorts();
    }

    public void startRecording(String testName, List<String> includePatterns) throws GXDesignTimeException {
        // Only START carries include patterns; STOP, SPLIT and DELETE_RECORDING send null.
        getCommunicator().notifyRecordingEvent(new GXServerRecordingMessage(testName, GXServerRecordingMessage.GXServerRecordingState.START, includePatterns));
    }

    public void stopRecording(String testName) throws GXDesignTimeException {
        getCommunicator().notifyRecordingEvent(new GXServerRecordingMessage(testName, GXServerRecordingMessage.GXServerRecordingState.STOP, null));
    }

    public void splitRecording(String testName) throws GXDesignTimeException {
        getCommunicator().notifyRecordingEvent(new GXServerRecordingMessage(testName, GXServerRecordingMessage.GXServerRecordingState.SPLIT, null));
    }
    public void deleteRecording(String testName) throws GXDesignTimeException {
        getCommunicator().notifyRecordingEvent(new GXServerRecordingMessage(testName, GXServerRecordingMessage.GXServerRecordingState.DELETE_RECORDING, null));
    }
    /**
     * Method will clear all connections to all servers and all connections information
     */
    public static void reset() {
        // Only empties the map. The next instance call creates and connects a new context.
        GXTestServersContextHolder.INSTANCE.clear();
    }
}
