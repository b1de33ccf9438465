/*
 * Serializes objects with GXXStreamFactory both to compare them as XML strings and to produce the
 * input streams GXRuntimeScreenTestsUtil reads screens from. Expected screens and groups are built
 * by hand with the same constructors and setters, so a difference in any value they hold shows up
 * as a difference in the XML. The screen-group test also checks that the helper changes and
 * returns the group it was given.
 */
package tests.com.norsaro.applinx.baseobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norsaro.applinx.common.designtime.model.entity.area.GXScreenAreaPositionLength;
import com.norsaro.applinx.common.designtime.model.entity.screen.GXTextIdentifier;
import com.norsaro.applinx.common.designtime.model.entity.screengroup.GXAbsPatternIdentifier;
import com.norsaro.applinx.common.designtime.model.entity.screengroup.GXEmptyPatternIdentifier;
import com.norsaro.applinx.common.designtime.model.entity.screengroup.GXScreenGroupEntity;
import com.norsaro.applinx.common.designtime.model.entity.screengroup.GXScreenGroupPattern;
import com.norsaro.applinx.common.runtime.GXBasicEntityInfo;
import com.norsaro.applinx.common.runtime.screen.GXRuntimeScreen;
import com.norsaro.util.GXPosition;
import com.norsaro.util.serialization.xml.GXXStreamFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Runtime screens read back from the XML that GXXStreamFactory writes, and screen groups with patterns. The stand-in
 * objects have neither equals nor getters for all they hold, so a result is compared, as XML, with one built by hand.
 */
public class GXRuntimeScreenTestsUtilTest {

    /**
     * One serializer set-up is used for both expected and actual objects, so formatting cannot
     * cause a mismatch.
     */
    private static String xml(Object o) {
        return GXXStreamFactory.createSerializer("UTF-8").toXML(o);
    }

    /**
     * Written to bytes and wrapped for reading, because the utility reads screens from an
     * InputStream.
     */
    private static ByteArrayInputStream written(Object o) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GXXStreamFactory.createSerializer("UTF-8").toXML(o, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    /**
     * All content of the screen is fixed; only its identity and group information vary between
     * calls.
     */
    private static GXRuntimeScreen screen(GXBasicEntityInfo screenInfo, List<GXBasicEntityInfo> groupInfo) {
        return new GXRuntimeScreen(new String[] { " SIGN ON", " User:" }, new ArrayList<>(Arrays.asList("window")), screenInfo, true, false, true, 9,
                false, groupInfo, new ArrayList<>(Arrays.asList("link")), new ArrayList<>(Arrays.asList("user")), new int[] { 0, 8 }, 7L, 2);
    }

    /**
     * Builds by hand the identifier that getPatternScreenArea is expected to return: an empty
     * pattern identifier with only its area set.
     */
    private static GXAbsPatternIdentifier area(int row, int column, int length) {
        GXAbsPatternIdentifier identifier = new GXEmptyPatternIdentifier();
        identifier.setArea(new GXScreenAreaPositionLength(new GXPosition(row, column), length));
        return identifier;
    }

    /** Everything but the identity is kept; the screen becomes unidentified and takes the given groups. */
    @Test
    public void rebuildsAStoredScreenUnidentifiedWithGroupInfo() {
        // The stored screen is identified as Login and has no groups.
        GXRuntimeScreen stored = screen(new GXBasicEntityInfo("Login", "G1"), new ArrayList<>());
        List<GXBasicEntityInfo> groups = new ArrayList<>(Arrays.asList(new GXBasicEntityInfo("Menus", "G2")));

        GXRuntimeScreen rebuilt = GXRuntimeScreenTestsUtil.getRuntimeScreenWithGroupInfo(written(stored), groups);

        // The expected result is the same screen with the unidentified-screen information and the
        // new groups.
        assertEquals(xml(screen(GXBasicEntityInfo.unidentifiedScreen(), groups)), xml(rebuilt));
        // The plain reader keeps the stored identity as it was written.
        assertEquals(xml(stored), xml(GXRuntimeScreenTestsUtil.getRuntimeScreen(written(stored))));
        try {
            // The stream holds an entity info rather than a screen, so the cast of what is read
            // fails.
            GXRuntimeScreenTestsUtil.getRuntimeScreen(written(new GXBasicEntityInfo("x", "y")));
            fail();
        } catch (ClassCastException expected) {
        }
    }

    /** The group gets its priority, default identifiers and a pattern holding a copy of the identifier list. */
    @Test
    public void screenGroupWithPattern() {
        // Priority 3 and two identifiers, which appear in the expected group as two default
        // GXTextIdentifier objects.
        GXScreenGroupEntity group = GXRuntimeScreenTestsUtil.createDummyScreenGroup(3, 2);
        List<GXAbsPatternIdentifier> identifiers = new ArrayList<>(Arrays.asList(GXRuntimeScreenTestsUtil.getPatternScreenArea(2, 10, 5)));
        GXScreenGroupEntity same = GXRuntimeScreenTestsUtil.addScreenGroupPattern(group, GXRuntimeScreenTestsUtil.getPatternScreenArea(1, 1, 20),
                identifiers);
        // Clearing the caller's list afterwards leaves one identifier in the expected pattern, so
        // the group must have kept a copy.
        identifiers.clear();

        // The helper changes and returns the group it was given rather than a new one.
        assertTrue(same == group);
        GXScreenGroupEntity expected = new GXScreenGroupEntity();
        expected.setPriority(3);
        expected.setIdentifiers(new ArrayList<>(Arrays.asList(new GXTextIdentifier(), new GXTextIdentifier())));
        GXScreenGroupPattern pattern = new GXScreenGroupPattern();
        pattern.setPatternScreenName(area(1, 1, 20));
        pattern.setPatternIdentifiers(new ArrayList<>(Arrays.asList(area(2, 10, 5))));
        // The helper also turns on both input-field options, so the expected pattern sets them
        // too.
        pattern.setCreateInputFields(true);
        pattern.setSuggestInputNames(true);
        expected.setScreenPattern(pattern);
        assertEquals(xml(expected), xml(group));
    }
}
