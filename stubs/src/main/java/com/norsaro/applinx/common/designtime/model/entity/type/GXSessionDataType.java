// Stand-in for the Session Data entity type (not the maker's code): names the type and makes its entities.
package com.norsaro.applinx.common.designtime.model.entity.type;

import com.norsaro.applinx.common.designtime.model.entity.GXAbstractEntity;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntity;

public class GXSessionDataType extends GXEntityType {

    private static final long serialVersionUID = 1L;

    @Override
    public String getName() {
        return "Session Data";
    }

    @Override
    public GXIEntity newEntity() {
        return new GXSessionDataEntity();
    }

    /** A session data entity (no content of its own here). */
    private static class GXSessionDataEntity extends GXAbstractEntity {
        private static final long serialVersionUID = 1L;
    }
}
