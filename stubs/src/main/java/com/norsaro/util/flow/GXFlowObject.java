// Stand-in for the flow utility jar's flow node (not the maker's code): a named node with children, registered in its object table.
package com.norsaro.util.flow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GXFlowObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private String m_name;
    private final String m_id;
    private final GXFlowObjectTable m_objectTable;
    private final List<GXFlowObject> m_children = new ArrayList<>();

    public GXFlowObject(String name, GXFlowObjectTable objectTable) {
        m_name = name;
        m_objectTable = objectTable;
        m_id = objectTable == null ? name : objectTable.register(this);
    }

    public String getId() {
        return m_id;
    }

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public GXFlowObjectTable getObjectTable() {
        return m_objectTable;
    }

    public void addChild(GXFlowObject child) {
        m_children.add(child);
    }
}
