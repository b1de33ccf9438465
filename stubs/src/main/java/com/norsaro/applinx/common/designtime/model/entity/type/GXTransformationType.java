// Stand-in for the Transformation entity type (not the maker's code): names the type and makes its entities.
package com.norsaro.applinx.common.designtime.model.entity.type;

import com.norsaro.applinx.common.designtime.model.entity.transformation.GXTransformationEntity;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntity;

public class GXTransformationType extends GXEntityType {

    private static final long serialVersionUID = 1L;

    private static final GXTransformationType INSTANCE = new GXTransformationType();

    public static GXTransformationType instance() {
        return INSTANCE;
    }

    @Override
    public String getName() {
        return "Transformation";
    }

    @Override
    public GXIEntity newEntity() {
        return new GXTransformationEntity();
    }
}
