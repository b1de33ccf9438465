// Stand-in for the connection pool entity (not the maker's code): a named pool of sessions of its application.
package com.norsaro.applinx.common.designtime.model.entity.connectionpool;

import com.norsaro.applinx.common.designtime.model.entity.GXAbstractEntity;

public class GXConnectionPoolEntity extends GXAbstractEntity {

    private static final long serialVersionUID = 1L;

    private int m_minimumSessions = 0;
    private int m_maximumSessions = 10;
}
