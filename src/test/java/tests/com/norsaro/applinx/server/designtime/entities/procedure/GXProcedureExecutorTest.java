/*
 * Tests the procedure executors against one application that is imported from a class-path archive
 * before all tests and deleted after them. The factory returns an executor by procedure type and
 * name, optionally with a map first. Each executor then runs in one of three ways: from a map of
 * input paths with a map of output names, from an XML string with its root name, or from a
 * GXElement built from the procedure's input schema. The last test hands the factory a proxy
 * context and expects every run form to throw.
 */
package tests.com.norsaro.applinx.server.designtime.entities.procedure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norsaro.applinx.common.designtime.exceptions.GXDesignTimeException;
import com.norsaro.applinx.common.designtime.model.GXIApplicationContext;
import com.norsaro.applinx.common.designtime.model.entity.procedure.GXFlowProcedureEntity;
import com.norsaro.applinx.common.designtime.model.entity.type.GXExternalWebServiceProcedureType;
import com.norsaro.applinx.common.designtime.model.entity.type.GXFlowProcedureType;
import com.norsaro.applinx.common.designtime.model.entity.type.GXPathProcedureType;
import com.norsaro.applinx.common.designtime.model.entity.type.GXProgramProcedureType;
import com.norsaro.util.mappings.GXElement;
import com.softwareag.applinx.web.api.entity.GXWebProcedureType;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import tests.com.norsaro.GXServerProcess;
import tests.com.norsaro.applinx.server.designtime.GXApplicationTestsUtil;

/**
 * The executors against the stand-in server, on procedures/ProcApp.gxar: ProcFlow, ProcPath, ProcProgram and
 * ProcWeb, each with input Inputs{Customer{Address{city}, name}, code} and output Out{name, city, code}
 * (ProcProgram: Out{name, Where{city}, code}).
 */
public class GXProcedureExecutorTest {

    /**
     * Root and nesting match the procedures' input schema; its values Oslo, Bo and 3 come back
     * inside Out in the XML run.
     */
    static final String XML = "<Inputs><Customer><Address><city>Oslo</city></Address><name>Bo</name></Customer><code>3</code></Inputs>";

    private static GXIApplicationContext m_app;

    @BeforeClass
    public static void importApplication() throws Exception {
        GXServerProcess.start();
        try (InputStream is = GXProcedureExecutorTest.class.getResourceAsStream("/procedures/ProcApp.gxar")) {
            m_app = GXApplicationTestsUtil.importApplication(is, "ProcExecApp");
        }
    }

    @AfterClass
    public static void deleteApplication() throws Exception {
        if (m_app != null) {
            GXApplicationTestsUtil.deleteApplication(m_app);
        }
    }

