// Stand-in for the web procedure entity type (not the maker's code): names the type and makes its entities.
package com.softwareag.applinx.web.api.entity;

import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntity;
import com.norsaro.applinx.common.designtime.model.entity.type.GXEntityType;

public class GXWebProcedureType extends GXEntityType {

    private static final long serialVersionUID = 1L;

    private static final GXWebProcedureType INSTANCE = new GXWebProcedureType();

    public static GXWebProcedureType instance() {
        return INSTANCE;
    }

    @Override
    public String getName() {
        return "Web Procedure";
    }

    @Override
    public GXIEntity newEntity() {
        return new GXWebProcedureEntity();
    }
}
