/*
 * Checks two per-test outputs. The first test runs the nested Filmed class through its own
 * JUnitCore with a GXJUnitVideoListener writing into a temporary folder. It then expects exactly
 * one video, the failing test's, under a folder named after the class. The second test switches
 * one GXTestRollingFileAppender between two test Descriptions and expects each class folder to
 * hold a single log file with only that test's line.
 */
package tests.com.norsaro.junit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.junit.Assert;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** The per-test video of GXJUnitVideoListener and the per-test log of GXTestRollingFileAppender. */
public class GXTestFileListenersTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each test runs for at least 300 ms, and one passes while one fails, so the outer test can
	 * check that only the failing test's video is kept.
	 */
	public static class Filmed {
		@org.junit.Test
		public void passing() throws Exception {
			Thread.sleep(300);
		}

		@org.junit.Test
		public void failing() throws Exception {
			Thread.sleep(300);
			Assert.fail("filmed");
		}
	}

	@Test
	public void failingTestsVideoIsCopiedToScreenshotFolder() throws Exception {
		// Without a display the test is skipped rather than failed.
		Assume.assumeFalse("needs a display (Xvfb)", GraphicsEnvironment.isHeadless());
		File shots = tmp.newFolder("shots");
		JUnitCore core = new JUnitCore();
		core.addListener(new GXJUnitVideoListener(shots.getPath()));
		// Set one second before now, so that a recording stamped right at the start of the run
		// still passes the lastModified >= start check below.
		long start = System.currentTimeMillis() - 1000;
		Result result = core.run(Filmed.class);
		// listFiles gives null when the Movies folder does not exist, so the loop then runs over
		// an empty array. Only ScreenRecording files modified since start are removed, and older
		// ones are kept.
		File[] movies = new File(System.getProperty("user.home"), "Movies").listFiles();
		for (File movie : movies == null ? new File[0] : movies) {
			if (movie.getName().startsWith("ScreenRecording") && movie.lastModified() >= start) {
				movie.delete(); // Monte's own copies
			}
		}
		assertEquals(2, result.getRunCount());
		assertEquals(1, result.getFailureCount());

		String[] videos = new File(shots, Filmed.class.getName()).list();
		// A missing class folder gives null from list(), which is counted as 0 so the test fails
		// on this assertion instead of with a NullPointerException.
		assertEquals("only the failing test's video", 1, videos == null ? 0 : videos.length);
		// The file name begins with the method name and "(", as in "failing(", and has the .avi
		// extension.
		assertTrue(videos[0], videos[0].startsWith("failing(") && videos[0].endsWith(".avi"));
		assertTrue("a recorded movie", new File(shots, Filmed.class.getName() + File.separator + videos[0]).length() > 0);
	}

	@Test
	public void logLinesGoToTheCurrentTestsFile() throws Exception {
		File shots = tmp.newFolder("logs");
		GXTestRollingFileAppender appender = new GXTestRollingFileAppender();
		appender.setLayout(new PatternLayout("%m%n"));
		appender.setScreenshotDir(shots.getPath());
		Logger logger = Logger.getLogger("gx.appender.test");
		logger.addAppender(appender);
		try {
			// Each setFile has to come before the line logged for that test; otherwise "second
			// line" would land in a.First's file.
			appender.setFile(Description.createTestDescription("a.First", "one"));
			logger.warn("first line");
			appender.setFile(Description.createTestDescription("a.Second", "two"));
			logger.warn("second line");
		} finally {
			// The logger is looked up by name and so is shared, which is why the appender is
			// removed again even when logging throws.
			logger.removeAppender(appender);
			appender.close();
		}
		// Both files are read only after close(). Each class gets its own folder, and the file
		// name starts with the test's display name plus "_", as in "one(a.First)_".
		assertArrayEquals(new String[] { "first line" }, lines(new File(shots, "a.First"), "one(a.First)_"));
		assertArrayEquals(new String[] { "second line" }, lines(new File(shots, "a.Second"), "two(a.Second)_"));
	}

	private static String[] lines(File dir, String prefix) throws Exception {
		File[] files = dir.listFiles();
		assertEquals(1, files == null ? 0 : files.length);
		String name = files[0].getName();
		// The name must end in "_" followed by three dot-separated two-digit groups and ".log",
		// for example one(a.First)_12.30.05.log.
		assertTrue(name, name.startsWith(prefix) && name.matches(".*_\\d\\d\\.\\d\\d\\.\\d\\d\\.log"));
		return Files.readAllLines(files[0].toPath()).toArray(new String[0]);
	}
}
