/*
 * Imports the sessions application once under its own name and runs each GXSessionTestsUtil
 * operation against live sessions on the server, checking normal results and, through expect, the
 * exceptions raised on misuse. Replay sessions step through the recording in order; sessions
 * opened with a null replay file are online. expect is static and shared, so
 * GXBaseObjectAssertTest reuses it by static import.
 */
package tests.com.norsaro.applinx.baseobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norsaro.applinx.baseobject.GXAbstractRequest;
import com.norsaro.applinx.baseobject.GXConnectionException;
import com.norsaro.applinx.baseobject.GXGeneralException;
import com.norsaro.applinx.baseobject.GXGetScreenRequest;
import com.norsaro.applinx.baseobject.GXIClientBaseObject;
import com.norsaro.applinx.baseobject.GXIReadOnlyBaseObject;
import com.norsaro.applinx.baseobject.GXIScreen;
import com.norsaro.applinx.baseobject.GXNavigateRequest;
import com.norsaro.applinx.baseobject.GXPathException;
import com.norsaro.applinx.baseobject.GXPathRequest;
import com.norsaro.applinx.baseobject.GXSendKeysRequest;
import com.norsaro.applinx.baseobject.GXTableRequest;
import com.norsaro.applinx.baseobject.GXVariable;
import com.norsaro.applinx.baseobject.table.GXITable;
import com.norsaro.applinx.common.designtime.model.GXIApplicationContext;
import com.norsaro.util.GXPosition;

import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import tests.com.norsaro.GXTestsConfig;
import tests.com.norsaro.applinx.server.designtime.GXApplicationTestsUtil;

/** Sessions on the stand-in server through GXSessionTestsUtil, on the application of GXSessionTestApp. */
public class GXSessionTestsUtilTest {

    /**
     * Shared by all tests; set once in importApplication before any test runs.
     */
    private static GXIApplicationContext m_app;

    @BeforeClass
    public static void importApplication() throws Exception {
        m_app = GXSessionTestApp.importApp("SessionsUtilApp");
    }

    @AfterClass
    public static void deleteApplication() throws Exception {
        GXSessionTestsUtil.clearTempSessions();
        GXApplicationTestsUtil.deleteApplication(m_app);
    }

    /**
     * Unlike Runnable, run may throw checked exceptions, so session calls can be passed without
     * wrapping.
     */
    interface Call {
        void run() throws Exception;
    }

    /**
     * Returns the throwable cast to type when it matches. A throwable of another type becomes an
     * AssertionError with that throwable as its cause.
     */
    static <T extends Throwable> T expect(Class<T> type, Call call) throws Exception {
        try {
            call.run();
        } catch (Throwable t) {
            if (type.isInstance(t)) {
                return type.cast(t);
            }
            throw new AssertionError("Expected " + type.getSimpleName() + " but got " + t, t);
        }
        // Thrown after the try block, so the handler above cannot catch it even when type is
        // AssertionError.
        throw new AssertionError("Expected " + type.getSimpleName());
    }

    @Test
    public void replayShowsTheRecordingScreenByScreenAndFailsPastItsEnd() throws Exception {
        GXIClientBaseObject bo = GXSessionTestsUtil.createSession(m_app.getName());
        // Screens count from 0: Login, Menu and Customers, so Customers has sequence number 2.
        assertEquals("Login", GXSessionTestsUtil.getOfflineScreen(bo).getName());
        GXSessionTestsUtil.enter(bo);
        assertEquals("Menu", GXSessionTestsUtil.getScreen(bo).getName());
        GXIScreen customers = GXSessionTestsUtil.getScreen(bo, "Customers");
        assertEquals(2, customers.getSeqNumber());
        // Enter on the last recorded screen has nowhere to go and fails, and so does asking to go
        // back to Login.
        expect(GXGeneralException.class, () -> GXSessionTestsUtil.enter(bo));
        expect(GXGeneralException.class, () -> GXSessionTestsUtil.getScreen(bo, "Login"));
        GXSessionTestsUtil.disconnectFromTheSide(bo);

        // a replay file named by the session variable, and one the application does not have
        GXIClientBaseObject named = GXSessionTestsUtil.createSession(m_app.getName(), "three.gct");
        assertEquals("Login", GXSessionTestsUtil.getScreen(named).getName());
        // A replay file the application does not have, and an application name that does not
        // exist, both fail when the session is created.
        expect(GXGeneralException.class, () -> GXSessionTestsUtil.createSession(m_app.getName(), "none.gct"));
        expect(GXGeneralException.class, () -> GXSessionTestsUtil.createSession("NoSuchApplication"));
    }

