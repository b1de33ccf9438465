// Stand-in for the base object API's internals (not the maker's code): what the create, attach and end requests share.
package com.norsaro.applinx.baseobject;

abstract class GXSessionRequest extends GXAbstractRequest {

    private final String m_serverURL;
    private final String m_applicationName;
    private String m_sessionID;

    GXSessionRequest(String serverURL, String applicationName, String sessionID) {
        m_serverURL = serverURL;
        m_applicationName = applicationName;
        m_sessionID = sessionID;
    }

    public String getServerURL() {
        return m_serverURL;
    }

    public String getApplicationName() {
        return m_applicationName;
    }

    public String getSessionID() {
        return m_sessionID;
    }

    public void setSessionID(String sessionID) {
        m_sessionID = sessionID;
    }
}
