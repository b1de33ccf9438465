// Stand-in for the Procedure Group entity type (not the maker's code): names the type and makes its entities.
package com.norsaro.applinx.common.designtime.model.entity.type;

import com.norsaro.applinx.common.designtime.model.entity.procedure.GXProcedureGroupEntity;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntity;

public class GXProcedureGroupType extends GXEntityType {

    private static final long serialVersionUID = 1L;

    private static final GXProcedureGroupType INSTANCE = new GXProcedureGroupType();

    public static GXProcedureGroupType instance() {
        return INSTANCE;
    }

    @Override
    public String getName() {
        return "Procedure Group";
    }

    @Override
    public GXIEntity newEntity() {
        return new GXProcedureGroupEntity();
    }
}