    @Test
    public void onlineSessionShowsTypedKeysAndRaisesTheSequenceNumber() throws Exception {
        // A null replay file gives an online session, which starts unidentified with no fields.
        GXIClientBaseObject bo = GXSessionTestsUtil.createSession(m_app.getName(), null);
        GXIScreen before = GXSessionTestsUtil.getOnlineScreen(bo);
        assertEquals("UNKNOWN", before.getName());
        assertEquals(0, before.getFields().getFieldCount());
        // Typing and pressing Enter produces a new screen with the next sequence number, and the
        // typed word appears as a field.
        GXSessionTestsUtil.executeRequest(bo, new GXSendKeysRequest("HELLO WORLD[Enter]"));
        GXIScreen after = GXSessionTestsUtil.getScreen(bo);
        assertEquals(before.getSeqNumber() + 1, after.getSeqNumber());
        assertEquals("WORLD", after.getFields().getFieldByPosition(new GXPosition(1, 9)).getContent());
        // online screens do not change by themselves, so navigation can only stay
        expect(GXGeneralException.class, () -> GXSessionTestsUtil.executeRequest(bo, new GXNavigateRequest("Login")));
    }

    @Test
    public void attachedObjectsSeeTheSessionUntilItEnds() throws Exception {
        GXIClientBaseObject bo = GXSessionTestsUtil.createSession(m_app.getName());
        GXSessionTestsUtil.enter(bo);
        // attach gives a second full object on the same session and attachReadOnly a reader; both
        // see the current screen.
        GXIClientBaseObject attached = GXSessionTestsUtil.attach(bo.getSessionID());
        GXIReadOnlyBaseObject reader = GXSessionTestsUtil.attachReadOnly(bo.getSessionID());
        assertEquals(GXSessionTestsUtil.getScreen(bo), GXSessionTestsUtil.getScreen(attached));
        assertEquals("Menu", GXSessionTestsUtil.getScreen(reader).getName());

        // Detaching makes the detached object unusable, while the reader keeps working on the open
        // session.
        GXSessionTestsUtil.detach(attached);
        expect(GXConnectionException.class, () -> GXSessionTestsUtil.getScreen(attached));
        assertEquals("detaching leaves the session open", "Menu", GXSessionTestsUtil.getScreen(reader).getName());

        // Ending the session makes new attaches and reads through the existing reader fail.
        GXSessionTestsUtil.disconnectFromTheSide(bo);
        expect(GXGeneralException.class, () -> GXSessionTestsUtil.attach(bo.getSessionID()));
        expect(GXGeneralException.class, () -> GXSessionTestsUtil.getScreen(reader));
        GXSessionTestsUtil.disconnectFromTheSide(bo.getSessionID()); // a second end only logs

        // A temporary session that was already detached is still ended by clearTempSessions, so
        // attaching to it afterwards fails.
        GXIClientBaseObject temp = GXSessionTestsUtil.createSession(m_app.getName());
        GXSessionTestsUtil.detach(temp); // clearing detaches it again
        GXSessionTestsUtil.clearTempSessions();
        expect(GXGeneralException.class, () -> GXSessionTestsUtil.attachReadOnly(temp.getSessionID()));
        // Port 1 has no server, so the connection itself fails.
        expect(GXConnectionException.class, () -> GXSessionTestsUtil.attach("applinx://localhost:1", "x"));
    }

