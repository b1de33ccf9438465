/*
 * GXResourceURLUtil.getResourceURLs scans either the whole class path or the code source of one
 * class. It returns the URLs that pass a URL filter, which sees folder files and jar entries, or a
 * jar entry filter, which sees only entries inside jars. The tests check the number of matches and
 * open one match to read its bytes.
 */
package tests.com.norsaro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.JUnitCore;

import tests.com.norsaro.GXTestsConfig;

/** Resource URLs of folders and jars, from the class path or a class's code source, with both filters. */
public class GXResourceURLUtilTest {

	/**
	 * CONFIG matches the properties file in a class folder; JUNIT_CORE matches one entry by its
	 * path inside a jar.
	 */
	private static final GXResourceURLFilter CONFIG = url -> url.getPath().endsWith("/tests/com/norsaro/gxtests_config.properties");
	private static final GXJarEntryFilter JUNIT_CORE = entry -> entry.getName().equals("org/junit/runner/JUnitCore.class");

	@Test
	public void classPathScanCoversFoldersAndJars() throws Exception {
		// The URL of a jar entry has "!/" between the jar and the entry path, so this filter
		// accepts the config file in a folder and JUnitCore.class in the JUnit jar. Two results
		// mean each was found once.
		Set<URL> urls = GXResourceURLUtil.getResourceURLs(url -> CONFIG.accept(url) || url.getPath().endsWith("!/org/junit/runner/JUnitCore.class"), null);
		assertEquals(urls.toString(), 2, urls.size());
		// a jar entry filter leaves the folders out
		urls = GXResourceURLUtil.getResourceURLs(null, JUNIT_CORE);
		assertEquals(1, urls.size());
		assertIsClass(urls.iterator().next());
	}

	@Test
	public void codeSourceScanCoversOneFolderOrJar() throws Exception {
		// GXTestsConfig's code source is a folder, so its match is a file URL, and a jar entry
		// filter finds nothing there.
		Set<URL> urls = GXResourceURLUtil.getResourceURLs(GXTestsConfig.class, CONFIG, null);
		assertEquals(1, urls.size());
		assertEquals("file", urls.iterator().next().getProtocol());
		assertTrue(GXResourceURLUtil.getResourceURLs(GXTestsConfig.class, null, JUNIT_CORE).isEmpty());
		// JUnitCore's code source is the JUnit jar. Given both filters, this scan returns exactly
		// one URL.
		urls = GXResourceURLUtil.getResourceURLs(JUnitCore.class, url -> url.getPath().endsWith("Core.class"), JUNIT_CORE);
		assertEquals(1, urls.size());
		assertIsClass(urls.iterator().next());
	}

	private static void assertIsClass(URL url) throws Exception {
		assertEquals("jar", url.getProtocol());
		try (InputStream in = url.openStream()) {
			// 0xCAFEBABE is the magic number every class file starts with, so the URL opens actual
			// class bytes.
			assertEquals(0xCAFEBABE, new DataInputStream(in).readInt());
		}
	}
}
