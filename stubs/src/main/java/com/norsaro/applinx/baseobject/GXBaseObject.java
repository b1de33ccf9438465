// Stand-in for the base object API's internals (not the maker's code): a session object; each call is one request to the
// server, where the session lives.
package com.norsaro.applinx.baseobject;

import com.norsaro.applinx.baseobject.table.GXITable;

import java.util.ArrayList;

final class GXBaseObject implements GXIClientBaseObject {

    private GXSessionConnection m_connection;
    private final String m_sessionID;
    private final boolean m_readOnly;

    GXBaseObject(GXSessionConnection connection, String sessionID, boolean readOnly) {
        m_connection = connection;
        m_sessionID = sessionID;
        m_readOnly = readOnly;
    }

    public String getSessionID() {
        return m_sessionID;
    }

    public GXIScreen getScreen() throws GXGeneralException {
        return getScreen(null);
    }

    public GXIScreen getScreen(GXGetScreenRequest request) throws GXGeneralException {
        ArrayList<GXWaitCondition> waits = request == null ? new ArrayList<>() : request.waitConditions();
        return (GXIScreen) send("sessionScreen", m_sessionID, waits);
    }

    public void sendKeys(GXSendKeysRequest request) throws GXGeneralException {
        writable();
        send("sessionSendKeys", m_sessionID, request.keys());
    }

    public GXPathResponse executePath(GXPathRequest request) throws GXGeneralException {
        writable();
        try {
            return (GXPathResponse) send("sessionPath", m_sessionID, request.name(), request.variableValues());
        } catch (GXConnectionException e) {
            throw e;
        } catch (GXGeneralException e) {
            throw new GXPathException(e.getMessage(), e);
        }
    }

    public void navigateTo(GXNavigateRequest request) throws GXGeneralException {
        writable();
        send("sessionNavigate", m_sessionID, request.name());
    }

    public GXITable getTable(GXTableRequest request) throws GXGeneralException {
        return getTable(request.name());
    }

    public GXITable getTable(String tableName) throws GXGeneralException {
        return (GXITable) send("sessionTable", m_sessionID, tableName);
    }

    public void refreshScreen() throws GXGeneralException {
        getScreen();
    }

    /** Does nothing once detached. */
    void detach() throws GXGeneralException {
        if (m_connection == null) {
            return;
        }
        try {
            send("sessionDetach", m_sessionID);
        } finally {
            m_connection.disconnect();
            m_connection = null;
        }
    }

    private void writable() throws GXGeneralException {
        if (m_readOnly) {
            throw new GXGeneralException("Session " + m_sessionID + " is attached read-only");
        }
    }

    private Object send(String command, Object... args) throws GXGeneralException {
        if (m_connection == null) {
            throw new GXConnectionException("Detached from session " + m_sessionID, null);
        }
        return m_connection.send(command, args);
    }
}