    @Test
    public void waitsTimeOutAndEachRequestTypeIsExecuted() throws Exception {
        GXIClientBaseObject bo = GXSessionTestsUtil.createSession(m_app.getName());
        long start = System.currentTimeMillis();
        // The session stays on Login, so waiting for Customers runs out the 300 ms timeout, while
        // waiting for Login returns at once.
        expect(GXGeneralException.class, () -> GXSessionTestsUtil.waitForScreen(bo, "Customers", 300, 0));
        assertTrue(System.currentTimeMillis() - start >= 300);
        GXSessionTestsUtil.waitForScreen(bo, "Login", 100);

        // Navigation returns no value, and the table request returns the table with primary key
        // id.
        assertNull(GXSessionTestsUtil.executeRequest(bo, new GXNavigateRequest("Customers")));
        GXITable table = (GXITable) GXSessionTestsUtil.executeRequest(bo, new GXTableRequest("Customers"));
        assertEquals("id", table.getPrimaryKey());
        // The content keeps its padding to the field's width.
        assertEquals("BOB  ", table.getRows().getRow(1).getItem(1).getContent());
        assertEquals("Customers", ((GXIScreen) GXSessionTestsUtil.executeRequest(bo, new GXGetScreenRequest())).getName());
        // Menu holds no table, and an unknown path raises the path exception.
        expect(GXGeneralException.class, () -> GXSessionTestsUtil.executeRequest(bo, new GXTableRequest("Menu")));
        expect(GXPathException.class, () -> GXSessionTestsUtil.executeRequest(bo, new GXPathRequest("NoSuchPath")));
        // the path procedure runs in the session: its response follows its inputs
        GXPathRequest path = new GXPathRequest("FindCustomer");
        path.addVariable("id", "002");
        Object response = GXSessionTestsUtil.executeRequest(bo, path);
        // The same inputs give an equal response, and adding id 003 gives a different one.
        assertEquals(response, GXSessionTestsUtil.executeRequest(bo, path));
        path.addVariable("id", "003");
        assertFalse(response.equals(GXSessionTestsUtil.executeRequest(bo, path)));
        // An anonymous request type that the utility does not handle is reported as an assertion
        // failure.
        expect(AssertionError.class, () -> GXSessionTestsUtil.executeRequest(bo, new GXAbstractRequest() {
        }));
    }

    @Test
    public void variablesAndAddressesReachTheSessionOnTheServer() throws Exception {
        // Address and port settings for the session are passed as a map.
        Map<String, String> config = new HashMap<>();
        config.put("serverAddress", "127.0.0.1");
        config.put("serverPort", GXTestsConfig.APX_SERVER_PORT);
        GXIClientBaseObject bo = GXSessionTestsUtil.createSessionWithVariables(m_app.getName(),
                new GXVariable[] { new GXVariable("com.norsaro.applinx.config.replay_file", "-") }, config);
        assertEquals("the variable makes it online", "UNKNOWN", GXSessionTestsUtil.getScreen(bo).getName());
        // With port 1 the session cannot connect, so creating it fails.
        config.put("serverPort", "1");
        expect(GXConnectionException.class, () -> GXSessionTestsUtil.createSessionWithVariables(m_app.getName(), new GXVariable[0], config));

        // Sessions created for single sign-on and over SSL both start on the recording's Login
        // screen.
        bo = GXSessionTestsUtil.createSingleSignOnSession(m_app.getName(), "bob", "pw", null, "MAIN", null, null);
        assertEquals("Login", GXSessionTestsUtil.getScreen(bo).getName());
        assertEquals("Login", GXSessionTestsUtil.getScreen(GXSessionTestsUtil.createSslSession(m_app.getName())).getName());
        // A null replay file again makes the session online, so its screen is unidentified.
        bo = GXSessionTestsUtil.createSession(m_app.getName(), null, "trace.txt", true);
        assertEquals("UNKNOWN", GXSessionTestsUtil.getScreen(bo).getName());
    }
}
