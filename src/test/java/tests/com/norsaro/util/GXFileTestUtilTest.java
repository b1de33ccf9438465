/*
 * Checks the destination files GXFileTestUtil derives from a test Description. The name takes the
 * method name, the Browser value from the bracketed parameters and a time part. A clash adds a
 * number after the browser, and the extension decides whether a class folder is used.
 */
package tests.com.norsaro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.Description;

/** Per-test destination names for videos and screenshots. */
public class GXFileTestUtilTest {

	@Rule
	public TemporaryFolder m_dir = new TemporaryFolder();

	@Test
	public void namesCarryTestBrowserAndTimeAndAreNumberedOnClash() throws Exception {
		// A canonical root makes the comparison with first.getCanonicalPath() hold even when the
		// temporary folder is reached through a symbolic link.
		String root = m_dir.getRoot().getCanonicalPath();
		Description d = Description.createTestDescription("pkg.Cls", "testA[Browser=chrome URL=http://x]");
		// Takes the time part from the existing name: "capture 12.30.05.avi" with Browser=chrome
		// gives pkg.Cls/testA_chrome_12.30.05.avi.
		File first = GXFileTestUtil.createDestinatonFileFromExisting(d, root, "capture 12.30.05.avi");
		assertEquals(new File(root + File.separator + "pkg.Cls", "testA_chrome_12.30.05.avi").getPath(), first.getCanonicalPath());
		assertTrue(first.getParentFile().isDirectory());
		// Creating the file makes the same call clash, which then yields chrome2.
		Files.createFile(first.toPath());
		assertEquals("testA_chrome2_12.30.05.avi", GXFileTestUtil.createDestinatonFileFromExisting(d, root, "capture 12.30.05.avi").getName());

		// no browser part when URL= comes first; no class folder for a made-up extension
		Description plain = Description.createTestDescription("pkg.Cls", "testB[URL=u Browser=b]");
		// For "png" the file goes straight into root, and the name ends in a three-group time part
		// that the code builds itself.
		File png = GXFileTestUtil.createDestinatonFileWithExtension(plain, root, "png");
		assertEquals(new File(root), png.getParentFile().getCanonicalFile());
		assertTrue(png.getName(), png.getName().matches("testB_\\d\\d\\.\\d\\d\\.\\d\\d\\.png"));
	}
}
