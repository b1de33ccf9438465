// Stand-in for the flow procedure entity (not the maker's code): a procedure whose flow root holds the schemas of
// its input (root "Inputs") and output (root "Out").
package com.norsaro.applinx.common.designtime.model.entity.procedure;

import com.norsaro.applinx.common.flow.GXFlowProcedureRootNode;
import com.norsaro.util.flow.GXFlowObjectTable;
import com.norsaro.util.mappings.GXSchemaElement;

import java.util.ArrayList;
import java.util.List;

public class GXFlowProcedureEntity extends GXProcedureEntity<GXAbstractAttribute> {

    private static final long serialVersionUID = 1L;

    private GXFlowProcedureRootNode m_flowRoot;

    /** Gives the procedure a new root with empty input and output schemas. */
    public void initRoot() {
        String name = getDescriptor() == null ? "root" : getDescriptor().getName();
        m_flowRoot = new GXFlowProcedureRootNode(name, new GXFlowObjectTable(), null);
    }

    public GXFlowProcedureRootNode getFlowRoot() {
        return m_flowRoot;
    }

    public void setFlowRoot(GXFlowProcedureRootNode root) {
        m_flowRoot = root;
    }

    /**
     * The schema of the flow's data: a root of the given name whose children are the input and the output schemas.
     * The node id and the flags are not needed here.
     */
    public GXSchemaElement fetchSchema(boolean withInput, String nodeId, String name, boolean withOutput) {
        GXSchemaElement schema = new GXSchemaElement(name);
        if (withInput) {
            schema.addChild(m_flowRoot.getInput());
        }
        if (withOutput) {
            schema.addChild(m_flowRoot.getOutputSchema());
        }
        return schema;
    }

    /** One attribute for each top-level field of the input schema. */
    @Override
    public List<GXAbstractAttribute> getInput() {
        List<GXAbstractAttribute> attributes = new ArrayList<>();
        if (m_flowRoot != null) {
            for (GXSchemaElement child : m_flowRoot.getInput().getChildren()) {
                attributes.add(new GXAbstractAttribute(child.getName()));
            }
        }
        return attributes;
    }
}
