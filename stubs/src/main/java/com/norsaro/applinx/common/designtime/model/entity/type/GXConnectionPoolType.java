// Stand-in for the Connection Pool entity type (not the maker's code): names the type and makes its entities.
package com.norsaro.applinx.common.designtime.model.entity.type;

import com.norsaro.applinx.common.designtime.model.entity.connectionpool.GXConnectionPoolEntity;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntity;

public class GXConnectionPoolType extends GXEntityType {

    private static final long serialVersionUID = 1L;

    private static final GXConnectionPoolType INSTANCE = new GXConnectionPoolType();

    public static GXConnectionPoolType instance() {
        return INSTANCE;
    }

    @Override
    public String getName() {
        return "Connection Pool";
    }

    @Override
    public GXIEntity newEntity() {
        return new GXConnectionPoolEntity();
    }
}
