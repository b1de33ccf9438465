// Stand-in for the server configuration (not the maker's code): what the stand-in server reports of its ports and web-service stack.
package com.norsaro.applinx.common.designtime.model.config.server;

import java.io.Serializable;

public class GXServerConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int m_serverHttpPort;
    private final GXWsStackConfiguration m_wsstackConfig;

    public GXServerConfiguration(int serverHttpPort, GXWsStackConfiguration wsstackConfig) {
        m_serverHttpPort = serverHttpPort;
        m_wsstackConfig = wsstackConfig;
    }

    public int getServerHttpPort() {
        return m_serverHttpPort;
    }

    public GXWsStackConfiguration getWsstackConfig() {
        return m_wsstackConfig;
    }
}
