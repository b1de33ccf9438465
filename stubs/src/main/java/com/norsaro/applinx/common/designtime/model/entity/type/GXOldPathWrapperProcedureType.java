// Stand-in for the Old Path Wrapper entity type (not the maker's code): names the type and makes its entities.
package com.norsaro.applinx.common.designtime.model.entity.type;

import com.norsaro.applinx.common.designtime.model.entity.procedure.GXPathProcedureEntity;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntity;

public class GXOldPathWrapperProcedureType extends GXEntityType {

    private static final long serialVersionUID = 1L;

    private static final GXOldPathWrapperProcedureType INSTANCE = new GXOldPathWrapperProcedureType();

    public static GXOldPathWrapperProcedureType instance() {
        return INSTANCE;
    }

    @Override
    public String getName() {
        return "Old Path Wrapper";
    }

    @Override
    public GXIEntity newEntity() {
        return new GXPathProcedureEntity();
    }
}
