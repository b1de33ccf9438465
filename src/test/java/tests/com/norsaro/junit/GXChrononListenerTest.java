package tests.com.norsaro.junit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runners.MethodSorters;

import com.norsaro.applinx.chronon.GXChrononListener;
import com.norsaro.applinx.chronon.GXChrononRecorder;
import com.norsaro.applinx.common.designtime.message.GXWorkbenchRequestMessage;
import com.norsaro.applinx.common.designtime.message.notification.GXServerRecordingMessage;
import org.junit.FixMethodOrder;

/**
 * GXChrononListener reads the Chronon filter file and drives GXChrononRecorder (CLIENT
 * target), and the notices the server hands to the recorder. The recorder refuses every licence, so
 * the refusal is logged and the tests run on.
 */
public class GXChrononListenerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@FixMethodOrder(MethodSorters.NAME_ASCENDING)
	public static class Recorded {
		@org.junit.Test
		public void a_exact() {
			// an earlier test's kept recording, in the folder made at this test's start
			assertTrue(new File(System.getProperty("com.norsaro.applinx.gxchrononrecorder.recordingLocation"), "kept").mkdir());
		}

		@org.junit.Test
		public void b_global() {
			Assert.fail("kept recording");
		}
	}

	@After
	public void clearProperties() {
		System.clearProperty("tests.com.norsaro.junit.gxchrononfilter");
		System.clearProperty("com.norsaro.applinx.gxchrononrecorder.license");
		System.clearProperty("com.norsaro.applinx.gxchrononrecorder.recordingLocation");
	}

	@Test
	public void clientRecordingIsAskedForAndRefusedByTheLicence() throws Exception {
		File filter = tmp.newFile("chronon.properties");
		Files.write(filter.toPath(), (Recorded.class.getName() + ".a_exact=CLIENT;com.a.**,com.b.*\n"
				+ "*=CLIENT;com.global.**\n").getBytes(StandardCharsets.ISO_8859_1));
		File licence = tmp.newFile("chronon.lic");
		Files.write(licence.toPath(), "no key".getBytes(StandardCharsets.US_ASCII));
		File recordings = new File(tmp.getRoot(), "recordings");
		System.setProperty("tests.com.norsaro.junit.gxchrononfilter", filter.getPath());
		System.setProperty("com.norsaro.applinx.gxchrononrecorder.license", licence.getPath());
		System.setProperty("com.norsaro.applinx.gxchrononrecorder.recordingLocation", recordings.getPath());

		GXSuiteRuns.LogCapture log = new GXSuiteRuns.LogCapture();
		Result result;
		try {
			JUnitCore core = new JUnitCore();
			core.addListener(new GXChrononListener());
			result = core.run(Recorded.class);
			// a notice as the server hands it on: with the licence property set, the recorder acts on it
			GXChrononRecorder.notifyChangeInServerRecoding(new GXWorkbenchRequestMessage("notifyChrononRecorder",
					new GXServerRecordingMessage("server", GXServerRecordingMessage.GXServerRecordingState.START, Arrays.asList("com.server.**"))), null);
		} finally {
			log.close();
		}

		assertEquals("the listener stays out of the results", 1, result.getFailureCount());
		assertEquals(2, result.getRunCount());
		assertTrue("the recording folder is made before the start", recordings.isDirectory());
		// One refused start per test (the exact entry first, then the global "*" entry) and one for the server's notice.
		assertEquals(log.lines.toString(), 3, log.count("Chronon licence refused"));
		assertEquals(1, log.count("include [com.a.**, com.b.*]"));
		assertEquals(1, log.count("include [com.global.**]"));
		assertEquals(1, log.count("include [com.server.**]"));
		assertEquals("nothing started, so nothing is split, stopped or renamed", 0,
				log.count("Chronon has") + log.count("renamed"));
		// The idle recorder has no recording of the passing test: an earlier kept one stays.
		assertTrue(new File(recordings, "kept").isDirectory());
	}
}
