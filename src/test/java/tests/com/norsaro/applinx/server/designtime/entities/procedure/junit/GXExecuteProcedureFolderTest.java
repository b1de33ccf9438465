/*
 * Drives the folder-driven procedure test base class by running the nested parameterized subclass
 * ProcFlowFolder through JUnitCore, either in this JVM or in a child JVM. The resources come from
 * the file system, from a temporary jar, or from a temporary folder placed first on the child's
 * class path, and the runtime.test.execution property passed to the child chooses between the jar
 * and folder readers. After each run the tests check the counts of runs and failures and whether
 * ProcApp is still on the server. The last test calls the class-path splitter and parameter
 * builder directly with jar URLs built here.
 */
package tests.com.norsaro.applinx.server.designtime.entities.procedure.junit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norsaro.applinx.common.designtime.model.GXIApplicationContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

import tests.com.norsaro.GXServerProcess;
import tests.com.norsaro.applinx.server.designtime.GXApplicationTestsUtil;
import tests.com.norsaro.applinx.server.messages.GXTestServerContext;

/**
 * Folder-driven procedure tests: procedures/ProcApp.gxar beside ProcFlow/test1 (right expect.xml) and ProcFlow/test2
 * (wrong expect.xml), read from the file system, or from a jar on the class path in a second JVM.
 */
public class GXExecuteProcedureFolderTest {

    /** The folder-driven test of ProcFlow, as a user writes it. */
    @RunWith(Parameterized.class)
    public static class ProcFlowFolder extends GXExecuteProcedureTest {

        public ProcFlowFolder(TestData data) {
            super(data);
        }

        @Parameters
        public static Collection<Object[]> parameters() {
            // A static field of the base class, cleared before getParameters because the same JVM
            // runs ProcFlowFolder several times.
            m_isRuntimeExecution = null;
            // Application ProcApp, an empty folder argument and procedure ProcFlow; each returned
            // array becomes one test instance.
            return getParameters("ProcApp", "", "ProcFlow");
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        GXServerProcess.start();
    }

    private static GXIApplicationContext app() throws Exception {
        return GXTestServerContext.instance().getApplicationByName("ProcApp");
    }

    /** Imports the application, runs each folder, writes actual.xml, fails the wrong one, deletes the application. */
    @Test
    public void runsEachTestFolderFromTheFileSystem() throws Exception {
        // Finds test1's folder through its input.xml on the class path; actual.xml is deleted
        // first so that the later read proves this run wrote it.
        File actual = new File(ProcFlowFolder.class.getResource("/procedures/ProcFlow/test1/input.xml").toURI()).getParentFile();
        actual = new File(actual, "actual.xml");
        actual.delete();

        Result result = JUnitCore.runClasses(ProcFlowFolder.class);

        // The two folders give two runs; test2 has the wrong expect.xml, so there is exactly one
        // failure, and its message names test2.
        assertEquals(2, result.getRunCount());
        assertEquals(1, result.getFailureCount());
        assertTrue(result.getFailures().get(0).getMessage(), result.getFailures().get(0).getMessage().contains("Test: test2"));
        assertTrue(new String(Files.readAllBytes(actual.toPath())).contains("<city>Oslo</city>"));
        // The run imported the application itself, so it must be gone afterwards.
        assertNull(app());
    }

    @Test
    public void usesAndKeepsAnApplicationAlreadyOnTheServer() throws Exception {
        GXIApplicationContext app;
        try (InputStream is = getClass().getResourceAsStream("/procedures/ProcApp.gxar")) {
            app = GXApplicationTestsUtil.importApplication(is, "ProcApp");
        }
        try {
            // With ProcApp already imported, test2 still fails, and the application must survive
            // the run.
            assertEquals(1, JUnitCore.runClasses(ProcFlowFolder.class).getFailureCount());
            assertNotNull(app());
        } finally {
            GXApplicationTestsUtil.deleteApplication(app);
        }
    }

