// Stand-in server part (not the maker's code): commands handled by name by GXStandInServer.
package com.norsaro.applinx.server;

public class GXServerProcedures {

    private final GXStandInServer m_server;

    public GXServerProcedures(GXStandInServer server) {
        m_server = server;
    }

    /** Answers HTTP on the given port (web services). */
    public void serveHttp(int port) throws java.io.IOException {
    }
}
