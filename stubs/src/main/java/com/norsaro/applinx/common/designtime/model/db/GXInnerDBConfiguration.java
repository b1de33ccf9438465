// Stand-in for the inner DB configuration (not the maker's code): the application's own DB file under the
// server home; the file name holds <application-name> until the application name is set. The stand-in server
// keeps the application's entities in it as an archive.
package com.norsaro.applinx.common.designtime.model.db;

public class GXInnerDBConfiguration extends GXAbstractDBConfiguration {

    private static final long serialVersionUID = 1L;

    private String m_applicationName;

    GXInnerDBConfiguration() {
        super(GXDBType.INNER);
    }

    public void setApplicationName(String applicationName) {
        m_applicationName = applicationName;
    }

    /** The DB file, relative to the server home. */
    public String getFileName() {
        String name = "host-applications/<application-name>/<application-name>.gxdb";
        return m_applicationName == null ? name : name.replace("<application-name>", m_applicationName);
    }
}
