// Stand-in for the path procedure entity (not the maker's code): a flow procedure that runs in a session of its
// application, through a connection pool.
package com.norsaro.applinx.common.designtime.model.entity.procedure;

import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntityDescriptor;

public class GXPathProcedureEntity extends GXFlowProcedureEntity {

    private static final long serialVersionUID = 1L;

    private GXIEntityDescriptor m_connectionPool;

    public void setConnectionPool(GXIEntityDescriptor connectionPool) {
        m_connectionPool = connectionPool;
    }
}
