// Stand-in for the core application interface (not the maker's code): what an entity descriptor knows of its application.
package com.norsaro.applinx.common.designtime.model;

import com.norsaro.applinx.common.designtime.exceptions.GXDesignTimeException;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntity;

public interface GXICoreApplication {

    String getName();

    String getGuid();

    String createGuid() throws GXDesignTimeException;

    GXIEntity getEntity(String guid) throws GXDesignTimeException;
}
