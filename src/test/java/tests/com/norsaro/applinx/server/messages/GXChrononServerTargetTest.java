package tests.com.norsaro.applinx.server.messages;

import static org.junit.Assert.assertEquals;

import com.norsaro.applinx.baseobject.GXVariable;
import com.norsaro.applinx.chronon.GXChrononListener;
import com.norsaro.applinx.common.designtime.message.GXFileMessage;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.Description;
import org.junit.runner.Result;

import tests.com.norsaro.GXServerProcess;

/** Job 6, SERVER target: a filter entry SERVER;patterns sends the recording notices to the server's recorder. */
public class GXChrononServerTargetTest {

    private static File m_home;

    @BeforeClass
    public static void startServer() throws Exception {
        m_home = GXServerProcess.start().getCanonicalFile();
    }

    @Test
    public void serverEntryNotifiesTheServerWhoseRecorderRefusesTheLicence() throws Exception {
        File filter = File.createTempFile("chrononFilter", ".properties");
        filter.deleteOnExit();
        Files.write(filter.toPath(), "tests.Recorded.test=SERVER;com.norsaro.applinx.**\n".getBytes());
        System.setProperty("tests.com.norsaro.junit.gxchrononfilter", filter.getPath());

        GXTestServerContext server = GXTestServerContext.instance();
        GXFileMessage licence = new GXFileMessage();
        licence.setFileName(server.getServerHomeDirectory() + "chronon/chronon.lic");
        licence.setFileContent("key".getBytes());
        server.createServerFiles(Arrays.asList(licence));
        File recordings = new File(m_home, "chronon/recordings");
        server.addSystemProperties(Arrays.asList(
                new GXVariable("com.norsaro.applinx.gxchrononrecorder.license", new File(m_home, "chronon/chronon.lic").getPath()),
                new GXVariable("com.norsaro.applinx.gxchrononrecorder.recordingLocation", recordings.getPath())));

        GXLogTester tester = server.getLogTester();
        GXChrononListener listener = new GXChrononListener();
        System.clearProperty("tests.com.norsaro.junit.gxchrononfilter");
        Description recorded = Description.createTestDescription("tests.Recorded", "test");
        listener.testStarted(recorded);
        listener.testFinished(recorded);
        listener.testStarted(Description.createTestDescription("tests.Other", "test"));
        listener.testRunFinished(new Result());

        tester.assertLogMessageExist("Recording notice START for tests.Recorded.test including [com.norsaro.applinx.**]");
        tester.assertLogMessageExist("Chronon licence refused");
        tester.assertLogMessageExist("Recording notice DELETE_RECORDING for tests.Recorded.test");
        tester.assertLogMessageExist("Recording notice STOP for tests.Other.test");
        tester.assertLogMessageNotExist("Recording notice START for tests.Other.test");
        assertEquals(0, recordings.list().length);
    }
}
