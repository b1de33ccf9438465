/*
 * Compiles two parameterized test classes from one source template, loads them through a child
 * class loader and runs them with JUnitCore. During the runs user.dir points at a temporary
 * folder, so the runs find src/ProcApp there. Each run reads configuration.json, which configure
 * rewrites between runs to change the port or add a host application, together with the JSON
 * argument files written during setup. The main test steps through the failures in order: a wrong
 * port, a missing application, one failing assertion file, a class with no matching procedure, and
 * an unknown host. The second test builds JsonTestData directly to check that keys are read in any
 * case.
 */
package tests.com.norsaro.applinx.server.designtime.entities.procedure.junit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norsaro.applinx.common.Messages;
import com.norsaro.applinx.common.designtime.model.GXIApplicationContext;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.tools.ToolProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import tests.com.norsaro.GXServerProcess;
import tests.com.norsaro.GXTestsConfig;
import tests.com.norsaro.applinx.server.designtime.GXApplicationTestsUtil;
import tests.com.norsaro.applinx.server.messages.GXTestServerContext;

/**
 * JSON-driven procedure tests: classes ProcApp.x.ProcFlow and ProcApp.x.NoProc (compiled here, as a user writes them)
 * run from a working folder holding src/ProcApp/configuration.json and src/ProcApp/<procedure>/resources/*.json.
 */
public class TestCaseJsonTest {

    /**
     * NAME is replaced with the class name; name = "{0}" puts each TestData in the run's display
     * name, and "*" is passed to getTestData, which here yields both JSON files of ProcFlow.
     */
    private static final String SOURCE = "package ProcApp.x;\n"
            + "@org.junit.runner.RunWith(org.junit.runners.Parameterized.class)\n"
            + "public class NAME extends " + TestCase.class.getName() + " {\n"
            + "  public NAME(TestData data) { super(data); }\n"
            + "  @org.junit.runners.Parameterized.Parameters(name = \"{0}\")\n"
            + "  public static java.util.Collection<Object[]> data() { return getTestData(new String[] { \"*\" }); }\n"
            + "  @org.junit.Test public void test() { run(); }\n"
            + "}\n";

    /**
     * JSON Inputs member matching the procedure's input schema, shared by every argument file.
     */
    private static final String INPUTS = "\"Inputs\": {\"Customer\": {\"Address\": {\"city\": \"Oslo\"}, \"name\": \"Bo\"}, \"code\": \"3\"}";

    private static File m_dir;
    private static URLClassLoader m_loader;
    private static String m_userDir;

