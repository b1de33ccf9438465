/*
 * Tests the shared test server context: how its single instance is made, reset and refused, how
 * server paths map onto the home folder, file operations on the server, log level and settings
 * messages, and licence handling. The server is started once per class, and its canonical home is
 * kept so results can be checked on the local disk. Every test uses the instance from instance().
 * The first test resets it, and instance() then makes a new one on demand. Log checks take a
 * tester just before the action, so only the lines the action writes are searched.
 */
package tests.com.norsaro.applinx.server.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norsaro.applinx.baseobject.GXVariable;
import com.norsaro.applinx.common.designtime.exceptions.GXDesignTimeException;
import com.norsaro.applinx.common.designtime.message.GXFileMessage;
import com.norsaro.applinx.common.message.GXCommunicationException;
import com.norsaro.util.GXLog4jLevel;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import tests.com.norsaro.GXServerProcess;
import tests.com.norsaro.GXTestsConfig;

/** GXTestServerContext and GXTestCommunicator against the stand-in server. */
public class GXTestServerContextTest {

    /**
     * Canonical so that its path string equals the home path the server reports, as compared in
     * the home directory test.
     */
    private static File m_home;

    @BeforeClass
    public static void startServer() throws Exception {
        m_home = GXServerProcess.start().getCanonicalFile();
    }

    private static GXTestServerContext server() {
        return GXTestServerContext.instance();
    }

    /**
     * Builds a file message with the given server path and the content's bytes in the platform
     * default charset.
     */
    private static GXFileMessage file(String name, String content) {
        GXFileMessage file = new GXFileMessage();
        file.setFileName(name);
        file.setFileContent(content.getBytes());
        return file;
    }

    /**
     * Keeps the order in which getServerFiles returned the files.
     */
    private static List<String> names(List<GXFileMessage> files) {
        List<String> names = new ArrayList<>();
        for (GXFileMessage file : files) {
            names.add(file.getFileName());
        }
        return names;
    }

