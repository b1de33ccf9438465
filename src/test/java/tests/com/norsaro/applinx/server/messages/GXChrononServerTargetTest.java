package tests.com.norsaro.applinx.server.messages;

import com.norsaro.applinx.chronon.GXChrononListener;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.Description;
import org.junit.runner.Result;

import tests.com.norsaro.GXServerProcess;

/**
 * SERVER target: a filter entry SERVER;patterns sends the recording notices to the server. The server has no
 * licence property, so its recorder leaves them alone (one that acted on them would fail without a recording folder).
 */
public class GXChrononServerTargetTest {

    @BeforeClass
    public static void startServer() throws Exception {
        GXServerProcess.start();
    }

    @Test
    public void serverEntryNotifiesTheServer() throws Exception {
        File filter = File.createTempFile("chrononFilter", ".properties");
        filter.deleteOnExit();
        Files.write(filter.toPath(), "tests.Recorded.test=SERVER;com.norsaro.applinx.**\ntests.Client.test=CLIENT;com.c.**\n".getBytes());
        System.setProperty("tests.com.norsaro.junit.gxchrononfilter", filter.getPath());
        System.setProperty("com.norsaro.applinx.gxchrononrecorder.recordingLocation", filter.getParent());

        GXLogTester tester = GXTestServerContext.instance().getLogTester();
        GXChrononListener listener = new GXChrononListener();
        System.clearProperty("tests.com.norsaro.junit.gxchrononfilter");
        Description recorded = Description.createTestDescription("tests.Recorded", "test");
        listener.testStarted(recorded);
        listener.testFinished(recorded);
        listener.testStarted(Description.createTestDescription("tests.Other", "test"));
        // another target: the server's recording is the one stopped
        listener.testStarted(Description.createTestDescription("tests.Client", "test"));
        System.clearProperty("com.norsaro.applinx.gxchrononrecorder.recordingLocation");
        listener.testRunFinished(new Result());

        tester.assertLogMessageExist("Recording notice START for tests.Recorded.test including [com.norsaro.applinx.**]");
        tester.assertLogMessageExist("Recording notice DELETE_RECORDING for tests.Recorded.test");
        tester.assertLogMessageExist("Recording notice STOP for tests.Other.test");
        tester.assertLogMessageNotExist("Recording notice START for tests.Other.test");
        tester.assertLogMessageExist("Recording notice STOP for tests.Client.test");
    }
}
