// Stand-in for the host-integration server (not the maker's code): a separate process that answers the
// client API over TCP (Java serialization, one GXCommonResponseMessage per request) and HTTP for web services.
// Usage: GXStandInServer <port> <home folder> <http port> <admin user> <admin password> [<ssl port>]
package com.norsaro.applinx.server;

import com.norsaro.applinx.common.designtime.exceptions.GXDesignTimeException;
import com.norsaro.applinx.common.designtime.message.GXWorkbenchRequestMessage;
import com.norsaro.applinx.common.runtime.message.GXCommonResponseMessage;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

public class GXStandInServer {

    static final Logger LOG = Logger.getLogger("com.norsaro.applinx.server");
    private static final String LOG_APPENDER = "gxlog";

    private final File m_home;
    private final String m_user;
    private final String m_password;
    private final int m_port;
    private final int m_httpPort;
    private final GXServerCommands m_commands;
    private final GXServerApplications m_applications;
    private final GXServerSessions m_sessions;
    private final GXServerProcedures m_procedures;
    private final List<Object> m_handlers;

    private GXStandInServer(int port, File home, int httpPort, String user, String password) throws IOException {
        m_port = port;
        m_home = home.getCanonicalFile();
        m_httpPort = httpPort;
        m_user = user;
        m_password = password;
        LOG.setLevel(Level.INFO);
        ensureLogAppender();
        m_commands = new GXServerCommands(this);
        m_applications = new GXServerApplications(this);
        m_sessions = new GXServerSessions(this);
        m_procedures = new GXServerProcedures(this);
        m_handlers = Arrays.asList(m_commands, m_applications, m_sessions, m_procedures);
    }

    /**
     * Puts the server log's appender on the root logger, again if code run in the server (GXChrononRecorder,
     * through the logging facade) reset the log4j configuration.
     */
    private synchronized void ensureLogAppender() throws IOException {
        if (Logger.getRootLogger().getAppender(LOG_APPENDER) != null) {
            return;
        }
        new File(m_home, "log").mkdirs();
        RollingFileAppender appender = new RollingFileAppender(new PatternLayout("%d{ISO8601} %-5p [%t] %c - %m%n"),
                new File(m_home, "log/gxlog.txt").getPath(), true);
        appender.setName(LOG_APPENDER);
        appender.setMaxBackupIndex(1);
        appender.setMaxFileSize(System.getProperty("gx.server.log.maxsize", "1MB"));
        Logger.getRootLogger().addAppender(appender);
    }

    File getHome() {
        return m_home;
    }

    private int getPort() {
        return m_port;
    }

    int getHttpPort() {
        return m_httpPort;
    }

    GXServerApplications applications() {
        return m_applications;
    }

    GXServerSessions sessions() {
        return m_sessions;
    }

    GXServerProcedures procedures() {
        return m_procedures;
    }

    /** Accepts connections on the given port, one thread per connection. */
    private void listen(int port) throws IOException {
        ServerSocket serverSocket = new ServerSocket(port);
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = serverSocket.accept();
                    Thread worker = new Thread(() -> serve(socket), "client-" + socket.getPort());
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    LOG.error("accept failed", e);
                    return;
                }
            }
        }, "acceptor-" + port);
        acceptor.start();
    }

    private void serve(Socket socket) {
        boolean authenticated = false;
        try (Socket s = socket) {
            s.setTcpNoDelay(true);
            ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
            out.flush();
            ObjectInputStream in = new ObjectInputStream(s.getInputStream());
            while (true) {
                Object request = in.readObject();
                Object data = null;
                Throwable failure = null;
                try {
                    GXWorkbenchRequestMessage message = (GXWorkbenchRequestMessage) request;
                    if ("authenticate".equals(message.getCommand())) {
                        Object[] credentials = (Object[]) message.getRequestData();
                        authenticated = m_user.equals(credentials[0]) && m_password.equals(credentials[1]);
                        LOG.info("Handling command authenticate for user " + credentials[0] + (authenticated ? "" : ": refused"));
                        if (!authenticated) {
                            throw new GXDesignTimeException("Authentication failed for user " + credentials[0]);
                        }
                    } else {
                        data = dispatch(message, authenticated);
                    }
                } catch (Throwable t) {
                    failure = t;
                }
                out.reset();
                out.writeObject(sendable(new GXCommonResponseMessage(data, failure), request));
                out.flush();
            }
        } catch (IOException | ClassNotFoundException e) {
            // the client went away
        }
    }

    /** The response, or a failure naming what cannot be serialized (a failed write would break the connection). */
    private static GXCommonResponseMessage sendable(GXCommonResponseMessage response, Object request) {
        try (ObjectOutputStream check = new ObjectOutputStream(OutputStream.nullOutputStream())) {
            check.writeObject(response);
            return response;
        } catch (IOException e) {
            String command = request instanceof GXWorkbenchRequestMessage ? ((GXWorkbenchRequestMessage) request).getCommand() : String.valueOf(request);
            LOG.error("The answer to " + command + " cannot be sent: " + e);
            return new GXCommonResponseMessage(null, new GXDesignTimeException("The answer to " + command + " cannot be sent: " + e));
        }
    }

    /**
     * Runs the handler method named by the command. The request data is the argument list when it is an
     * Object[], else the single argument. Session commands need no authentication; all others do.
     */
    private Object dispatch(GXWorkbenchRequestMessage message, boolean authenticated) throws Throwable {
        ensureLogAppender();
        String command = message.getCommand();
        Object data = message.getRequestData();
        Object[] args = data instanceof Object[] ? (Object[]) data : new Object[] { data };
        for (Object handler : m_handlers) {
            for (Method method : handler.getClass().getDeclaredMethods()) {
                if (!method.getName().equals(command) || !Modifier.isPublic(method.getModifiers())) {
                    continue;
                }
                Object[] actual = method.getParameterCount() == 0 && data == null ? new Object[0] : args;
                if (method.getParameterCount() != actual.length) {
                    continue;
                }
                if (!authenticated && handler != m_sessions) {
                    throw new GXDesignTimeException("Not authenticated: " + command);
                }
                LOG.info("Handling command " + command);
                try {
                    return method.invoke(handler, actual);
                } catch (InvocationTargetException e) {
                    LOG.warn("Command " + command + " failed: " + e.getCause());
                    throw e.getCause();
                }
            }
        }
        throw new GXDesignTimeException("Unknown command: " + command);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 5) {
            System.err.println("Usage: GXStandInServer <port> <home folder> <http port> <admin user> <admin password> [<ssl port>]");
            System.exit(2);
        }
        GXStandInServer server = new GXStandInServer(Integer.parseInt(args[0]), new File(args[1]), Integer.parseInt(args[2]), args[3], args[4]);
        try {
            server.procedures().serveHttp(server.getHttpPort());
            server.listen(server.getPort());
            if (args.length > 5) {
                server.listen(Integer.parseInt(args[5]));
            }
        } catch (IOException e) {
            // a port is taken: stop, whatever threads were started
            LOG.error("Server not started: " + e);
            System.err.println("Server not started: " + e);
            System.exit(1);
        }
        LOG.info("Server started on port " + args[0] + ", home " + server.getHome());
        System.out.println("Server started on port " + args[0]);
    }
}
