// Stand-in for the server context interface (not the maker's code): the applications of one server.
package com.norsaro.applinx.common.designtime.model;

import com.norsaro.applinx.common.designtime.exceptions.GXDesignTimeException;
import com.norsaro.applinx.common.designtime.message.GXImportApplicationResponse;
import com.norsaro.applinx.common.designtime.message.GXImportRequest;
import com.norsaro.applinx.common.designtime.model.config.GXApplicationConfiguration;
import com.norsaro.applinx.common.designtime.model.config.server.GXServerConfiguration;

public interface GXIServerContext {

    void addApplication(GXApplicationConfiguration configuration) throws GXDesignTimeException;

    /** Null when the server has no application of that name. */
    GXIApplicationContext getApplicationByName(String name);

    GXIApplicationContext getApplication(String guid) throws GXDesignTimeException;

    void deleteApplication(GXIApplicationContext application, boolean deleteHost, boolean deleteFiles) throws GXDesignTimeException;

    GXImportApplicationResponse importApplication(GXImportRequest request) throws GXDesignTimeException;

    String getServerHomeDirectory();

    GXServerConfiguration getServerConfiguration() throws GXDesignTimeException;
}
