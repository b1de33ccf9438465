// Stand-in for the web procedure entity (not the maker's code): a flow procedure run through the web API, whose
// result holds both the input and the output structures.
package com.softwareag.applinx.web.api.entity;

import com.norsaro.applinx.common.designtime.model.entity.procedure.GXFlowProcedureEntity;

public class GXWebProcedureEntity extends GXFlowProcedureEntity {

    private static final long serialVersionUID = 1L;
}
