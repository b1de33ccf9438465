// Stand-in for the export response (not the maker's code): the archive's bytes.
package com.norsaro.applinx.common.designtime.message;

import java.io.Serializable;

public class GXExportResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private final byte[] m_fileContent;

    public GXExportResponse(byte[] fileContent) {
        m_fileContent = fileContent;
    }

    public byte[] getFileContent() {
        return m_fileContent;
    }
}
