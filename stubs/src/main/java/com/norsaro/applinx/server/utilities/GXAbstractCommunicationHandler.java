// Stand-in for the server's client communication handler (not the maker's code): a TCP connection to the
// stand-in server; each exchange writes one request object and reads one GXCommonResponseMessage.
package com.norsaro.applinx.server.utilities;

import com.norsaro.applinx.common.designtime.exceptions.GXDesignTimeException;
import com.norsaro.applinx.common.designtime.message.GXWorkbenchRequestMessage;
import com.norsaro.applinx.common.designtime.model.GXApplicationDescriptor;
import com.norsaro.applinx.common.designtime.model.config.hosts.GXIHostConfiguration;
import com.norsaro.applinx.common.message.GXCommunicationException;
import com.norsaro.applinx.common.runtime.message.GXCommonResponseMessage;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

public abstract class GXAbstractCommunicationHandler {

    private Socket m_socket;
    private ObjectOutputStream m_out;
    private ObjectInputStream m_in;

    /** Opens the connection; a refused or unknown address is a GXCommunicationException. */
    public synchronized void connect(String address, int port) throws GXCommunicationException {
        disconnect();
        try {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(address, port), 10000);
            socket.setTcpNoDelay(true);
            m_out = new ObjectOutputStream(socket.getOutputStream());
            m_out.flush();
            m_in = new ObjectInputStream(socket.getInputStream());
            m_socket = socket;
        } catch (IOException e) {
            throw new GXCommunicationException("Cannot connect to server " + address + ":" + port + ": " + e.getMessage(), e);
        }
    }

    /**
     * Sends the user and password; the server answers a wrong pair with a GXDesignTimeException, and the
     * connection is closed so that no unauthenticated connection stays open.
     */
    void authenticate(String user, String password) throws GXDesignTimeException {
        try {
            exchange(new GXWorkbenchRequestMessage("authenticate", new Object[] { user, password }));
        } catch (GXDesignTimeException e) {
            disconnect();
            throw e;
        }
    }

    public synchronized void disconnect() {
        if (m_socket != null) {
            try {
                m_socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
        m_socket = null;
    }

    public boolean isConnected() {
        return m_socket != null && !m_socket.isClosed();
    }

    public boolean isConnectedToLocalHost() {
        return isConnected() && (m_socket.getInetAddress().isLoopbackAddress() || m_socket.getInetAddress().equals(m_socket.getLocalAddress()));
    }

    public GXCommonResponseMessage doClientMessageExchange(Object request) throws GXDesignTimeException {
        return exchange(request);
    }

    /** One request, one response; a failure raised on the server is thrown here. */
    private synchronized GXCommonResponseMessage exchange(Object request) throws GXDesignTimeException {
        if (!isConnected()) {
            throw new GXDesignTimeException("Not connected to the server");
        }
        GXCommonResponseMessage response;
        try {
            m_out.reset();
            m_out.writeObject(request);
            m_out.flush();
            response = (GXCommonResponseMessage) m_in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            disconnect();
            throw new GXDesignTimeException("Communication with the server failed: " + e.getMessage(), e);
        }
        Throwable failure = response.getFailure();
        if (failure instanceof GXDesignTimeException) {
            throw (GXDesignTimeException) failure;
        }
        if (failure instanceof RuntimeException) {
            throw (RuntimeException) failure;
        }
        if (failure != null) {
            throw new GXDesignTimeException(failure.getMessage(), failure);
        }
        return response;
    }

    /** Sends a command with its arguments and returns the response data. */
    public Object call(String command, Object... args) throws GXDesignTimeException {
        return doClientMessageExchange(new GXWorkbenchRequestMessage(command, args)).getResponseData();
    }

    @SuppressWarnings("unchecked")
    public List<GXApplicationDescriptor> getApplications() throws GXDesignTimeException {
        return (List<GXApplicationDescriptor>) call("getApplications");
    }

    public GXIHostConfiguration updateHostConfiguration(GXIHostConfiguration hostConfiguration) throws GXDesignTimeException {
        return (GXIHostConfiguration) call("updateHostConfiguration", hostConfiguration);
    }
}
