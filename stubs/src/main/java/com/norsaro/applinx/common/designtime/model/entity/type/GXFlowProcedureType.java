// Stand-in for the Flow Procedure entity type (not the maker's code): names the type and makes its entities.
package com.norsaro.applinx.common.designtime.model.entity.type;

import com.norsaro.applinx.common.designtime.model.entity.procedure.GXFlowProcedureEntity;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntity;

public class GXFlowProcedureType extends GXEntityType {

    private static final long serialVersionUID = 1L;

    private static final GXFlowProcedureType INSTANCE = new GXFlowProcedureType();

    public static GXFlowProcedureType instance() {
        return INSTANCE;
    }

    @Override
    public String getName() {
        return "Flow Procedure";
    }

    @Override
    public GXIEntity newEntity() {
        return new GXFlowProcedureEntity();
    }
}
