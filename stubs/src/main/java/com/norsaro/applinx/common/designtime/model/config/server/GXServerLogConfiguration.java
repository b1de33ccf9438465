// Stand-in for the server log configuration (not the maker's code): the level the stand-in server logs at.
package com.norsaro.applinx.common.designtime.model.config.server;

import com.norsaro.util.GXLog4jLevel;

import java.io.Serializable;

public class GXServerLogConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;

    private GXLog4jLevel m_logLevel;

    public GXServerLogConfiguration(GXLog4jLevel logLevel) {
        m_logLevel = logLevel;
    }

    public GXLog4jLevel getLogLevel() {
        return m_logLevel;
    }

    public void setLogLevel(GXLog4jLevel logLevel) {
        m_logLevel = logLevel;
    }
}
