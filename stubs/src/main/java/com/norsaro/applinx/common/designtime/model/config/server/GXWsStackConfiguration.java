// Stand-in for the web service stack configuration (not the maker's code): where the server's web services are
// served; a local stack answers on the server's own HTTP port.
package com.norsaro.applinx.common.designtime.model.config.server;

import java.io.Serializable;

public class GXWsStackConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;

    private final boolean m_local;
    private final String m_host;
    private final int m_port;
    private final String m_servlet;

    public GXWsStackConfiguration(boolean local, String host, int port, String servlet) {
        m_local = local;
        m_host = host;
        m_port = port;
        m_servlet = servlet;
    }

    /** The servlet path; its first segment is the web application name. */
    public String getServlet() {
        return m_servlet;
    }

    public boolean isLocal() {
        return m_local;
    }

    public String getHost() {
        return m_host;
    }

    /** The server's HTTP port for a local stack, the stack's own port otherwise. */
    public static int getActualPort(GXWsStackConfiguration config, int serverHttpPort) {
        return config.isLocal() ? serverHttpPort : config.m_port;
    }
}
