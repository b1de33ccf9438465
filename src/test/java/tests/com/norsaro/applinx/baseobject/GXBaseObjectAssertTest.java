/*
 * Imports the sessions application once under its own name, opens sessions on it through
 * GXSessionTestsUtil, and checks each GXBaseObjectAssert method on matching content and, through
 * expect, on wrong content. Sessions opened without a replay argument step through the recorded
 * screens. Those opened with null are online and show an unidentified screen. After the class,
 * leftover temporary sessions are cleared and the application is deleted.
 */
package tests.com.norsaro.applinx.baseobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tests.com.norsaro.applinx.baseobject.GXSessionTestsUtilTest.expect;

import com.norsaro.applinx.baseobject.GXGeneralException;
import com.norsaro.applinx.baseobject.GXIClientBaseObject;
import com.norsaro.applinx.baseobject.GXIScreen;
import com.norsaro.applinx.baseobject.GXPathResponse;
import com.norsaro.applinx.baseobject.GXScreenField;
import com.norsaro.applinx.baseobject.GXSendKeysRequest;
import com.norsaro.applinx.baseobject.table.GXITable;
import com.norsaro.applinx.common.designtime.model.GXIApplicationContext;
import com.norsaro.applinx.common.runtime.message.GXReplayerSendData;
import com.norsaro.util.GXPosition;

import java.util.Arrays;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import tests.com.norsaro.applinx.server.designtime.GXApplicationTestsUtil;

/** GXBaseObjectAssert on the screens of GXSessionTestApp's replay: Login, Menu, Customers. */
public class GXBaseObjectAssertTest {

    /**
     * Shared by every test in the class; set in importApplication before any test runs.
     */
    private static GXIApplicationContext m_app;

    @BeforeClass
    public static void importApplication() throws Exception {
        m_app = GXSessionTestApp.importApp("BaseObjectAssertApp");
    }

    @AfterClass
    public static void deleteApplication() throws Exception {
        // Sessions are cleared before the application they belong to is deleted.
        GXSessionTestsUtil.clearTempSessions();
        GXApplicationTestsUtil.deleteApplication(m_app);
    }

    @Test
    public void screenIdAndFieldsHoldOnTheRightScreenAndFailOnWrongContent() throws Exception {
        GXIClientBaseObject bo = GXSessionTestsUtil.createSession(m_app.getName());
        // A new replay session starts on the recording's first screen, Login.
        GXIScreen login = GXSessionTestsUtil.getScreen(bo);
        GXBaseObjectAssert.assertScreenId(login, "Login");
        GXBaseObjectAssert.assertField(login, "user", "GUEST");
        // Occurrence index 0 is the first occurrence of the field.
        GXBaseObjectAssert.assertField(login, "user", 0, "GUEST");
        // Reads 4 characters at row 2, column 2, which hold the label "User".
        GXBaseObjectAssert.assertField(login, new GXPosition(2, 2), 4, "User");
        expect(AssertionError.class, () -> GXBaseObjectAssert.assertScreenId(login, "Menu"));
        expect(AssertionError.class, () -> GXBaseObjectAssert.assertUnknownScreenId(login));
        expect(AssertionError.class, () -> GXBaseObjectAssert.assertField(login, "user", "ADMIN"));
        expect(AssertionError.class, () -> GXBaseObjectAssert.assertField(login, "user", 1, "GUEST"));
        // Login has no password field, so the check fails for any value.
        expect(AssertionError.class, () -> GXBaseObjectAssert.assertField(login, "password", "x"));
        // A length of 5 reads one character more than "User", so the content no longer matches.
        expect(AssertionError.class, () -> GXBaseObjectAssert.assertField(login, new GXPosition(2, 2), 5, "User"));
        expect(AssertionError.class, () -> GXBaseObjectAssert.assertField(login, new GXPosition(3, 40), 1, " "));

        // Enter moves the replay on to Menu, whose option field holds "1".
        GXSessionTestsUtil.enter(bo);
        GXBaseObjectAssert.assertField(GXSessionTestsUtil.getScreen(bo), "option", "1");

        // A null replay file makes the session online, so its screen is unidentified.
        GXIScreen online = GXSessionTestsUtil.getScreen(GXSessionTestsUtil.createSession(m_app.getName(), null));
        GXBaseObjectAssert.assertUnknownScreenId(online);
        AssertionError error = expect(AssertionError.class, () -> GXBaseObjectAssert.assertScreenId(online, "Login"));
        // The exact message when no screen was identified names only the expected screen.
        assertEquals("Screen was not identified, expected screen: Login", error.getMessage());
    }