    @Test
    public void connectsOncePerKeyAndFailsOnAClosedPortOrAWrongPassword() throws Exception {
        // Resets first so the instance checked here is made by this test and not left over from an
        // earlier one.
        GXTestServerContext.reset();
        GXTestServerContext context = GXTestServerContext.instance();
        // Nulls, an empty port and the configured user give back the instance already made, so
        // these arguments count as the default key and no second connection is opened.
        assertSame(context, GXTestServerContext.instance(null, "", GXTestsConfig.APX_USER, null));
        long before = System.currentTimeMillis();
        long serverTime = context.getServerTimeMillis();
        // The server's clock reading must fall between the two local readings taken around the
        // call.
        assertTrue(serverTime >= before && serverTime <= System.currentTimeMillis());
        GXTestServerContext.reset();
        assertNotSame(context, GXTestServerContext.instance());

        // Binding port 0 gets a free port, and closing the socket leaves nothing listening on it,
        // so the connect below must fail.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        try {
            GXTestServerContext.instance("localhost", String.valueOf(closedPort), null, null);
            fail("connected to a closed port");
        } catch (RuntimeException e) {
            // A connect failure comes out as a RuntimeException whose cause is the communication
            // exception.
            assertTrue(e.getCause() instanceof GXCommunicationException);
        }
        try {
            GXTestServerContext.instance(null, null, null, "not-" + GXTestsConfig.APX_PASSWORD);
            fail("authenticated with a wrong password");
        } catch (RuntimeException e) {
            // A refused login comes out as a RuntimeException whose cause is the design-time
            // exception.
            assertTrue(e.getCause() instanceof GXDesignTimeException);
        }
        // nothing was kept of the failed attempts, and the one context still answers
        assertTrue(GXTestServerContext.instance().getServerTimeMillis() >= before);
    }

    @Test
    public void homeDirectoryIsTheServerHomeLocallyAndTheSeparatorRemotely() throws Exception {
        // Locally the home is the server's folder with a trailing separator, so callers can append
        // a relative name, as the file test does.
        assertEquals(m_home.getPath() + File.separator, server().getServerHomeDirectory());
        // Replaces the private communicator through reflection with one that reports a remote
        // host. The finally puts the original back so later tests keep the real connection.
        Field field = GXTestServerContext.class.getDeclaredField("m_communicator");
        field.setAccessible(true);
        Object local = field.get(server());
        field.set(server(), new GXTestCommunicator() {
            @Override
            public boolean isConnectedToLocalHost() {
                return false;
            }
        });
        try {
            assertEquals(File.separator, server().getServerHomeDirectory());
        } finally {
            field.set(server(), local);
        }
    }

    @Test
    public void createsCopiesRenamesAndDeletesServerFiles() throws Exception {
        GXTestServerContext server = server();
        String dir = server.getServerHomeDirectory() + "files-test";
        // The nested sub/z.txt gets its folder made on the server.
        server.createServerFiles(Arrays.asList(file(dir + "/a.txt", "alpha"), file(dir + "/sub/z.txt", "zeta")));
        // The copy returns the number of files copied: 1 for a.txt, and 0, with no error, for a
        // name that does not exist.
        assertEquals(1, server.copyServerFiles(dir, dir + "/copy", "a.txt"));
        assertEquals(0, server.copyServerFiles(dir, dir + "/copy", "missing.txt"));
        server.renameServerFile(dir + "/a.txt", dir + "/b.txt");

        // a folder gives its files by name, not its sub-folders; a path from "/" is under the home too
        assertEquals(Arrays.asList("b.txt"), names(server.getServerFiles(dir)));
        // A path starting with the separator is resolved under the server home, so it lists the
        // same folder.
        assertEquals(Arrays.asList("b.txt"), names(server.getServerFiles(File.separator + "files-test")));
        // A path to a single file gives a one-element list with that file's content.
        assertEquals("alpha", new String(server.getServerFiles(dir + "/copy/a.txt").get(0).getFileContent()));

        // Renaming a missing file raises an AssertionError. A flag is used here because a fail()
        // inside the try would throw an AssertionError of its own and be caught.
        boolean renamed = true;
        try {
            server.renameServerFile(dir + "/a.txt", dir + "/c.txt");
        } catch (AssertionError e) {
            renamed = false;
        }
        assertFalse("a missing file was renamed", renamed);

        // A name with no file in the list does not stop the other deletes.
        server.deleteServerFiles(Arrays.asList(dir + "/b.txt", dir + "/never.txt"));
        assertEquals(Collections.emptyList(), server.getServerFiles(dir));
        // Deleting the folder itself removes it from disk, including its copy and sub folders.
        server.deleteServerFiles(Arrays.asList(dir));
        assertFalse(new File(m_home, "files-test").exists());
    }

    @Test
    public void logLevelIsSentOnlyWhenItChanges() throws Exception {
        GXTestServerContext server = server();
        // The finally sets the level back to INFO so later tests run at INFO even if the check
        // fails.
        server.setServerLogLevel(GXLog4jLevel.WARN);
        try {
            assertEquals(GXLog4jLevel.WARN, server.getServerLogLevel());
        } finally {
            server.setServerLogLevel(GXLog4jLevel.INFO);
        }
        assertEquals(GXLog4jLevel.INFO, server.getServerLogLevel());
        // an unchanged level is not sent again, so the server logs no update
        GXLogTester tester = server.getLogTester();
        server.setServerLogLevel(GXLog4jLevel.INFO);
        tester.assertLogMessageNotExist("Server log level set");
    }

    @Test
    public void informationAndSettingsComeFromTheServerAndShowInItsLog() throws Exception {
        GXTestServerContext server = server();
        assertNotNull(server.getServerProcessInformation());
        server.changeLanguageConverter(new GXVariable("gx.tests.converter", "Hebrew"));
        // The converter set through the variable is read back through the server's additional
        // information.
        assertEquals("Hebrew", server.getAdditionalServerInformation().getLanguageConverter());

        GXLogTester tester = server.getLogTester();
        server.reloadServerConfig();
        tester.assertLogMessageExist("Server configuration reloaded");
        server.reloadRedirectorPorts();
        tester.assertLogMessageExist("Redirector ports reloaded");
    }

    @Test
    public void licenceReloadIsRefusedAndLicenceFilesAreDeleted() throws Exception {
        GXTestServerContext server = server();
        try {
            // The server refuses the licence with a design-time exception whose message contains
            // "refused".
            server.reloadLicense("key".getBytes(), "gx.lic");
            fail("a licence was accepted");
        } catch (GXDesignTimeException e) {
            assertTrue(e.getMessage().contains("refused"));
        }
        // A licence file is made under the home's licence folder so deleteLicenseFiles has a real
        // file to remove, which the disk check confirms.
        String licence = server.getServerHomeDirectory() + "licence/gx.lic";
        server.createServerFiles(Arrays.asList(file(licence, "key")));
        server.deleteLicenseFiles(Arrays.asList(licence));
        assertFalse(new File(m_home, "licence/gx.lic").exists());
    }
}
