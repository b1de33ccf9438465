// Stand-in for the External Web Service entity type (not the maker's code): names the type and makes its entities.
package com.norsaro.applinx.common.designtime.model.entity.type;

import com.norsaro.applinx.common.designtime.model.entity.procedure.GXExternalWebServiceProcedureEntity;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntity;

public class GXExternalWebServiceProcedureType extends GXEntityType {

    private static final long serialVersionUID = 1L;

    private static final GXExternalWebServiceProcedureType INSTANCE = new GXExternalWebServiceProcedureType();

    public static GXExternalWebServiceProcedureType instance() {
        return INSTANCE;
    }

    @Override
    public String getName() {
        return "External Web Service";
    }

    @Override
    public GXIEntity newEntity() {
        return new GXExternalWebServiceProcedureEntity();
    }
}
