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
        GXRuntimeScreen stored = new GXRuntimeScreen(new String[] { " SIGN ON", " User:" }, Arrays.asList("window"),
                new GXBasicEntityInfo("Login", "G1"), true, false, true, 9, false, new ArrayList<>(), Arrays.asList("link"),
                Arrays.asList("user"), new int[] { 0, 8 }, 7L, 2);
        List<GXBasicEntityInfo> groups = Arrays.asList(new GXBasicEntityInfo("Menus", "G2"));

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
        assertTrue(xml, xml.contains("<m_name>UNKNOWN</m_name>") && xml.contains("<m_name>Menus</m_name>"));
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
        assertTrue(xml, xml.contains("<m_priority>3</m_priority>"));
        assertEquals(2, xml.split("GXTextIdentifier>").length / 2);
        assertEquals(2, xml.split("GXEmptyPatternIdentifier").length / 2);
        assertTrue(xml, xml.contains("<m_row>2</m_row>") && xml.contains("<m_column>10</m_column>") && xml.contains("<m_length>5</m_length>"));
        assertTrue(xml, xml.contains("<m_createInputFields>true</m_createInputFields>") && xml.contains("<m_suggestInputNames>true</m_suggestInputNames>"));
    }
}
