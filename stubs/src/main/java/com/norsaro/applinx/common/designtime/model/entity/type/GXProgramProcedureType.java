// Stand-in for the Program Procedure entity type (not the maker's code): names the type and makes its entities.
package com.norsaro.applinx.common.designtime.model.entity.type;

import com.norsaro.applinx.common.designtime.model.entity.procedure.GXProgramProcedureEntity;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntity;

public class GXProgramProcedureType extends GXEntityType {

    private static final long serialVersionUID = 1L;

    private static final GXProgramProcedureType INSTANCE = new GXProgramProcedureType();

    public static GXProgramProcedureType instance() {
        return INSTANCE;
    }

    @Override
    public String getName() {
        return "Program Procedure";
    }

    @Override
    public GXIEntity newEntity() {
        return new GXProgramProcedureEntity();
    }
}
