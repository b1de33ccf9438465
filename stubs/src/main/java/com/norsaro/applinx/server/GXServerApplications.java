// Stand-in server part (not the maker's code): commands handled by name by GXStandInServer.
package com.norsaro.applinx.server;

public class GXServerApplications {

    private final GXStandInServer m_server;

    public GXServerApplications(GXStandInServer server) {
        m_server = server;
    }
}
