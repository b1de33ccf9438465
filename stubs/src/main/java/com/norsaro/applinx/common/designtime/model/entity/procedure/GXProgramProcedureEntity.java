// Stand-in for the program procedure entity (not the maker's code): a host program call with flow schemas.
package com.norsaro.applinx.common.designtime.model.entity.procedure;

public class GXProgramProcedureEntity extends GXFlowProcedureEntity {

    private static final long serialVersionUID = 1L;
}
