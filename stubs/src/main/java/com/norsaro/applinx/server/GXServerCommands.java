// Stand-in server part (not the maker's code): the server's own commands (clock, process information, files under
// the home folder, system properties, log level, configuration reloads, licences, recording notices), handled by
// name by GXStandInServer.
package com.norsaro.applinx.server;

import com.norsaro.applinx.baseobject.GXVariable;
import com.norsaro.applinx.chronon.GXChrononRecorder;
import com.norsaro.applinx.common.designtime.exceptions.GXDesignTimeException;
import com.norsaro.applinx.common.designtime.message.GXFileMessage;
import com.norsaro.applinx.common.designtime.message.GXWorkbenchRequestMessage;
import com.norsaro.applinx.common.designtime.message.notification.GXServerRecordingMessage;
import com.norsaro.applinx.common.designtime.model.GXApplicationDescriptor;
import com.norsaro.applinx.common.designtime.model.config.server.GXServerLogConfiguration;
import com.norsaro.applinx.common.designtime.model.performance.GXAdditionalServerInformation;
import com.norsaro.applinx.common.designtime.model.performance.GXProcessInformation;
import com.norsaro.applinx.common.runtime.message.GXCommonResponseMessage;
import com.norsaro.util.GXLog4jLevel;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Level;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Serves server-level commands against the home folder of the owning server. The constructor loads
 * config/server.properties, which sets the log level and the language converter; an absent or
 * unrecognised level falls back to INFO through log4j's Level.toLevel default. Changes to the log
 * level and the converter are written back to that same file. ChangeLanguageConverter depends on
 * an earlier PutSystemProperty call: it reads the property that was put last, and it fails when
 * none has been put. File commands resolve names through serverFile, which joins relative names,
 * and absolute names not under the home, to the home folder. ReloadRedirectorPorts replaces the
 * port map only after every entry passes its format check.
 */
public class GXServerCommands {

    /** The settings the server keeps under its home: log.level, language.converter. */
    private static final String SERVER_PROPERTIES = "config/server.properties";
    /** The redirector's ports: one line per listening port, {@code <port>=<host>:<port>}. */
    private static final String REDIRECTOR_PROPERTIES = "config/redirector.properties";

    private final GXStandInServer m_server;
    private GXVariable m_lastProperty;
    private String m_languageConverter;
    private final Map<Integer, String> m_redirectorPorts = new TreeMap<>();

    GXServerCommands(GXStandInServer server) throws IOException {
        m_server = server;
        loadServerProperties();
    }

    public Long GetServerTimeMillis() {
        return System.currentTimeMillis();
    }

    public GXProcessInformation GetProcessInfo() {
        Runtime runtime = Runtime.getRuntime();
        return new GXProcessInformation(ProcessHandle.current().pid(), ManagementFactory.getRuntimeMXBean().getStartTime(),
                runtime.totalMemory() - runtime.freeMemory(), runtime.maxMemory());
    }

    public GXAdditionalServerInformation GetAdditionalServerInfo() {
        return new GXAdditionalServerInformation(m_server.getHome().getPath(), System.getProperty("java.version"), m_languageConverter);
    }

    public String getServerHomeDirectory() {
        return m_server.getHome().getPath();
    }

    /** A folder gives its files (not its sub-folders), a file gives itself, a missing path nothing; each by its own name. */
    public ArrayList<GXFileMessage> GetServerFiles(String path) throws IOException {
        File file = serverFile(path);
        ArrayList<GXFileMessage> result = new ArrayList<>();
        File[] files = file.isDirectory() ? file.listFiles(File::isFile) : file.isFile() ? new File[] { file } : new File[0];
        Arrays.sort(files);
        for (File f : files) {
            result.add(new GXFileMessage(f.getName(), Files.readAllBytes(f.toPath())));
        }
        return result;
    }

