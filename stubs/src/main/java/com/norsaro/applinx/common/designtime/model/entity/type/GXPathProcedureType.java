// Stand-in for the Path Procedure entity type (not the maker's code): names the type and makes its entities.
package com.norsaro.applinx.common.designtime.model.entity.type;

import com.norsaro.applinx.common.designtime.model.entity.procedure.GXPathProcedureEntity;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntity;

public class GXPathProcedureType extends GXEntityType {

    private static final long serialVersionUID = 1L;

    private static final GXPathProcedureType INSTANCE = new GXPathProcedureType();

    public static GXPathProcedureType instance() {
        return INSTANCE;
    }

    @Override
    public String getName() {
        return "Path Procedure";
    }

    @Override
    public GXIEntity newEntity() {
        return new GXPathProcedureEntity();
    }
}
