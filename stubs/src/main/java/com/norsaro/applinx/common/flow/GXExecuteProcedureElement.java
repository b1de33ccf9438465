// Stand-in for the execute-procedure element (not the maker's code): names the procedure an execute node runs.
package com.norsaro.applinx.common.flow;

import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntityDescriptor;

import java.io.Serializable;

public class GXExecuteProcedureElement implements Serializable {

    private static final long serialVersionUID = 1L;

    private GXExecuteProcedureNode m_parent;
    private String m_procedureGuid;
    private String m_procedureName;
    private int m_procedureType;
    private GXIEntityDescriptor m_procedureRef;

    public void setParent(GXExecuteProcedureNode parent) {
        m_parent = parent;
    }

    public void setProcedureGuid(String guid) {
        m_procedureGuid = guid;
    }

    public void setProcedureName(String name) {
        m_procedureName = name;
    }

    public void setProcedureType(int type) {
        m_procedureType = type;
    }

    public void setProcedureRef(GXIEntityDescriptor ref) {
        m_procedureRef = ref;
    }
}
