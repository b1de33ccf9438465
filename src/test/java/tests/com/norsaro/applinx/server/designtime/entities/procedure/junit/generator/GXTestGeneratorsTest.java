/*
 * Runs the two code generators in a child JVM against a temporary folder, then compiles what they
 * wrote and reads the suite's SuiteClasses annotation. main is the child's entry point: for each
 * procedure name it writes a procedure test and then adds that test's class to the application's
 * suite. The child's class path begins with a folder that holds copies of the two template
 * resources. Generating Alpha, then Beta, then Alpha again checks that the repeat leaves the suite
 * file unchanged and that the suite lists Alpha and then Beta.
 */
package tests.com.norsaro.applinx.server.designtime.entities.procedure.junit.generator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.Suite.SuiteClasses;

/**
 * Procedure tests and the application's suite, generated from the shipped templates,
 * compile, and the suite lists each procedure test once. The generators find their templates
 * below the first class-path root, so they run in a child JVM whose class path starts with the
 * folder that holds the templates.
 */
public class GXTestGeneratorsTest {

	private static final String APP = "DemoApp";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The child JVM: args = target folder, then procedure names; each gets its test, then joins the suite. */
	public static void main(String[] args) throws Exception {
		// args[0] is the target folder, so the procedure names start at index 1.
		for (int i = 1; i < args.length; i++) {
			new GXProcedureTestGenerator(APP, args[i], "procedures/" + args[i], args[0]).generate();
			// The suite gets the fully qualified name, e.g. Alpha gives
			// DemoApp.procedure.AlphaProcTest, the class written under DemoApp/procedure.
			new GXTestSuteGenerator(APP, APP + ".procedure." + args[i] + "ProcTest", args[0]).generate();
		}
	}

	private void generate(String... procedures) throws Exception {
		// the templates' folder has a space in its name
		File templates = new File(tmp.getRoot(), "template dir");
		templates.mkdirs();
		for (String name : new String[] { "GXTemplateProcTest.java.resource", "GXTemplateAppTestSuite.java.resource" }) {
			// REPLACE_EXISTING is needed because generate runs three times in the same temporary
			// folder.
			Files.copy(getClass().getResourceAsStream("/" + name), new File(templates, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// The templates folder comes first because the generators look below the first class-path
		// root.
		String classPath = templates.getPath() + File.pathSeparator + System.getProperty("java.class.path");
		List<String> cmd = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", classPath, getClass().getName(), tmp.getRoot().getPath()));
		cmd.addAll(Arrays.asList(procedures));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// The output is read before waiting so the child cannot block on a full pipe; it becomes
		// the message if the exit code is not 0.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// waitFor with a timeout returns false if the child is still running after 120 seconds.
		assertTrue(p.waitFor(120, TimeUnit.SECONDS));
		assertEquals(out, 0, p.exitValue());
	}

	@Test
	public void generatedTestsAndSuiteCompileAndListEachTestOnce() throws Exception {
		generate("Alpha");
		generate("Beta");
		File suite = new File(tmp.getRoot(), APP + "/" + APP + "AppTestSuite.java");
		String afterBeta = new String(Files.readAllBytes(suite.toPath()), StandardCharsets.UTF_8);
		generate("Alpha");
		assertEquals("adding a listed test again changes nothing", afterBeta,
				new String(Files.readAllBytes(suite.toPath()), StandardCharsets.UTF_8));

		File alpha = new File(tmp.getRoot(), APP + "/procedure/AlphaProcTest.java");
		String alphaSource = new String(Files.readAllBytes(alpha.toPath()), StandardCharsets.UTF_8);
		assertTrue(alphaSource, alphaSource.contains("package " + APP + ".procedure;")
				&& alphaSource.contains("getParameters(\"DemoApp\", \"procedures/Alpha\", \"Alpha\")")
				&& alphaSource.contains("public AlphaProcTest(TestData data)"));

		File classes = tmp.newFolder("classes");
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();
		try (StandardJavaFileManager files = javac.getStandardFileManager(diagnostics, null, StandardCharsets.UTF_8)) {
			Iterable<? extends JavaFileObject> units = files.getJavaFileObjects(suite, alpha,
					new File(tmp.getRoot(), APP + "/procedure/BetaProcTest.java"));
			boolean ok = javac.getTask(null, files, diagnostics, Arrays.asList("-d", classes.getPath(), "-cp",
					System.getProperty("java.class.path"), "-proc:none"), null, units).call();
			assertTrue(diagnostics.getDiagnostics().toString(), ok);
		}
		try (URLClassLoader loader = new URLClassLoader(new URL[] { classes.toURI().toURL() }, getClass().getClassLoader())) {
			Class<?>[] listed = loader.loadClass(APP + "." + APP + "AppTestSuite").getAnnotation(SuiteClasses.class).value();
			// Alpha then Beta is the order of first generation, so the third call must neither
			// reorder nor repeat the entries.
			assertArrayEquals(new Object[] { loader.loadClass(APP + ".procedure.AlphaProcTest"),
					loader.loadClass(APP + ".procedure.BetaProcTest") }, listed);
		}
	}
}
