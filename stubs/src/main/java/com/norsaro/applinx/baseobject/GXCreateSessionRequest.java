// Stand-in for the create-session request (not the maker's code): server address, application, session ID, variables.
package com.norsaro.applinx.baseobject;

public class GXCreateSessionRequest extends GXSessionRequest {

    public GXCreateSessionRequest(String serverURL, String applicationName) {
        super(serverURL, applicationName, null);
    }
}
