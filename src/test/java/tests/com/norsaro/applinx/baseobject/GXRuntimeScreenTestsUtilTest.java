package tests.com.norsaro.applinx.baseobject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norsaro.applinx.common.designtime.model.entity.screengroup.GXAbsPatternIdentifier;
import com.norsaro.applinx.common.designtime.model.entity.screengroup.GXScreenGroupEntity;
import com.norsaro.applinx.common.runtime.GXBasicEntityInfo;
import com.norsaro.applinx.common.runtime.screen.GXRuntimeScreen;
import com.norsaro.util.serialization.xml.GXXStreamFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Runtime screens read back from the XML that GXXStreamFactory writes, and screen groups with patterns. */
public class GXRuntimeScreenTestsUtilTest {

    private static String xml(Object o) {
        return GXXStreamFactory.createSerializer("UTF-8").toXML(o);
    }

    private static ByteArrayInputStream written(Object o) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GXXStreamFactory.createSerializer("UTF-8").toXML(o, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    /** Everything but the identity is kept; the screen becomes unidentified and takes the given groups. */
    @Test
    public void rebuildsAStoredScreenUnidentifiedWithGroupInfo() {
        GXRuntimeScreen stored = new GXRuntimeScreen(new String[] { " SIGN ON", " User:" }, new ArrayList<>(Arrays.asList("window")),
                new GXBasicEntityInfo("Login", "G1"), true, false, true, 9, false, new ArrayList<>(), new ArrayList<>(Arrays.asList("link")),
                new ArrayList<>(Arrays.asList("user")), new int[] { 0, 8 }, 7L, 2);
        List<GXBasicEntityInfo> groups = new ArrayList<>(Arrays.asList(new GXBasicEntityInfo("Menus", "G2")));

        GXRuntimeScreen rebuilt = GXRuntimeScreenTestsUtil.getRuntimeScreenWithGroupInfo(written(stored), groups);

        assertArrayEquals(stored.getHostScreen(), rebuilt.getHostScreen());
        assertEquals(stored.getWindows(), rebuilt.getWindows());
        assertTrue(rebuilt.isRightToLeft() && !rebuilt.isRightToLeftTabbing() && rebuilt.isRightToLeftTyping());
        assertEquals(9, rebuilt.getLanguage());
        assertEquals(Arrays.asList("link"), rebuilt.getTransforms());
        assertEquals(Arrays.asList("user"), rebuilt.getFields());
        assertArrayEquals(new int[] { 0, 8 }, rebuilt.getAttributePositions());
        assertEquals(7L, rebuilt.getTopRevision());
        assertEquals(2, rebuilt.getContentRetieverState());
        String xml = xml(rebuilt);
        assertTrue(xml, xml.contains("_name>UNKNOWN</m__name>") && xml.contains("_name>Menus</m__name>"));
        assertFalse(xml, xml.contains("Login"));

        assertEquals(xml(stored), xml(GXRuntimeScreenTestsUtil.getRuntimeScreen(written(stored))));
        try {
            GXRuntimeScreenTestsUtil.getRuntimeScreen(written(new GXBasicEntityInfo("x", "y")));
            fail();
        } catch (ClassCastException expected) {
        }
    }

    /** The group gets its priority, default identifiers and a pattern holding a copy of the identifier list. */
    @Test
    public void screenGroupWithPattern() {
        GXScreenGroupEntity group = GXRuntimeScreenTestsUtil.createDummyScreenGroup(3, 2);
        List<GXAbsPatternIdentifier> identifiers = new ArrayList<>(Arrays.asList(GXRuntimeScreenTestsUtil.getPatternScreenArea(2, 10, 5)));
        GXScreenGroupEntity same = GXRuntimeScreenTestsUtil.addScreenGroupPattern(group, GXRuntimeScreenTestsUtil.getPatternScreenArea(1, 1, 20),
                identifiers);
        identifiers.clear();

        assertTrue(same == group);
        String xml = xml(group);
        assertTrue(xml, xml.contains("_priority>3</m__priority>"));
        assertEquals(2, xml.split("GXTextIdentifier>").length / 2);
        assertEquals(2, xml.split("GXEmptyPatternIdentifier").length / 2);
        assertTrue(xml, xml.contains("_row>2</m__row>") && xml.contains("_column>10</m__column>") && xml.contains("_length>5</m__length>"));
        assertTrue(xml, xml.contains("_createInputFields>true</m__createInputFields>") && xml.contains("_suggestInputNames>true</m__suggestInputNames>"));
    }
}
