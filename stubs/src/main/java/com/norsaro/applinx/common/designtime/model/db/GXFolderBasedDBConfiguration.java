// Stand-in for a folder-based DB configuration (not the maker's code): a DB in a folder under the server home;
// the default path holds <application-name> until replaced.
package com.norsaro.applinx.common.designtime.model.db;

public class GXFolderBasedDBConfiguration extends GXAbstractDBConfiguration {

    private static final long serialVersionUID = 1L;

    private String m_path = "host-applications/<application-name>/db";

    GXFolderBasedDBConfiguration(GXDBType type) {
        super(type);
    }

    public String getPath() {
        return m_path;
    }

    public void setPath(String path) {
        m_path = path;
    }
}
