// Stand-in for the flow procedure root node (not the maker's code): the root of a procedure's flow, holding its input and output schemas.
package com.norsaro.applinx.common.flow;

import com.norsaro.applinx.common.designtime.model.GXIApplicationContext;
import com.norsaro.util.flow.GXFlowObject;
import com.norsaro.util.flow.GXFlowObjectTable;
import com.norsaro.util.mappings.GXSchemaElement;

public class GXFlowProcedureRootNode extends GXFlowObject {

    private static final long serialVersionUID = 1L;

    private static final String INPUT = "Inputs";
    private static final String OUTPUT = "Out";

    private final GXSchemaElement m_input;
    private final GXSchemaElement m_output;

    /** The application is not kept: the root travels to the server and into archives. */
    public GXFlowProcedureRootNode(String name, GXFlowObjectTable objectTable, GXIApplicationContext application) {
        super(name, objectTable);
        m_input = new GXSchemaElement(INPUT);
        m_output = new GXSchemaElement(OUTPUT);
    }

    public GXSchemaElement getInput() {
        return m_input;
    }

    public GXSchemaElement getOutputSchema() {
        return m_output;
    }
}
