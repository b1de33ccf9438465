// Stand-in for the repository DB configuration base (not the maker's code): the kind of DB that stores an
// application's entities.
package com.norsaro.applinx.common.designtime.model.db;

import java.io.Serializable;

public abstract class GXAbstractDBConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum GXDBType {
        INNER, APACHE_DERBY, MS_SQL_SERVER
    }

    private final GXDBType m_type;

    GXAbstractDBConfiguration(GXDBType type) {
        m_type = type;
    }
}
