// Stand-in for the server's file message (not the maker's code): a file name (a path on the server) and its content.
package com.norsaro.applinx.common.designtime.message;

import java.io.Serializable;

public class GXFileMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String m_fileName;
    private byte[] m_fileContent;

    public GXFileMessage() {
    }

    public GXFileMessage(String fileName, byte[] fileContent) {
        m_fileName = fileName;
        m_fileContent = fileContent;
    }

    public String getFileName() {
        return m_fileName;
    }

    public void setFileName(String fileName) {
        m_fileName = fileName;
    }

    public byte[] getFileContent() {
        return m_fileContent;
    }

    public void setFileContent(byte[] fileContent) {
        m_fileContent = fileContent;
    }
}
