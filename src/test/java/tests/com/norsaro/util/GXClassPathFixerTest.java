/*
 * Runs GXClassPathFixer in a child JVM whose working directory is one project of a temporary
 * workspace. It expects each sibling project that has a qa.classpath to get a .classpath rebuilt
 * from it, with ../qa/lib jars mapped into the product folder. A project without qa.classpath must
 * keep its old file. Calling main without a product folder must throw a RuntimeException.
 */
package tests.com.norsaro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The command rewrites the sibling projects' .classpath from qa.classpath. */
public class GXClassPathFixerTest {

	@Rule
	public TemporaryFolder m_dir = new TemporaryFolder();

	/**
	 * One src entry plus three lib entries under ../qa/lib, each of which the assertions below
	 * expect at its new location.
	 */
	private static final String QA = "<?xml version=\"1.0\"?>\n<classpath>\n<classpathentry kind=\"src\" path=\"src\"/>\n"
			+ "<classpathentry kind=\"lib\" path=\"../qa/lib/gxserver.jar\"/>\n<classpathentry kind=\"lib\" path=\"../qa/lib/gxframework.jar\"/>\n"
			+ "<classpathentry kind=\"lib\" path=\"../qa/lib/gxadmin.jar\"/>\n</classpath>\n";

	/**
	 * Creates ws/<name> with a .classpath holding just "old", so a rewrite is easy to detect.
	 */
	private File project(String name, boolean withQa) throws Exception {
		File dir = m_dir.newFolder("ws", name);
		Files.write(new File(dir, ".classpath").toPath(), "old".getBytes(StandardCharsets.UTF_8));
		if (withQa) {
			Files.write(new File(dir, "qa.classpath").toPath(), QA.getBytes(StandardCharsets.UTF_8));
		}
		return dir;
	}

	@Test
	public void rewritesSiblingProjects() throws Exception {
		File runner = project("runner", true);
		File other = project("other", true);
		// Has no qa.classpath, so it must be left as it is.
		File svn = project("svn-meta", false);
		// The product folder is left empty, so none of the jars exist inside it.
		String product = m_dir.newFolder("product").getPath();
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// A separate process is used because the fixer needs runner as its working directory, and
		// a running JVM cannot change its own.
		Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), GXClassPathFixer.class.getName(), product)
				.directory(runner).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The exit code must be 0; the child's merged output is the failure message.
		assertEquals(out, 0, p.waitFor());
		for (File dir : new File[] { runner, other }) {
			String cp = new String(Files.readAllBytes(new File(dir, ".classpath").toPath()), StandardCharsets.UTF_8);
			assertTrue(cp, cp.contains("path=\"" + product + "/applinx-web/WEB-INF/lib/gxserver.jar\"")
					&& cp.contains("path=\"" + product + "/applinx-web/WEB-INF/lib/gxframework.jar\"")
					// lib/gxadmin.jar is missing, so the admin folder's is named
					&& cp.contains("path=\"" + product + "/lib/admin/gxadmin.jar\"") && cp.contains("path=\"src\""));
		}
		assertEquals("old", new String(Files.readAllBytes(new File(svn, ".classpath").toPath()), StandardCharsets.UTF_8));
	}

	@Test(expected = RuntimeException.class)
	public void failsWithoutAProductFolder() throws Exception {
		GXClassPathFixer.main(new String[0]);
	}
}