    @Test
    public void tablesHoldTheMultipleFieldsOccurrencesAsRows() throws Exception {
        GXIClientBaseObject bo = GXSessionTestsUtil.createSession(m_app.getName());
        GXIScreen screen = GXSessionTestsUtil.getScreen(bo, "Customers");
        GXITable table = GXSessionTestsUtil.getTable(bo, "Customers");
        // Customers shows the multiple fields id and name in three rows.
        GXBaseObjectAssert.assertTable(table, 3);
        // This form also compares the table's cells with the content of the given screen.
        GXBaseObjectAssert.assertTable(table, screen, 3);
        // Occurrence 2 of name is the third row.
        GXBaseObjectAssert.assertField(screen, "name", 2, "CAROL");
        // A table asked for by screen name and one asked for without a name are equal while the
        // session is on Customers.
        GXBaseObjectAssert.assertTablesEquals("the screen's table", table, GXSessionTestsUtil.getTable(bo));
        expect(AssertionError.class, () -> GXBaseObjectAssert.assertTable(table, 2));
        // A null table is reported as an assertion failure.
        expect(AssertionError.class, () -> GXBaseObjectAssert.assertTable(null, 3));
        expect(AssertionError.class, () -> GXBaseObjectAssert.assertField(screen, "name", "ALICE"));
        // Login holds no table, so asking for one there raises the session's own exception.
        expect(GXGeneralException.class, () -> GXSessionTestsUtil.getTable(bo, "Login"));

        // typed over the first id (the cursor sits at the first field): the old table no longer matches
        GXSessionTestsUtil.executeRequest(bo, new GXSendKeysRequest("999"));
        GXIScreen typed = GXSessionTestsUtil.getScreen(bo);
        // The table was taken before typing, so compared with the new screen it fails at the first
        // cell.
        AssertionError error = expect(AssertionError.class, () -> GXBaseObjectAssert.assertTable(table, typed, 3));
        assertTrue(error.getMessage(), error.getMessage().startsWith("Column #0 (id), Row #0 contains wrong content"));
        error = expect(AssertionError.class, () -> GXBaseObjectAssert.assertTablesEquals("typed", table, GXSessionTestsUtil.getTable(bo)));
        // The comparison goes through the tables' getters, so the message names getItems and shows
        // the typed value.
        assertTrue(error.getMessage(), error.getMessage().contains("getItems") && error.getMessage().contains("999"));
    }

    @Test
    public void serverResponseListsCompareItemByItem() throws Exception {
        GXIClientBaseObject bo = GXSessionTestsUtil.createSession(m_app.getName());
        GXIScreen login = GXSessionTestsUtil.getScreen(bo);
        // A second object attached to the same session ID reads the same Login screen.
        GXIScreen again = GXSessionTestsUtil.getScreen(GXSessionTestsUtil.attach(bo.getSessionID()));
        // Response lists are compared item by item.
        GXBaseObjectAssert.assertServerResponse(Arrays.asList(login), Arrays.asList(again));

        GXSessionTestsUtil.enter(bo);
        GXIScreen menu = GXSessionTestsUtil.getScreen(bo);
        expect(AssertionError.class, () -> GXBaseObjectAssert.assertServerResponse(Arrays.asList(login), Arrays.asList(menu)));
        // Lists of different length fail even when all shared items match.
        expect(AssertionError.class, () -> GXBaseObjectAssert.assertServerResponse(Arrays.asList(login), Collections.emptyList()));
        // The single-response form returns false on a mismatch instead of throwing; a screen
        // compared with the string of its own name also gives false.
        assertFalse(GXBaseObjectAssert.assertSingleServerResponse(login, menu, 0));
        assertFalse(GXBaseObjectAssert.assertSingleServerResponse(login, "Login", 0));
        GXPathResponse path = new GXPathResponse(Collections.singletonMap("name", "Al"));
        // Path responses compare by the values of their maps.
        assertFalse(GXBaseObjectAssert.assertSingleServerResponse(path, new GXPathResponse(Collections.singletonMap("name", "Bo")), 0));
        GXBaseObjectAssert.assertServerResponse(Arrays.asList(path), Arrays.asList(new GXPathResponse(Collections.singletonMap("name", "Al"))));
    }

    @Test
    public void sentDataHoldsTheTypedFieldOneColumnRight() throws Exception {
        GXIScreen login = GXSessionTestsUtil.getScreen(GXSessionTestsUtil.createSession(m_app.getName()));
        // The sent data holds ADMIN at row 2, column 17, and assertField has to link that position
        // to Login's user field for the check to pass.
        GXReplayerSendData sent = new GXReplayerSendData("ADMIN[Enter]", Arrays.asList(new GXScreenField(2, 17, "ADMIN")));
        GXBaseObjectAssert.assertField(sent, login, "user", "ADMIN");
        expect(AssertionError.class, () -> GXBaseObjectAssert.assertField(sent, login, "user", "GUEST"));
    }
}
