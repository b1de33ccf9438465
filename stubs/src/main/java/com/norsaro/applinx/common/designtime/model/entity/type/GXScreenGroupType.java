// Stand-in for the Screen Group entity type (not the maker's code): names the type and makes its entities.
package com.norsaro.applinx.common.designtime.model.entity.type;

import com.norsaro.applinx.common.designtime.model.entity.screengroup.GXScreenGroupEntity;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntity;

public class GXScreenGroupType extends GXEntityType {

    private static final long serialVersionUID = 1L;

    private static final GXScreenGroupType INSTANCE = new GXScreenGroupType();

    public static GXScreenGroupType instance() {
        return INSTANCE;
    }

    @Override
    public String getName() {
        return "Screen Group";
    }

    @Override
    public GXIEntity newEntity() {
        return new GXScreenGroupEntity();
    }
}
