// Stand-in for the end-session request (not the maker's code): ends the session of the given ID on the server.
package com.norsaro.applinx.baseobject;

public class GXEndSessionRequest extends GXSessionRequest {

    public GXEndSessionRequest(String serverURL) {
        super(serverURL, null, null);
    }
}
