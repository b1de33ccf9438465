// Stand-in server part (not the maker's code): commands handled by name by GXStandInServer.
package com.norsaro.applinx.server;

public class GXServerCommands {

    private final GXStandInServer m_server;

    public GXServerCommands(GXStandInServer server) {
        m_server = server;
    }
}
