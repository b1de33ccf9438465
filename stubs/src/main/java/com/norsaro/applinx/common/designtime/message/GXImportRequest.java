// Stand-in for the import request (not the maker's code): an archive's bytes with the application's name and guid.
package com.norsaro.applinx.common.designtime.message;

import java.io.Serializable;

public class GXImportRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private String m_applicationName;
    private String m_applicationGuid;
    private byte[] m_fileContent;

    public String getApplicationName() {
        return m_applicationName;
    }

    public void setApplicationName(String applicationName) {
        m_applicationName = applicationName;
    }

    public void setApplicationGuid(String applicationGuid) {
        m_applicationGuid = applicationGuid;
    }

    public byte[] getFileContent() {
        return m_fileContent;
    }

    public void setFileContent(byte[] fileContent) {
        m_fileContent = fileContent;
    }
}
