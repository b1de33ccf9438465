// Stand-in for the procedure group entity (not the maker's code): procedures published together as one web
// service; an auto-deployed group is served by the server's HTTP port.
package com.norsaro.applinx.common.designtime.model.entity.procedure;

import com.norsaro.applinx.common.designtime.model.entity.GXAbstractEntity;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntityDescriptor;

import java.util.ArrayList;
import java.util.List;

public class GXProcedureGroupEntity extends GXAbstractEntity {

    private static final long serialVersionUID = 1L;

    private boolean m_autoDeploy;
    private List<GXIEntityDescriptor> m_procedures = new ArrayList<>();

    public boolean isAutoDeploy() {
        return m_autoDeploy;
    }

    public void setAutoDeploy(boolean autoDeploy) {
        m_autoDeploy = autoDeploy;
    }

    public List<GXIEntityDescriptor> getProcedures() {
        return m_procedures;
    }

    public void setProcedures(List<GXIEntityDescriptor> procedures) {
        m_procedures = new ArrayList<>(procedures);
    }
}
