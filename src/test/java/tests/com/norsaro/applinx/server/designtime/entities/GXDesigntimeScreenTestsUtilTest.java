/*
 * Imports the sample archive once before the tests and deletes the temporary applications after
 * them. Both tests then read the Login screen through GXDesigntimeScreenTestsUtil: one checks that
 * its assertions pass on the right identifiers and fields, and the other checks, through
 * assertFails, that they fail on wrong names or contents.
 */
package tests.com.norsaro.applinx.server.designtime.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.norsaro.applinx.common.designtime.model.GXIApplicationContext;
import com.norsaro.applinx.common.designtime.model.entity.screen.GXSingleScreenEntity;

import java.io.InputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import tests.com.norsaro.GXServerProcess;
import tests.com.norsaro.applinx.server.designtime.GXApplicationTestsUtil;

/** Identifier and field-mapping assertions on the screen Login of the imported sample application. */
public class GXDesigntimeScreenTestsUtilTest {

    /**
     * Set once before the tests and only read by them, so both tests see the same imported
     * application.
     */
    private static GXIApplicationContext m_app;

    @BeforeClass
    public static void importApplication() throws Exception {
        GXServerProcess.start();
        try (InputStream is = GXDesigntimeScreenTestsUtilTest.class.getResourceAsStream("/apps/SampleApp.gxar")) {
            m_app = GXApplicationTestsUtil.importApplication(is);
        }
    }

    @AfterClass
    public static void cleanUp() {
        GXApplicationTestsUtil.deleteTempApplications();
    }

    /**
     * Passes only when the assertion throws AssertionError; any other exception propagates. fail()
     * sits outside the try, so its own AssertionError is not caught.
     */
    private static void assertFails(Runnable assertion) {
        try {
            assertion.run();
        } catch (AssertionError expected) {
            return;
        }
        fail("the assertion passed");
    }

    /** A text identifier shows its text, an empty one its type; fields come in reference order with their roles. */
    @Test
    public void identifiersAndFieldMappings() {
        GXSingleScreenEntity screen = GXDesigntimeScreenTestsUtil.getScreen(m_app, "Login");
        assertEquals("Login", screen.getDescriptor().getName());
        GXDesigntimeScreenTestsUtil.assertIdentifierContent(screen, 0, "SIGN ON");
        GXDesigntimeScreenTestsUtil.assertIdentifierContent(screen, 1, "Empty");
        // The boolean is the field kind expected: false for "user" at index 0, true for "items" at
        // index 1.
        GXDesigntimeScreenTestsUtil.assertFieldContent(screen, 0, "user", false);
        GXDesigntimeScreenTestsUtil.assertFieldContent(screen, 1, "items", true);
    }

    /** A wrong screen name, identifier text, field name or field kind fails the test. */
    @Test
    public void wrongNamesAndContentsFail() {
        GXSingleScreenEntity screen = GXDesigntimeScreenTestsUtil.getScreen(m_app, "Login");
        assertFails(() -> GXDesigntimeScreenTestsUtil.getScreen(m_app, "Pool"));
        assertFails(() -> GXDesigntimeScreenTestsUtil.getScreen(m_app, "Nothing"));
        assertFails(() -> GXDesigntimeScreenTestsUtil.assertIdentifierContent(screen, 0, "SIGN OFF"));
        assertFails(() -> GXDesigntimeScreenTestsUtil.assertFieldContent(screen, 0, "items", false));
        // The name "items" is right for index 1 but the kind is wrong, so the kind is checked and
        // not only the name.
        assertFails(() -> GXDesigntimeScreenTestsUtil.assertFieldContent(screen, 1, "items", false));
    }
}
