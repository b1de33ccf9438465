/*
 * Checks GXTestsConfig in three ways: by reflection over its public static fields, by loading the
 * class again in a new class loader with a system property set, and by running its main in a child
 * JVM and reading the last line of output.
 */
package tests.com.norsaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** GXTestsConfig's values, the WSS port override and main as a command. */
public class GXTestsConfigTest {

	private static final String WSS_PORT = "com.softwareag.applinx.wssRemotePort";

	@Test
	public void everyFieldHasAValueFromTheFile() throws Exception {
		// getFields returns only public fields; the static ones are read with a null receiver.
		for (Field f : GXTestsConfig.class.getFields()) {
			if (Modifier.isStatic(f.getModifiers())) {
				assertNotNull(f.getName(), f.get(null));
			}
		}
		assertEquals("localhost", GXTestsConfig.APX_SERVER_ADDRESS);
		// The call only has to return without throwing.
		GXTestsConfig.asInt(GXTestsConfig.WAIT_FOR_URL_ATTEMPTS);
	}

	@Test
	public void systemPropertyOverridesTheWssPort() throws Exception {
		String[] entries = System.getProperty("java.class.path").split(File.pathSeparator);
		URL[] urls = new URL[entries.length];
		for (int i = 0; i < entries.length; i++) {
			urls[i] = new File(entries[i]).toURI().toURL();
		}
		System.setProperty(WSS_PORT, "9999");
		// a fresh class loader runs the class's static set-up again, now with the property set
		try (URLClassLoader loader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader())) {
			Class<?> config = Class.forName(GXTestsConfig.class.getName(), true, loader);
			assertEquals("9999", config.getField("WSS_REMOTE_PORT").get(null));
			// Values not tied to the property keep their value from the file.
			assertEquals(GXTestsConfig.APX_SERVER_PORT, config.getField("APX_SERVER_PORT").get(null));
		} finally {
			System.clearProperty(WSS_PORT);
		}
	}

	@Test
	public void mainPrintsTheServerPort() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Error output is discarded, so only standard output is read and compared.
		Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), GXTestsConfig.class.getName())
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, p.waitFor());
		// \R splits on any line break, and only the last line is checked, so earlier lines may
		// hold other output.
		String[] lines = out.trim().split("\\R");
		assertEquals(out, GXTestsConfig.APX_SERVER_PORT, lines[lines.length - 1].trim());
	}
}
