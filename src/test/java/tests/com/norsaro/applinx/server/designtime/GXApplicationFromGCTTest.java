package tests.com.norsaro.applinx.server.designtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norsaro.applinx.common.designtime.model.GXIApplicationContext;
import com.norsaro.applinx.common.designtime.model.config.GXApplicationConfiguration;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import tests.com.norsaro.GXServerProcess;

/** Applications made from GCT recordings: the header rules and the host and replay settings they give. */
public class GXApplicationFromGCTTest {

    @BeforeClass
    public static void startServer() throws Exception {
        GXServerProcess.start();
    }

    @AfterClass
    public static void cleanUp() {
        GXApplicationTestsUtil.deleteTempApplications();
    }

    /** Leading blank and "[...]" lines are skipped; "Key=", "Key" and a second "=" give empty values; a blank line ends the block. */
    @Test
    public void headerBlockRules() throws Exception {
        String gct = "\n[Header]\n[Other]\nDevice Type=IBM-3279-2-E\nModel=\nCodepage\nFilter=a=b\n Model=3\n\nLater=1\n";
        Map<String, String> expected = new HashMap<>();
        expected.put("Device Type", "IBM-3279-2-E");
        expected.put("Model", "");
        expected.put("Codepage", "");
        expected.put("Filter", "");
        expected.put(" Model", "3");
        assertEquals(expected, GXApplicationFromGCT.getGCTHeaders(new ByteArrayInputStream(gct.getBytes(StandardCharsets.UTF_8))));
    }

    /** The host takes the recording's device, code page, model, address and protocol; the GCT becomes the active replay file. */
    @Test
    public void applicationFromGctFile() throws Exception {
        GXIApplicationContext app = GXApplicationFromGCT.createApplicationFromGCT(getClass().getResource("/apps/sample.GCT"));
        assertEquals(Arrays.asList("sample.GCT"), app.getReplayFiles());
        GXApplicationConfiguration config = app.getConfiguration();
        assertTrue(config.getReplayConfig().isActive());
        assertEquals("sample.GCT", config.getReplayConfig().getFileName());
        assertEquals(app.getName() + " AS400 as400.example:23 IBM3179 TN5250 CP037 MODEL2 24x80", app.getHostConfiguration().toString());
    }

    /** Without a Protocol header the category's first protocol is taken; a printer device maps to a display type. */
    @Test
    public void defaultProtocolAndMappedDevice() throws Exception {
        String gct = "[Header]\nDevice Type=IBM-3287-1\nCodepage=500\nModel=4\nHost Address=mf.example\n\n[Screen]\nHELLO\n";
        GXIApplicationContext app = GXApplicationTestsUtil.createApplicationFromGCT(new ByteArrayInputStream(gct.getBytes(StandardCharsets.UTF_8)),
                "rec/printer.gct");
        assertEquals(Arrays.asList("printer.gct"), app.getReplayFiles());
        assertEquals(app.getName() + " IBM_MF mf.example:23 IBM3278 TN3270 CP500 MODEL4 43x80", app.getHostConfiguration().toString());
    }
}