    @BeforeClass
    public static void compileTestClasses() throws Exception {
        GXServerProcess.start();
        m_dir = Files.createTempDirectory("jsontests").toFile();
        File classes = new File(m_dir, "classes");
        File pkg = new File(m_dir, "java/ProcApp/x");
        pkg.mkdirs();
        classes.mkdirs();
        // Each class gets a pass.json whose assertions match what ProcFlow returns for these
        // inputs.
        for (String name : new String[] { "ProcFlow", "NoProc" }) {
            write(new File(pkg, name + ".java"), SOURCE.replace("NAME", name));
            write(new File(m_dir, "src/ProcApp/" + name + "/resources/pass.json"),
                    "{" + INPUTS + ", \"Assertions\": {\"name\": \"Bo\", \"city\": \"Oslo\", \"code\": \"3\"}}");
        }
        // fail.json expects Bergen where the procedure returns Oslo, so it becomes the one failure
        // once the application exists.
        write(new File(m_dir, "src/ProcApp/ProcFlow/resources/fail.json"),
                "{" + INPUTS + ", \"Assertions\": {\"name\": \"Bo\", \"city\": \"Bergen\", \"code\": \"3\"}}");
        // javac returns 0 on success; this JVM's class path lets the sources see TestCase and
        // JUnit.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), "-cp",
                System.getProperty("java.class.path"), new File(pkg, "ProcFlow.java").getPath(), new File(pkg, "NoProc.java").getPath()));
        // This class's loader is the parent, so the compiled classes share the TestCase and JUnit
        // classes loaded here.
        m_loader = new URLClassLoader(new URL[] { classes.toURI().toURL() }, TestCaseJsonTest.class.getClassLoader());
        m_userDir = System.getProperty("user.dir");
        // The old value is kept so that restoreUserDir can put it back after all tests.
        System.setProperty("user.dir", m_dir.getPath());
    }

    @AfterClass
    public static void restoreUserDir() throws Exception {
        System.setProperty("user.dir", m_userDir);
        m_loader.close();
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void configure(String port, String host) throws Exception {
        // Writes the server address, user and password from the test config; hostApplication is
        // added only when host is non-null.
        write(new File(m_dir, "src/ProcApp/configuration.json"), "{\"serverAddress\": \"" + GXTestsConfig.APX_SERVER_ADDRESS
                + "\", \"serverPort\": \"" + port + "\", \"nsrUser\": \"" + GXTestsConfig.APX_USER
                + "\", \"nsrPassword\": \"" + GXTestsConfig.APX_PASSWORD + "\"" + (host == null ? "" : ", \"hostApplication\": \"" + host + "\"") + "}");
    }

    private static Result run(String name) throws Exception {
        return JUnitCore.runClasses(m_loader.loadClass("ProcApp.x." + name));
    }

    private static void assertFailsWith(Result result, int failures, String text) {
        assertEquals(failures, result.getFailureCount());
        String message = String.valueOf(result.getFailures().get(0).getException().getMessage());
        assertTrue(message, message.contains(text));
    }

    @Test
    public void runsEachJsonFileAgainstTheServer() throws Exception {
        // Connects this JVM's context to the configured server before the run against the wrong
        // port.
        GXTestServerContext.instance();
        configure("1", null);
        // Nothing answers on port 1, so both JSON files fail.
        assertEquals(2, run("ProcFlow").getFailureCount());
        // the failed connection to another port leaves the configured server's context connected
        configure(GXTestsConfig.APX_SERVER_PORT, null);
        // With the right port but ProcApp not yet imported, both files fail with the
        // project-not-exists message.
        assertFailsWith(run("ProcFlow"), 2, MessageFormat.format(Messages.GXTestProjectNotExists, "ProcApp", GXTestsConfig.APX_SERVER_ADDRESS));

        GXIApplicationContext app;
        try (InputStream is = getClass().getResourceAsStream("/procedures/ProcApp.gxar")) {
            app = GXApplicationTestsUtil.importApplication(is, "ProcApp");
        }
        try {
            Result result = run("ProcFlow");
            assertEquals(2, result.getRunCount());
            // pass.json now passes and fail.json fails with the details message, which the display
            // name confirms.
            assertFailsWith(result, 1, MessageFormat.format(Messages.GXTestProjectDetails, "ProcApp", "ProcFlow"));
            assertTrue(result.getFailures().get(0).getDescription().getDisplayName().contains("fail.json"));

            // NoProc has only pass.json, so one failure, with the message for a missing procedure.
            assertFailsWith(run("NoProc"), 1, MessageFormat.format(Messages.GXTestProcedureNotExists, "NoProc", ""));

            configure(GXTestsConfig.APX_SERVER_PORT, "NoSuchHost");
            // An unknown host application makes both ProcFlow files fail.
            assertFailsWith(run("ProcFlow"), 2, MessageFormat.format(Messages.GXDoesNotExistHost, "NoSuchHost"));
        } finally {
            GXApplicationTestsUtil.deleteApplication(app);
        }
    }

    /** Inputs and Assertions are read in any case, for the maps and for the XML of the inputs alike. */
    @Test
    public void jsonKeysAreReadInAnyCase() throws Exception {
        // A configuration file outside src, handed to JsonTestData directly.
        File config = new File(m_dir, "config.json");
        write(config, "{\"serverPort\": \"1\"}");
        File args = new File(m_dir, "args.json");
        // The extra member Other sits beside Inputs and Assertions and is not expected in either
        // map.
        write(args, "{" + INPUTS + ", \"Assertions\": {\"code\": \"3\"}, \"Other\": {}}");
        TestCase.JsonTestData data = new TestCase.JsonTestData("A", "", "P", config, args);
        assertEquals(Collections.singletonMap("code", "3"), data.m_assertions);
        assertEquals("3", data.m_inputs.get("code"));
        assertTrue(data.m_XmlInputs, data.m_XmlInputs.startsWith("<Inputs>") && data.m_XmlInputs.contains("<city>Oslo</city>"));
        // Reads a key from the loaded configuration; with a null configuration the default x is
        // returned.
        assertEquals("1", TestCase.getValueOrDefault(data.m_appConfig, TestCase.SERVER_PORT, "x"));
        assertEquals("x", TestCase.getValueOrDefault(null, TestCase.SERVER_PORT, "x"));

        // With a lower-case inputs key, the XML root must still be Inputs.
        write(args, "{" + INPUTS.replace("Inputs", "inputs") + "}");
        data = new TestCase.JsonTestData("A", "", "P", config, args);
        assertTrue(data.m_XmlInputs, data.m_XmlInputs.startsWith("<Inputs>") && data.m_XmlInputs.contains("<city>Oslo</city>"));
    }
}
