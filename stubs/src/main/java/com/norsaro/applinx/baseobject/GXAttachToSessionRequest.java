// Stand-in for the attach request (not the maker's code): server address and the ID of a session living there.
package com.norsaro.applinx.baseobject;

public class GXAttachToSessionRequest extends GXSessionRequest {

    public GXAttachToSessionRequest(String serverURL, String sessionID) {
        super(serverURL, null, sessionID);
    }
}
