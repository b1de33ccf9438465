// Stand-in server part (not the maker's code): commands handled by name by GXStandInServer.
// Applications (guid, name, configuration, entities, replay files) and hosts by name, in memory. Archives
// (.gxar/.gxz, exports, a GXZ repository, an inner DB file) are the XStream XML of a GXApplicationArchive.
package com.norsaro.applinx.server;

import com.norsaro.applinx.common.designtime.exceptions.GXDesignTimeException;
import com.norsaro.applinx.common.designtime.message.GXExportApplicationRequest;
import com.norsaro.applinx.common.designtime.message.GXExportResponse;
import com.norsaro.applinx.common.designtime.message.GXFileMessage;
import com.norsaro.applinx.common.designtime.message.GXImportApplicationResponse;
import com.norsaro.applinx.common.designtime.message.GXImportRequest;
import com.norsaro.applinx.common.designtime.model.GXApplicationDescriptor;
import com.norsaro.applinx.common.designtime.model.GXEntityDescriptor;
import com.norsaro.applinx.common.designtime.model.GXICoreApplication;
import com.norsaro.applinx.common.designtime.model.config.GXApplicationConfiguration;
import com.norsaro.applinx.common.designtime.model.config.hosts.GXIHostConfiguration;
import com.norsaro.applinx.common.designtime.model.db.GXInnerDBConfiguration;
import com.norsaro.applinx.common.designtime.model.entity.GXAbstractEntity;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntity;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntityDescriptor;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntityType;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIReference;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.io.xml.XmlFriendlyNameCoder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GXServerApplications {

    /** The guid of every application's root folder. */
    private static final String ROOT_GUID = "00000000-0000-0000-0000-000000000000";

    /** What an archive holds; a missing part is null or empty. */
    private static class GXApplicationArchive {
        String guid;
        String name;
        GXApplicationConfiguration configuration;
        List<GXIEntity> entities = new ArrayList<>();
        Map<String, String> replayFiles = new LinkedHashMap<>();

        /** XStream sets no field that the XML leaves out: missing entities or replay files read as empty. */
        private Object readResolve() {
            entities = entities != null ? entities : new ArrayList<>();
            replayFiles = replayFiles != null ? replayFiles : new LinkedHashMap<>();
            return this;
        }
    }

    /** An application on the server. */
    private static class GXApp implements GXICoreApplication {
        final String m_guid;
        GXApplicationConfiguration m_config;
        final Map<String, GXIEntity> m_entities = new LinkedHashMap<>();
        final Map<String, String> m_replayFiles = new LinkedHashMap<>();
        GXEntityDescriptor m_root;

        GXApp(String guid, GXApplicationConfiguration config) {
            m_guid = guid;
            m_config = config;
            m_root = new GXEntityDescriptor(this, ROOT_GUID, "", null, null);
            m_root.stamp(new Date(), "", Collections.emptyList());
        }

        @Override
        public String getName() {
            return m_config.getName();
        }

        @Override
        public String getGuid() {
            return m_guid;
        }

        @Override
        public String createGuid() {
            return UUID.randomUUID().toString().toUpperCase();
        }

        @Override
        public GXIEntity getEntity(String guid) {
            return m_entities.get(guid);
        }

        GXApplicationDescriptor descriptor() {
            return new GXApplicationDescriptor(m_guid, getName());
        }
    }

    private final GXStandInServer m_server;
    private final Map<String, GXApp> m_apps = new LinkedHashMap<>();
    private final Map<String, GXIHostConfiguration> m_hosts = new LinkedHashMap<>();
    private final XStream m_xstream;

    GXServerApplications(GXStandInServer server) {
        m_server = server;
        m_xstream = new XStream(new DomDriver("UTF-8", new XmlFriendlyNameCoder("_-", "_")));
        m_xstream.allowTypesByWildcard(new String[] { "com.norsaro.**", "com.softwareag.**" });
        m_xstream.alias("application", GXApplicationArchive.class);
        GXAbstractEntity.registerJdkListConverter(m_xstream);
    }

    // --- contract for the other handlers (an unknown guid is an IllegalArgumentException) ---

    synchronized GXApplicationConfiguration appConfiguration(String appGuid) {
        return known(appGuid).m_config;
    }

    public synchronized GXApplicationDescriptor appDescriptorByName(String name) {
        GXApp app = appByName(name);
        return app == null ? null : app.descriptor();
    }

    synchronized List<GXIEntity> appEntities(String appGuid) {
        return new ArrayList<>(known(appGuid).m_entities.values());
    }

    synchronized GXIEntity appEntity(String appGuid, String entityNameOrGuid) {
        GXApp app = known(appGuid);
        GXIEntity entity = app.m_entities.get(entityNameOrGuid);
        if (entity == null) {
            GXIEntityDescriptor descriptor = findByName(app, entityNameOrGuid, null, null);
            entity = descriptor == null ? null : app.m_entities.get(descriptor.getGuid());
        }
        return entity;
    }

    synchronized String appReplayFile(String appGuid, String fileName) {
        return known(appGuid).m_replayFiles.get(fileName);
    }

    synchronized String appActiveReplayFile(String appGuid) {
        GXApplicationConfiguration.GXReplayConfiguration replay = known(appGuid).m_config.getReplayConfig();
        return replay.isActive() ? appReplayFile(appGuid, replay.getFileName()) : null;
    }

    // --- server level commands ---

    public synchronized List<GXApplicationDescriptor> getApplications() {
        List<GXApplicationDescriptor> descriptors = new ArrayList<>();
        for (GXApp app : m_apps.values()) {
            descriptors.add(app.descriptor());
        }
        return descriptors;
    }

    public synchronized GXApplicationDescriptor addApplication(GXApplicationConfiguration config) throws GXDesignTimeException {
        return add(UUID.randomUUID().toString().toUpperCase(), config).descriptor();
    }

    public synchronized GXApplicationDescriptor getApplicationDescriptor(String appGuid) throws GXDesignTimeException {
        return app(appGuid).descriptor();
    }

    public synchronized void deleteApplication(String appGuid, Boolean deleteHost, Boolean deleteFiles) throws GXDesignTimeException, IOException {
        GXApp app = app(appGuid);
        m_apps.remove(appGuid);
        String hostName = app.m_config.getApplicationHostConfig().getHostConfiguration().getName();
        boolean hostInUse = false;
        for (GXApp other : m_apps.values()) {
            hostInUse |= hostName != null && hostName.equals(other.m_config.getApplicationHostConfig().getHostConfiguration().getName());
        }
        if (deleteHost && !hostInUse) {
            m_hosts.remove(hostName);
        }
        if (deleteFiles) {
            deleteTree(new File(m_server.getHome(), "host-applications/" + app.getName()));
        }
    }

    public synchronized GXIHostConfiguration getHostByName(String hostName) {
        return m_hosts.get(hostName);
    }

    public synchronized GXIHostConfiguration updateHostConfiguration(GXIHostConfiguration host) throws GXDesignTimeException {
        if (host.getName() == null || host.getName().isEmpty()) {
            throw new GXDesignTimeException("A host needs a name");
        }
        m_hosts.put(host.getName(), host);
        return host;
    }

    public String createGuid() {
        return UUID.randomUUID().toString().toUpperCase();
    }

    public synchronized GXImportApplicationResponse importApplication(GXImportRequest request) throws GXDesignTimeException {
        GXApplicationArchive archive = readArchive(request.getFileContent());
        GXApplicationConfiguration config = archive.configuration != null ? archive.configuration : new GXApplicationConfiguration();
        config.setName(request.getApplicationName() != null ? request.getApplicationName() : archive.name);
        if (config.getRepositoryConfig().getDb() instanceof GXInnerDBConfiguration) {
            ((GXInnerDBConfiguration) config.getRepositoryConfig().getDb()).setApplicationName(config.getName());
        }
        String guid = archive.guid != null && !m_apps.containsKey(archive.guid) ? archive.guid : UUID.randomUUID().toString().toUpperCase();
        GXApp app = add(guid, config);
        app.m_replayFiles.putAll(archive.replayFiles);
        for (GXIEntity entity : archive.entities) {
            store(app, entity, true);
        }
        saveDb(app);
        return new GXImportApplicationResponse(app.descriptor());
    }

    // --- application commands: the application's guid comes first ---

    public synchronized GXApplicationConfiguration getApplicationConfiguration(String appGuid) throws GXDesignTimeException {
        return app(appGuid).m_config;
    }

    public synchronized void updateApplicationConfiguration(String appGuid, GXApplicationConfiguration config, GXExportResponse gxzContent, Boolean reload)
            throws GXDesignTimeException {
        GXApp app = app(appGuid);
        GXApp sameName = appByName(config.getName());
        if (sameName != null && sameName != app) {
            throw new GXDesignTimeException("Application " + config.getName() + " already exists");
        }
        GXApplicationConfiguration.GXRepositoryConfiguration repository = config.getRepositoryConfig();
        if (repository.isUseGXZAsRepository()) {
            File gxz = serverFile(repository.getGxzFileName());
            if (gxzContent != null) {
                write(gxz, gxzContent.getFileContent());
            }
            if (!gxz.isFile()) {
                throw new GXDesignTimeException("No GXZ file " + gxz);
            }
            app.m_config = config;
            replaceEntities(app, readArchive(read(gxz)));
        } else {
            app.m_config = config;
        }
        registerHost(config);
        if (reload) {
            saveDb(app);
        }
    }

    public synchronized GXEntityDescriptor getApplicationRoot(String appGuid) throws GXDesignTimeException {
        return app(appGuid).m_root;
    }

    public synchronized GXIHostConfiguration getApplicationHost(String appGuid) throws GXDesignTimeException {
        return app(appGuid).m_config.getApplicationHostConfig().getHostConfiguration();
    }

    /** Reads the entities of the inner DB file when the application has none yet. */
    public synchronized void loadApplication(String appGuid) throws GXDesignTimeException {
        GXApp app = app(appGuid);
        if (app.m_entities.isEmpty()) {
            reloadApplication(appGuid);
        }
    }

    /** Reads the entities again from the repository: the GXZ file or the inner DB file, when there is one. */
    public synchronized void reloadApplication(String appGuid) throws GXDesignTimeException {
        GXApp app = app(appGuid);
        File file = repositoryFile(app);
        if (file != null && file.isFile()) {
            replaceEntities(app, readArchive(read(file)));
        }
    }

    public synchronized GXIEntity createEntity(String appGuid, GXIEntity entity) throws GXDesignTimeException {
        GXApp app = editableApp(appGuid);
        if (app.m_entities.containsKey(entity.getDescriptor().getGuid())) {
            throw new GXDesignTimeException("Entity " + entity.getDescriptor().getGuid() + " already exists");
        }
        GXIEntityDescriptor descriptor = entity.getDescriptor();
        if (findByName(app, descriptor.getName(), parentPath(app, descriptor), new GXIEntityType[] { descriptor.getEntityType() }) != null) {
            throw new GXDesignTimeException("An entity named " + descriptor.getName() + " already exists there");
        }
        store(app, entity, true);
        saveDb(app);
        return entity;
    }

    public synchronized GXIEntity updateEntity(String appGuid, GXIEntity entity) throws GXDesignTimeException {
        GXApp app = editableApp(appGuid);
        GXIEntity old = app.m_entities.get(entity.getDescriptor().getGuid());
        if (old == null) {
            throw new GXDesignTimeException("No entity " + entity.getDescriptor().getName() + " in " + app.getName());
        }
        ((GXEntityDescriptor) entity.getDescriptor()).stamp(old.getDescriptor().getCreated(), null, Collections.emptyList());
        store(app, entity, false);
        saveDb(app);
        return entity;
    }

    public synchronized GXIEntity getEntity(String appGuid, String entityGuid) throws GXDesignTimeException {
        return app(appGuid).m_entities.get(entityGuid);
    }

    public synchronized GXIEntityDescriptor getEntityDescriptorByName(String appGuid, String name, GXIEntityType[] types) throws GXDesignTimeException {
        return findByName(app(appGuid), name, null, types);
    }

    public synchronized GXIEntityDescriptor getEntityDescriptorInFolder(String appGuid, String name, String folderPath, GXIEntityType[] types)
            throws GXDesignTimeException {
        String folder = folderPath == null ? "" : folderPath.replace('\\', '/');
        folder = folder.endsWith("/") ? folder.substring(0, folder.length() - 1) : folder;
        folder = folder.isEmpty() || folder.startsWith("/") ? folder : "/" + folder;
        return findByName(app(appGuid), name, folder, types);
    }

    public synchronized ArrayList<String> getReplayFiles(String appGuid) throws GXDesignTimeException {
        return new ArrayList<>(app(appGuid).m_replayFiles.keySet());
    }

    public synchronized void addReplayFile(String appGuid, GXFileMessage file) throws GXDesignTimeException {
        app(appGuid).m_replayFiles.put(file.getFileName(), new String(file.getFileContent(), StandardCharsets.UTF_8));
    }

    public synchronized GXExportResponse exportApplication(String appGuid, GXExportApplicationRequest request) throws GXDesignTimeException {
        GXApp app = app(appGuid);
        GXApplicationArchive archive = new GXApplicationArchive();
        archive.configuration = app.m_config;
        if (request.isWithNameAndGuid()) {
            archive.guid = app.m_guid;
            archive.name = app.getName();
        }
        if (request.isWithEntities()) {
            archive.entities.addAll(app.m_entities.values());
        }
        for (String file : request.getReplayFiles()) {
            if (app.m_replayFiles.containsKey(file)) {
                archive.replayFiles.put(file, app.m_replayFiles.get(file));
            }
        }
        return new GXExportResponse(writeArchive(archive));
    }

    /** The given entities, or all when null, as an archive without configuration. */
    public synchronized GXExportResponse exportEntities(String appGuid, List<GXIEntityDescriptor> descriptors) throws GXDesignTimeException {
        GXApp app = app(appGuid);
        GXApplicationArchive archive = new GXApplicationArchive();
        if (descriptors == null) {
            archive.entities.addAll(app.m_entities.values());
        } else {
            for (GXIEntityDescriptor descriptor : descriptors) {
                archive.entities.add(app.m_entities.get(descriptor.getGuid()));
            }
        }
        return new GXExportResponse(writeArchive(archive));
    }

    /** Adds the archive's entities; an entity of the same guid is replaced. */
    public synchronized void importEntities(String appGuid, GXImportRequest request, GXIEntityDescriptor folder) throws GXDesignTimeException {
        GXApp app = editableApp(appGuid);
        for (GXIEntity entity : readArchive(request.getFileContent()).entities) {
            store(app, entity, true);
        }
        saveDb(app);
    }

    /** Replaces the configuration (when the archive has one), entities and replay files; name and guid stay. */
    public synchronized void replaceApplication(String appGuid, GXImportRequest request) throws GXDesignTimeException {
        GXApp app = app(appGuid);
        GXApplicationArchive archive = readArchive(request.getFileContent());
        if (archive.configuration != null) {
            archive.configuration.setName(app.getName());
            app.m_config = archive.configuration;
            registerHost(app.m_config);
        }
        app.m_replayFiles.clear();
        app.m_replayFiles.putAll(archive.replayFiles);
        replaceEntities(app, archive);
        saveDb(app);
    }

    // --- helpers ---

    private GXApp app(String appGuid) throws GXDesignTimeException {
        GXApp app = m_apps.get(appGuid);
        if (app == null) {
            throw new GXDesignTimeException("No application with guid " + appGuid);
        }
        return app;
    }

    private GXApp known(String appGuid) {
        GXApp app = m_apps.get(appGuid);
        if (app == null) {
            throw new IllegalArgumentException("No application with guid " + appGuid);
        }
        return app;
    }

    private GXApp appByName(String name) {
        for (GXApp app : m_apps.values()) {
            if (app.getName().equals(name)) {
                return app;
            }
        }
        return null;
    }

    private GXApp editableApp(String appGuid) throws GXDesignTimeException {
        GXApp app = app(appGuid);
        if (app.m_config.getRepositoryConfig().isUseGXZAsRepository() && !app.m_config.isEditable()) {
            throw new GXDesignTimeException("Application " + app.getName() + " is not editable");
        }
        return app;
    }

    private GXApp add(String guid, GXApplicationConfiguration config) throws GXDesignTimeException {
        if (config.getName() == null || config.getName().isEmpty()) {
            throw new GXDesignTimeException("An application needs a name");
        }
        if (appByName(config.getName()) != null) {
            throw new GXDesignTimeException("Application " + config.getName() + " already exists");
        }
        GXApp app = new GXApp(guid, config);
        m_apps.put(guid, app);
        registerHost(config);
        return app;
    }

    private void registerHost(GXApplicationConfiguration config) {
        GXIHostConfiguration host = config.getApplicationHostConfig().getHostConfiguration();
        if (host != null && host.getName() != null) {
            m_hosts.put(host.getName(), host);
        }
    }

    /** Stamps the entity's descriptor (creation time when asked, full name, references) and keeps it. */
    private void store(GXApp app, GXIEntity entity, boolean stampCreated) {
        GXEntityDescriptor descriptor = (GXEntityDescriptor) entity.getDescriptor();
        descriptor.setApplication(app);
        List<GXIReference> references = entity instanceof GXAbstractEntity ? ((GXAbstractEntity) entity).references() : Collections.emptyList();
        Date created = stampCreated || descriptor.getCreated() == null ? new Date() : descriptor.getCreated();
        descriptor.stamp(created, parentPath(app, descriptor) + "/" + descriptor.getName(), references);
        app.m_entities.put(descriptor.getGuid(), entity);
    }

    private void replaceEntities(GXApp app, GXApplicationArchive archive) {
        app.m_entities.clear();
        for (GXIEntity entity : archive.entities) {
            store(app, entity, false);
        }
    }

    /** The full name of the entity's parent: "" for the root. */
    private static String parentPath(GXApp app, GXIEntityDescriptor descriptor) {
        GXIEntity parent = descriptor.getParentGuid() == null ? null : app.m_entities.get(descriptor.getParentGuid());
        return parent == null ? "" : parent.getDescriptor().getFullName();
    }

    /** The first entity of that name (in that folder, of one of those types, when given). */
    private static GXIEntityDescriptor findByName(GXApp app, String name, String folder, GXIEntityType[] types) {
        for (GXIEntity entity : app.m_entities.values()) {
            GXIEntityDescriptor descriptor = entity.getDescriptor();
            boolean typeMatches = types == null || types.length == 0 || Arrays.asList(types).contains(descriptor.getEntityType());
            if (descriptor.getName().equals(name) && typeMatches && (folder == null || folder.equals(parentPath(app, descriptor)))) {
                return descriptor;
            }
        }
        return null;
    }

    private File repositoryFile(GXApp app) {
        GXApplicationConfiguration.GXRepositoryConfiguration repository = app.m_config.getRepositoryConfig();
        if (repository.isUseGXZAsRepository()) {
            return serverFile(repository.getGxzFileName());
        }
        if (repository.getDb() instanceof GXInnerDBConfiguration) {
            return serverFile(((GXInnerDBConfiguration) repository.getDb()).getFileName());
        }
        return null;
    }

    /** Keeps the entities of a DB-based application in its inner DB file. */
    private void saveDb(GXApp app) throws GXDesignTimeException {
        File file = repositoryFile(app);
        if (file != null && !app.m_config.getRepositoryConfig().isUseGXZAsRepository()) {
            GXApplicationArchive archive = new GXApplicationArchive();
            archive.entities.addAll(app.m_entities.values());
            write(file, writeArchive(archive));
        }
    }

    /** A path on the server: absolute, or relative to the home folder. */
    private File serverFile(String path) {
        return path.startsWith(m_server.getHome().getPath()) ? new File(path) : new File(m_server.getHome(), path);
    }

    private byte[] writeArchive(GXApplicationArchive archive) {
        return m_xstream.toXML(archive).getBytes(StandardCharsets.UTF_8);
    }

    private GXApplicationArchive readArchive(byte[] content) throws GXDesignTimeException {
        try {
            return (GXApplicationArchive) m_xstream.fromXML(new String(content, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            throw new GXDesignTimeException("Not an application archive: " + e.getMessage());
        }
    }

    private static void write(File file, byte[] content) throws GXDesignTimeException {
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), content);
        } catch (IOException e) {
            throw new GXDesignTimeException("Cannot write " + file + ": " + e.getMessage());
        }
    }

    private static byte[] read(File file) throws GXDesignTimeException {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new GXDesignTimeException("Cannot read " + file + ": " + e.getMessage());
        }
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