    public void SendFilesToServer(List<GXFileMessage> files) throws IOException {
        for (GXFileMessage message : files) {
            File file = serverFile(message.getFileName());
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), message.getFileContent() == null ? new byte[0] : message.getFileContent());
            GXStandInServer.LOG.info("Wrote server file " + file);
        }
    }

    public void DeleteServerFiles(List<String> files) {
        deleteFiles(files, "server file");
    }

    public void PutSystemProperty(List<GXVariable> variables) {
        for (GXVariable variable : variables) {
            System.setProperty(variable.getName(), variable.getValue());
            m_lastProperty = variable;
            GXStandInServer.LOG.info("System property " + variable.getName() + "=" + variable.getValue());
        }
    }

    /** The language converter becomes the value of the system property put last (a converter name). */
    public void ChangeLanguageConverter() throws GXDesignTimeException, IOException {
        if (m_lastProperty == null) {
            throw new GXDesignTimeException("No system property names a language converter");
        }
        m_languageConverter = System.getProperty(m_lastProperty.getName());
        saveServerProperty("language.converter", m_languageConverter);
        GXStandInServer.LOG.info("Language converter changed to " + m_languageConverter + " (" + m_lastProperty.getName() + ")");
    }

    /** Re-reads the settings kept under the home folder, then each application's repository there. */
    public void reloadServerConfig() throws IOException {
        loadServerProperties();
        GXServerApplications applications = m_server.applications();
        for (GXApplicationDescriptor application : applications.getApplications()) {
            try {
                applications.reloadApplication(application.getGuid());
            } catch (GXDesignTimeException | RuntimeException e) {
                GXStandInServer.LOG.warn("Application " + application.getName() + " not reloaded: " + e.getMessage());
            }
        }
        GXStandInServer.LOG.info("Server configuration reloaded from " + m_server.getHome());
    }

    public GXServerLogConfiguration getServerLogConfiguration() {
        return new GXServerLogConfiguration(GXLog4jLevel.valueOf(GXStandInServer.LOG.getEffectiveLevel().toString()));
    }

    public void updateServerLogConfiguration(GXServerLogConfiguration configuration) throws IOException {
        Level level = configuration.getLogLevel().toLevel();
        GXStandInServer.LOG.setLevel(level);
        saveServerProperty("log.level", level.toString());
        GXStandInServer.LOG.log(level, "Server log level set to " + level);
    }

    /** Re-reads the redirector's ports from the home folder; a malformed line fails the reload. */
    public void ReloadRedirectorPorts() throws GXDesignTimeException, IOException {
        Properties ports = readProperties(REDIRECTOR_PROPERTIES);
        Map<Integer, String> loaded = new TreeMap<>();
        for (String port : ports.stringPropertyNames()) {
            String target = ports.getProperty(port).trim();
            if (!port.trim().matches("\\d+") || !target.matches("[^:\\s]+:\\d+")) {
                throw new GXDesignTimeException("Bad redirector entry " + port + "=" + target + " in " + REDIRECTOR_PROPERTIES);
            }
            loaded.put(Integer.valueOf(port.trim()), target);
        }
        m_redirectorPorts.clear();
        m_redirectorPorts.putAll(loaded);
        GXStandInServer.LOG.info("Redirector ports reloaded: " + m_redirectorPorts);
    }

    /** Licences are never accepted by the stand-in. */
    public void ReloadLicense(GXFileMessage license) throws GXDesignTimeException {
        GXStandInServer.LOG.warn("Licence " + license.getFileName() + " refused");
        throw new GXDesignTimeException("Licence refused: the stand-in server accepts no licence (" + license.getFileName() + ")");
    }

    public void DeleteLicenses(List<String> files) {
        deleteFiles(files, "licence file");
    }

    /** Hands the notice to the recorder, as the server does. */
    public Boolean notifyChrononRecorder(GXServerRecordingMessage message) {
        GXStandInServer.LOG.info("Recording notice " + message.getRecordingState() + " for " + message.getTestName()
                + (message.getIncludePatterns() == null ? "" : " including " + message.getIncludePatterns()));
        return GXChrononRecorder.notifyChangeInServerRecoding(new GXWorkbenchRequestMessage("notifyChrononRecorder", message),
                new GXCommonResponseMessage(null, null));
    }

    /** A server path: absolute inside the home folder, or else relative to it (leading separators dropped). */
    private File serverFile(String path) {
        File home = m_server.getHome();
        File file = new File(path).toPath().normalize().toFile();
        if (file.isAbsolute() && !file.toPath().startsWith(home.toPath())) {
            file = new File(home, path.replaceFirst("^[/\\\\]+", "")).toPath().normalize().toFile();
        } else if (!file.isAbsolute()) {
            file = new File(home, path).toPath().normalize().toFile();
        }
        return file;
    }

    private void deleteFiles(List<String> files, String what) {
        for (String name : files) {
            File file = serverFile(name);
            if (file.exists()) {
                FileUtils.deleteQuietly(file);
                GXStandInServer.LOG.info("Deleted " + what + " " + file);
            }
        }
    }

    private void loadServerProperties() throws IOException {
        Properties properties = readProperties(SERVER_PROPERTIES);
        GXStandInServer.LOG.setLevel(Level.toLevel(properties.getProperty("log.level"), Level.INFO));
        m_languageConverter = properties.getProperty("language.converter");
    }

    private Properties readProperties(String name) throws IOException {
        Properties properties = new Properties();
        File file = new File(m_server.getHome(), name);
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            }
        }
        return properties;
    }

    private void saveServerProperty(String key, String value) throws IOException {
        Properties properties = readProperties(SERVER_PROPERTIES);
        properties.setProperty(key, value);
        File file = new File(m_server.getHome(), SERVER_PROPERTIES);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, "Stand-in server settings");
        }
    }
}