    /**
     * Only test1's files are copied, so the child JVM sees one test and prints OK (1 test).
     */
    private static final String[] FILES = { "ProcApp.gxar", "ProcFlow/test1/input.xml", "ProcFlow/test1/expect.xml" };

    /** Runs ProcFlowFolder's one test in a second JVM whose class path starts with the given entry. */
    private static void runInASecondJvm(File first, String property) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The child runs JUnitCore's main on ProcFlowFolder, with the given entry ahead of this
        // JVM's class path.
        Process process = new ProcessBuilder(java, property, "-cp",
                first.getPath() + File.pathSeparator + System.getProperty("java.class.path"), JUnitCore.class.getName(),
                ProcFlowFolder.class.getName()).redirectErrorStream(true).start();
        // The output is read to its end before waitFor, so a full pipe cannot block the child;
        // stderr is merged into it.
        String output = new String(process.getInputStream().readAllBytes());
        // JUnitCore's main exits with 0 only when every test passed, and the child's output is the
        // failure message.
        assertEquals(output, 0, process.waitFor());
        assertTrue(output, output.contains("OK (1 test)"));
        assertNull(app());
    }

    /** -Druntime.test.execution=true: the archive and the folders come from jar entries <app>/resources/... */
    @Test
    public void runsFromAJarOnTheClassPath() throws Exception {
        File jar = File.createTempFile("procapp", ".jar");
        jar.deleteOnExit();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            for (String name : FILES) {
                // Each file goes under the ProcApp/resources/ prefix, the layout the doc comment
                // gives for jar runs.
                out.putNextEntry(new JarEntry("ProcApp/resources/" + name));
                out.write(Files.readAllBytes(new File(getClass().getResource("/procedures/" + name).toURI()).toPath()));
                out.closeEntry();
            }
        }
        runInASecondJvm(jar, "-Druntime.test.execution=true");
    }

    /** The archive and the folders below a class-path folder whose name has a space. */
    @Test
    public void runsFromAFolderWithASpaceOnTheClassPath() throws Exception {
        // File URLs under this folder carry the space encoded, which is what this test runs
        // through.
        File dir = Files.createTempDirectory("proc app").toFile();
        for (String name : FILES) {
            File file = new File(dir, name);
            file.getParentFile().mkdirs();
            Files.copy(new File(getClass().getResource("/procedures/" + name).toURI()).toPath(), file.toPath());
        }
        runInASecondJvm(dir, "-Druntime.test.execution=false");
    }

    /** Jar resources are grouped by their test folder; the first archive found is kept apart. */
    @Test
    public void splitsClassPathResourcesByTest() throws Exception {
        // Jar URL syntax: the jar's file URL, then !/ and the entry path, with App/resources/ as
        // the prefix.
        String jar = "jar:file:/x/t.jar!/App/resources/";
        Set<URL> urls = new HashSet<>();
        for (String name : new String[] { "App.gxar", "P/test1/input.xml", "P/test1/expect.xml", "P/test2/input.xml" }) {
            urls.add(new URL(jar + name));
        }
        Map<String, Set<File>> tests = new HashMap<>();
        // Returns the archive and fills tests with one set of files per test folder name.
        File gxar = GXClassLoaderTestResources.splitResourcesByTests(urls, tests);

        assertEquals("App.gxar", gxar.getName());
        assertEquals(new HashSet<>(Arrays.asList("test1", "test2")), tests.keySet());
        // test1 holds input.xml and expect.xml; test2 holds only input.xml.
        assertEquals(2, tests.get("test1").size());
        Collection<Object[]> parameters = GXClassLoaderTestResources.buildParameters("App", "", "P", gxar, tests);
        assertEquals(2, parameters.size());
        for (Object[] parameter : parameters) {
            GXExecuteProcedureTest.TestData data = (GXExecuteProcedureTest.TestData) parameter[0];
            assertEquals(gxar, data.gxar);
            assertEquals("input.xml", data.input.getName());
            // test2 has no expect.xml, so its expected file must be null.
            assertEquals(data.testName.equals("test1") ? "expect.xml" : null, data.expected == null ? null : data.expected.getName());
        }
    }
}
