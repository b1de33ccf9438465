// Stand-in for the application context interface (not the maker's code): one application of the server, its
// configuration, entities, replay files, archives.
package com.norsaro.applinx.common.designtime.model;

import com.norsaro.applinx.common.designtime.exceptions.GXDesignTimeException;
import com.norsaro.applinx.common.designtime.message.GXExportApplicationRequest;
import com.norsaro.applinx.common.designtime.message.GXExportResponse;
import com.norsaro.applinx.common.designtime.message.GXFileMessage;
import com.norsaro.applinx.common.designtime.message.GXImportRequest;
import com.norsaro.applinx.common.designtime.model.config.GXApplicationConfiguration;
import com.norsaro.applinx.common.designtime.model.config.hosts.GXIHostConfiguration;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntity;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntityDescriptor;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntityType;

import java.util.List;

public interface GXIApplicationContext extends GXICoreApplication {

    GXICoreApplication getApplication();

    GXIEntityDescriptor getRoot() throws GXDesignTimeException;

    GXApplicationConfiguration getConfiguration() throws GXDesignTimeException;

    /** Replaces the configuration; a non-null export response is written to the configured GXZ file. */
    void updateConfiguration(GXApplicationConfiguration configuration, GXExportResponse gxzContent, boolean reload) throws GXDesignTimeException;

    GXIHostConfiguration getHostConfiguration() throws GXDesignTimeException;

    void load() throws GXDesignTimeException;

    void reload() throws GXDesignTimeException;

    GXIEntity createEntity(GXIEntity entity) throws GXDesignTimeException;

    GXIEntity updateEntity(GXIEntity entity) throws GXDesignTimeException;

    GXIEntityDescriptor getEntityDescriptorByName(String name, GXIEntityType[] types) throws GXDesignTimeException;

    GXIEntityDescriptor getEntityDescriptor(String name, String folderPath, GXIEntityType[] types) throws GXDesignTimeException;

    List<String> getReplayFiles() throws GXDesignTimeException;

    void addReplayFile(GXFileMessage file) throws GXDesignTimeException;

    GXExportResponse exportApplication(GXExportApplicationRequest request) throws GXDesignTimeException;

    /** Exports the given entities (all when null) as an archive. */
    GXExportResponse exportEntities(List<GXIEntityDescriptor> entities) throws GXDesignTimeException;

    /** Adds the archive's entities under the given folder (the root when null). */
    void importEntities(GXImportRequest request, GXIEntityDescriptor folder) throws GXDesignTimeException;

    void replaceApplication(GXImportRequest request) throws GXDesignTimeException;
}
