// Stand-in for the server's additional information (not the maker's code): the server's home, Java, system and language converter.
package com.norsaro.applinx.common.designtime.model.performance;

import java.io.Serializable;

public class GXAdditionalServerInformation implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String m_homeDirectory;
    private final long m_freeDiskSpace;
    private final String m_javaVersion;
    private final String m_osName;
    private final String m_languageConverter;

    public GXAdditionalServerInformation(String homeDirectory, long freeDiskSpace, String javaVersion, String osName, String languageConverter) {
        m_homeDirectory = homeDirectory;
        m_freeDiskSpace = freeDiskSpace;
        m_javaVersion = javaVersion;
        m_osName = osName;
        m_languageConverter = languageConverter;
    }

    public String getHomeDirectory() {
        return m_homeDirectory;
    }

    public long getFreeDiskSpace() {
        return m_freeDiskSpace;
    }

    public String getJavaVersion() {
        return m_javaVersion;
    }

    public String getOsName() {
        return m_osName;
    }

    public String getLanguageConverter() {
        return m_languageConverter;
    }
}
