// Stand-in for a remote DB configuration (not the maker's code): a DB server the application connects to.
package com.norsaro.applinx.common.designtime.model.db;

public class GXRemoteDBConfiguration extends GXAbstractDBConfiguration {

    private static final long serialVersionUID = 1L;

    private String m_host = "localhost";

    GXRemoteDBConfiguration(GXDBType type) {
        super(type);
    }
}
