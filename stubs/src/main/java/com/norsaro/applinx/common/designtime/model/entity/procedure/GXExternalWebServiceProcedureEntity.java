// Stand-in for the external web service procedure entity (not the maker's code): a procedure another server offers.
package com.norsaro.applinx.common.designtime.model.entity.procedure;

public class GXExternalWebServiceProcedureEntity extends GXFlowProcedureEntity {

    private static final long serialVersionUID = 1L;
}
