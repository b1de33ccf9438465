// Stand-in for the base object factory (not the maker's code): connects to the server at an applinx:// address and
// creates, attaches to, detaches from or ends a session that lives in the server.
package com.norsaro.applinx.baseobject;

public class GXClientBaseObjectFactory {

    private GXClientBaseObjectFactory() {
    }

    public static GXIClientBaseObject getBaseObject(GXCreateSessionRequest request) throws GXConnectionException, GXGeneralException {
        GXSessionConnection connection = GXSessionConnection.open(request.getServerURL());
        try {
            String id = (String) connection.send("sessionCreate", request.getServerURL(), request.getApplicationName(),
                    request.getSessionID(), request.variableValues());
            return new GXBaseObject(connection, id, false);
        } catch (GXGeneralException e) {
            connection.disconnect();
            throw e;
        }
    }

    public static GXIClientBaseObject getBaseObject(GXAttachToSessionRequest request) throws GXConnectionException, GXGeneralException {
        return attach(request, false);
    }

    public static GXIReadOnlyBaseObject getReadOnlyBaseObject(GXAttachToSessionRequest request) throws GXConnectionException, GXGeneralException {
        return attach(request, true);
    }

    /** Drops the connection; the session stays on the server. */
    public static void detachSession(GXIReadOnlyBaseObject baseObject) throws GXGeneralException, GXConnectionException {
        ((GXBaseObject) baseObject).detach();
    }

    public static void endSession(GXEndSessionRequest request) throws GXGeneralException {
        GXSessionConnection connection = GXSessionConnection.open(request.getServerURL());
        try {
            connection.send("sessionEnd", request.getSessionID());
        } finally {
            connection.disconnect();
        }
    }

    private static GXBaseObject attach(GXAttachToSessionRequest request, boolean readOnly) throws GXGeneralException {
        GXSessionConnection connection = GXSessionConnection.open(request.getServerURL());
        try {
            connection.send("sessionAttach", request.getSessionID(), readOnly);
            return new GXBaseObject(connection, request.getSessionID(), readOnly);
        } catch (GXGeneralException e) {
            connection.disconnect();
            throw e;
        }
    }
}
