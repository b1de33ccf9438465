// Stand-in for the Screen entity type (not the maker's code): names the type and makes its entities.
package com.norsaro.applinx.common.designtime.model.entity.type;

import com.norsaro.applinx.common.designtime.model.entity.screen.GXSingleScreenEntity;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntity;

public class GXSingleScreenType extends GXEntityType {

    private static final long serialVersionUID = 1L;

    private static final GXSingleScreenType INSTANCE = new GXSingleScreenType();

    public static GXSingleScreenType instance() {
        return INSTANCE;
    }

    @Override
    public String getName() {
        return "Screen";
    }

    @Override
    public GXIEntity newEntity() {
        return new GXSingleScreenEntity();
    }
}
