// Stand-in for the read-only session object (not the maker's code): reads the screen of a session on the server.
package com.norsaro.applinx.baseobject;

public interface GXIReadOnlyBaseObject {

    String getSessionID();

    GXIScreen getScreen() throws GXGeneralException;

    /** A null request reads the screen without variables or wait conditions. */
    GXIScreen getScreen(GXGetScreenRequest request) throws GXGeneralException;
}
