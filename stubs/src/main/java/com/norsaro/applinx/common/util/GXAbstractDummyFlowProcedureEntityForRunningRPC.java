// Stand-in for the flow wrapper of a program procedure (not the maker's code): a flow entity that takes the
// descriptor and the schemas of a program procedure, so that it runs as a flow.
package com.norsaro.applinx.common.util;

import com.norsaro.applinx.common.designtime.exceptions.GXDesignTimeException;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntity;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntityDescriptor;
import com.norsaro.applinx.common.designtime.model.entity.procedure.GXFlowProcedureEntity;

public abstract class GXAbstractDummyFlowProcedureEntityForRunningRPC extends GXFlowProcedureEntity {

    private static final long serialVersionUID = 1L;

    /** Takes the program's descriptor and flow root; a missing program is reported through displayErrorMessage. */
    public void init(GXIEntityDescriptor program) throws GXDesignTimeException {
        if (program == null) {
            displayErrorMessage("No program procedure to run");
            return;
        }
        setDescriptor(program);
        GXIEntity entity = program.fetchEntity();
        if (entity instanceof GXFlowProcedureEntity) {
            setFlowRoot(((GXFlowProcedureEntity) entity).getFlowRoot());
        } else {
            displayErrorMessage("Not a program procedure: " + program.getName());
        }
    }

    protected abstract void displayErrorMessage(String message);
}