    /**
     * LinkedHashMap keeps the order name, city, code, but map equality ignores order, so the order
     * only shows when a failed assertion prints the map.
     */
    static Map<String, Object> out(String name, String city, String code) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("name", name);
        out.put("city", city);
        out.put("code", code);
        return out;
    }

    /**
     * Builds a full element tree from the procedure's input schema and then fills the three leaves
     * by walking first children by name, so each named child is expected to exist.
     */
    static GXElement input(GXProcedureExecutor executor) throws GXDesignTimeException {
        GXElement input = executor.getProcedureEntity().getFlowRoot().getInput().createElementRecursive();
        input.getFirstChildByName("Customer").getFirstChildByName("Address").getFirstChildByName("city").setValue("Rome");
        input.getFirstChildByName("Customer").getFirstChildByName("name").setValue("Al");
        input.getFirstChildByName("code").setValue("9");
        return input;
    }

    @Test
    public void factoryPicksTheExecutorOfEachTypeAndRejectsOthers() {
        assertTrue(GXProcedureExecutorFactory.getProcedureExecutor(GXFlowProcedureType.instance(), "ProcFlow", m_app) instanceof GXFlowProcedureExecutor);
        assertTrue(GXProcedureExecutorFactory.getProcedureExecutor(GXPathProcedureType.instance(), "ProcPath", m_app) instanceof GXPathProcedureExecutor);
        assertTrue(GXProcedureExecutorFactory.getProcedureExecutor(GXWebProcedureType.instance(), "ProcWeb", m_app) instanceof GXWebProcedureExecutor);
        // The overload with a leading map must pick the same executor classes as the
        // three-argument form.
        assertTrue(GXProcedureExecutorFactory.getProcedureExecutor(new HashMap<>(), GXPathProcedureType.instance(), "ProcPath", m_app) instanceof GXPathProcedureExecutor);
        assertTrue(GXProcedureExecutorFactory.getProcedureExecutor(new HashMap<>(), GXFlowProcedureType.instance(), "ProcFlow", m_app) instanceof GXFlowProcedureExecutor);
        // The external web service type and null both pass through the same cast, and each must
        // raise IllegalArgumentException with the procedure name in its message.
        for (Object type : new Object[] { GXExternalWebServiceProcedureType.instance(), null }) {
            try {
                GXProcedureExecutorFactory.getProcedureExecutor((GXExternalWebServiceProcedureType) type, "ProcFlow", m_app);
                fail("accepted " + type);
            } catch (IllegalArgumentException expected) {
                assertTrue(expected.getMessage().contains("ProcFlow"));
            }
        }
    }

    /** Keys are paths: "a//b" takes a's first child, a leading "/" the input's first child; outputs are read by name. */
    @Test
    public void flowRunsFromAMapOfPaths() throws Exception {
        GXProcedureExecutor executor = GXProcedureExecutorFactory.getProcedureExecutor(GXFlowProcedureType.instance(), "ProcFlow", m_app);
        Map<String, Object> in = new HashMap<>();
        // Per the test's doc, Customer//city goes through Customer's first child, Address, to
        // city; /name goes through the input's first child, Customer, to name; and code names a
        // top-level element.
        in.put("Customer//city", "Paris");
        in.put("/name", "Ann");
        in.put("code", "7");
        // Output values are replaced by name, so each empty string ends up holding the procedure's
        // value.
        Map<String, Object> outArgs = new HashMap<>(out("", "", ""));
        // An output name the procedure lacks comes back as an empty list; Collections.emptyList()
        // equals any empty list, so the expected map matches.
        outArgs.put("absent", new ArrayList<>());

        Map<String, Object> expected = new HashMap<>(out("Ann", "Paris", "7"));
        expected.put("absent", Collections.emptyList());
        assertEquals(expected, executor.runProcedure(in, outArgs));
    }

    @Test
    public void flowAndWebRunFromXmlAndFromAnElement() throws Exception {
        GXProcedureExecutor flow = GXProcedureExecutorFactory.getProcedureExecutor(GXFlowProcedureType.instance(), "ProcFlow", m_app);
        // With null as the second argument and Inputs as the root name, the result is a map under
        // the output root Out.
        assertEquals(Collections.singletonMap("Out", out("Bo", "Oslo", "3")), flow.runProcedure(XML, null, "Inputs"));

        GXProcedureExecutor web = GXProcedureExecutorFactory.getProcedureExecutor(GXWebProcedureType.instance(), "ProcWeb", m_app);
        // Running from an element returns the output element, and toMap nests its content under
        // the root name Out.
        GXElement output = web.runProcedure(input(web));
        assertEquals(Collections.singletonMap("Out", out("Al", "Rome", "9")), output.toMap());
    }

    @Test
    public void programExecutorWrapsTheProgramDescriptor() throws Exception {
        GXProcedureExecutor program = GXProcedureExecutorFactory.getProcedureExecutor(GXProgramProcedureType.instance(), "ProcProgram", m_app);
        // The program procedure is wrapped in a flow procedure entity that carries the program's
        // descriptor name.
        GXFlowProcedureEntity wrapper = program.getProcedureEntity();
        assertEquals("ProcProgram", wrapper.getDescriptor().getName());
        // ProcProgram nests city under Where, so the flat city key is dropped and replaced by a
        // one-entry map.
        Map<String, Object> out = out("Al", null, "9");
        out.remove("city");
        out.put("Where", Collections.singletonMap("city", "Rome"));
        assertEquals(Collections.singletonMap("Out", out), program.runProcedure(input(program)).toMap());
        // an output arg is read by its path in the output
        assertEquals(Collections.singletonMap("Where/city", "Rome"), program.runProcedure(
                Collections.<String, Object>singletonMap("Customer/Address/city", "Rome"), Collections.<String, Object>singletonMap("Where/city", "")));
    }

    /** The path executor opens a session for the run and ends it: the server runs a path only in the session it names. */
    @Test
    public void pathRunsInTheSessionItOpens() throws Exception {
        GXProcedureExecutor path = GXProcedureExecutorFactory.getProcedureExecutor(GXPathProcedureType.instance(), "ProcPath", m_app);
        assertEquals(Collections.singletonMap("Out", out("Al", "Rome", "9")), path.runProcedure(input(path)).toMap());
    }

    @Test
    public void onlyAConsoleContextRunsProcedures() throws Exception {
        // A dynamic proxy for the context interface whose every method returns null; the factory
        // still hands out an executor for it.
        GXIApplicationContext other = (GXIApplicationContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { GXIApplicationContext.class }, (proxy, method, args) -> null);
        GXProcedureExecutor executor = GXProcedureExecutorFactory.getProcedureExecutor(GXFlowProcedureType.instance(), "ProcFlow", other);
        // All three run forms must fail with the same design-time message naming the flow.
        check(() -> executor.runProcedure(new HashMap<>(), new HashMap<>()));
        check(() -> executor.runProcedure(XML, new HashMap<>()));
        check(() -> executor.runProcedure((GXElement) null));
    }

    /**
     * Lets check take lambdas that throw checked exceptions.
     */
    interface Run {
        Object run() throws Exception;
    }

    private static void check(Run run) {
        try {
            run.run();
            // fail throws an AssertionError, which is not an Exception, so it escapes the catch
            // below and fails the test.
            fail("ran outside a console context");
        } catch (Exception expected) {
            // Passes only for a GXDesignTimeException whose message begins with the flow's
            // run-problem text; any other exception fails here with its message shown.
            assertTrue(expected.getMessage(), expected instanceof GXDesignTimeException && expected.getMessage().startsWith("Problem while run flow: ProcFlow"));
        }
    }
}
