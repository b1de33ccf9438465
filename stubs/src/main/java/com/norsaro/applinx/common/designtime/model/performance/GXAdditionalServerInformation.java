// Stand-in for the server's additional information (not the maker's code): the server's home, Java version and language converter.
package com.norsaro.applinx.common.designtime.model.performance;

import java.io.Serializable;

public class GXAdditionalServerInformation implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String m_homeDirectory;
    private final String m_javaVersion;
    private final String m_languageConverter;

    public GXAdditionalServerInformation(String homeDirectory, String javaVersion, String languageConverter) {
        m_homeDirectory = homeDirectory;
        m_javaVersion = javaVersion;
        m_languageConverter = languageConverter;
    }

    public String getHomeDirectory() {
        return m_homeDirectory;
    }

    public String getJavaVersion() {
        return m_javaVersion;
    }

    public String getLanguageConverter() {
        return m_languageConverter;
    }
}
