// Stand-in for the base object API's internals (not the maker's code): the TCP connection of a session object to the
// stand-in server; turns the server's failures into the base object exceptions.
package com.norsaro.applinx.baseobject;

import com.norsaro.applinx.common.designtime.exceptions.GXDesignTimeException;
import com.norsaro.applinx.common.message.GXCommunicationException;
import com.norsaro.applinx.server.utilities.GXAbstractCommunicationHandler;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class GXSessionConnection extends GXAbstractCommunicationHandler {

    private static final Pattern ADDRESS = Pattern.compile("applinxs?://([^:/]+):(\\d+)/?");

    /** Connects to an applinx://host:port or applinxs://host:port address (the SSL port speaks plain TCP here). */
    static GXSessionConnection open(String serverURL) throws GXConnectionException {
        Matcher matcher = ADDRESS.matcher(serverURL == null ? "" : serverURL);
        if (!matcher.matches()) {
            throw new GXConnectionException("Not a server address: " + serverURL, null);
        }
        GXSessionConnection connection = new GXSessionConnection();
        try {
            connection.connect(matcher.group(1), Integer.parseInt(matcher.group(2)));
        } catch (GXCommunicationException e) {
            throw new GXConnectionException(e.getMessage(), e);
        }
        return connection;
    }

    Object send(String command, Object... args) throws GXGeneralException {
        try {
            return call(command, args);
        } catch (GXDesignTimeException e) {
            if (e.getCause() instanceof GXGeneralException) {
                throw (GXGeneralException) e.getCause();
            }
            if (e.getCause() instanceof IOException || !isConnected()) {
                throw new GXConnectionException(e.getMessage(), e);
            }
            throw new GXGeneralException(e.getMessage(), e);
        } catch (RuntimeException e) {
            throw new GXGeneralException(String.valueOf(e.getMessage()), e);
        }
    }
}
