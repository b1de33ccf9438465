// Stand-in server part (not the maker's code): commands handled by name by GXStandInServer.
package com.norsaro.applinx.server;

public class GXServerSessions {

    private final GXStandInServer m_server;

    public GXServerSessions(GXStandInServer server) {
        m_server = server;
    }
}
