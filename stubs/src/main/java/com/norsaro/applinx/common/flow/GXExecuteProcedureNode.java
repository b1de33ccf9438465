// Stand-in for the execute-procedure flow node (not the maker's code): a flow step that runs another procedure.
package com.norsaro.applinx.common.flow;

import com.norsaro.util.flow.GXFlowObject;
import com.norsaro.util.flow.GXFlowObjectTable;

public class GXExecuteProcedureNode extends GXFlowObject {

    private static final long serialVersionUID = 1L;

    private GXExecuteProcedureElement m_procedure;

    public GXExecuteProcedureNode(String name, GXFlowObjectTable objectTable) {
        super(name, objectTable);
    }

    public void setProcedure(GXExecuteProcedureElement procedure) {
        m_procedure = procedure;
    }
}
