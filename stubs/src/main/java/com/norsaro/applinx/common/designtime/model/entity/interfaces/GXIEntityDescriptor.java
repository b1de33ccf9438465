// Stand-in for the entity descriptor interface (not the maker's code): identity, place and references of an entity.
package com.norsaro.applinx.common.designtime.model.entity.interfaces;

import com.norsaro.applinx.common.designtime.exceptions.GXDesignTimeException;
import com.norsaro.applinx.common.designtime.model.GXICoreApplication;

import java.util.Date;
import java.util.List;

public interface GXIEntityDescriptor extends GXIDescriptor {

    String getGuid();

    GXIEntityType getEntityType();

    String getParentGuid();

    /** The creation time the server stamped (null before the entity is stored). */
    Date getCreated();

    /** "/" followed by the names from the root folder down, e.g. "/folder/entity". */
    String getFullName();

    List<? extends GXIReference> getReferred();

    GXICoreApplication getApplication();

    GXIEntity fetchEntity() throws GXDesignTimeException;
}
