package tests.com.norsaro.applinx.server.designtime.entities.procedure.junit;

import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntityDescriptor;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntityType;
import com.norsaro.applinx.common.designtime.model.entity.procedure.GXFlowProcedureEntity;
import com.norsaro.applinx.common.designtime.model.entity.type.GXExternalWebServiceProcedureType;
import com.norsaro.applinx.common.designtime.model.entity.type.GXFlowProcedureType;
import com.norsaro.applinx.common.designtime.model.entity.type.GXOldPathWrapperProcedureType;
import com.norsaro.applinx.common.designtime.model.entity.type.GXPathProcedureType;
import com.norsaro.applinx.common.designtime.model.entity.type.GXProgramProcedureType;
import com.norsaro.util.mappings.GXElement;
import com.norsaro.util.mappings.GXMappingUtils;
import com.norsaro.util.mappings.GXSchemaElement;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Collection;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import tests.com.norsaro.applinx.server.designtime.entities.procedure.GXProcedureExecutor;
import tests.com.norsaro.applinx.server.designtime.entities.procedure.GXProcedureExecutorFactory;

/**
 * Each instance runs one test folder. Every array returned by getParameters holds one TestData,
 * which matches the one-argument constructor.
 */
public abstract class GXExecuteProcedureTest extends GXTestEnvironment
{
    // test data
    protected TestData data = null;
    // selection between sign execution: is true, if and ony if property indicates it (@see RUNTIME_TEST_EXECUTION value)
    protected static Boolean m_isRuntimeExecution = null;

    // procedure types
    protected static GXIEntityType[] possibleTypes = {
        GXPathProcedureType.instance(),
        GXFlowProcedureType.instance(),
        GXProgramProcedureType.instance(),
        GXOldPathWrapperProcedureType.instance(),
        GXExternalWebServiceProcedureType.instance()};

    /**
     * Entity to keep new test information:
     * - gxar file (for runtime test execution, not for file system)
     * - input file
     * - expected file
     * - procedure name
     * - application name
     * - folder path
     * - test name
     */
    public static class TestData{
        /**
         * gxar stays null when the shorter constructor is used in file system mode. getGxar then
         * looks for the archive on disk instead.
         */
        protected File gxar, input, expected;
        protected String appName, procName, folderPath, testName;

        
        TestData(String appName, String folderPath, String procName, String testName,
                             File input, File expected){
            this.input = input;
            this.expected = expected;
            
            this.appName = appName;
            this.folderPath = folderPath;
            this.procName = procName;
            this.testName = testName;
        }

        /**
         * This constructor is used in class-loader mode, where the archive was found by the same
         * classpath scan as the test files.
         */
        TestData(File gxar, String appName, String folderPath, String procName, String testName,
                File input, File expected){
            this(appName, folderPath, procName, testName, input, expected);
            this.gxar = gxar;
        }
    }

    /**
     *
     * @param data test data
     */
    public GXExecuteProcedureTest(TestData data) {
        this.data = data;
    }

    @Override
    protected String getAppName() {
        return data.appName;
    }

    // returns folder path
    protected String getFolderPath(){
        return data.folderPath;
    }

    // returns procedure name
    protected String getProcName() {
        return data.procName;
    }

    // finds gxar file
    @Override
    protected File getGxar() {
        // In runtime mode the archive comes from the classpath scan. Otherwise the disk is
        // searched on every call.
        if (isRuntimeExecution())
            return data.gxar;

        return GXFileSysTestResources.findApplicationGxar(getAppName());
    }

    /**
     * To distinguish between runtime and file system (in IDE) execution 'runtime.test.execution'
     * -D parameter is used.
     * If parameter is not present it will be run from filesystem.
     *
     * @return true if the parameter is set to 'true' (case insensitive).
     *         Otherwise returns false.
     */
    public static boolean isRuntimeExecution(){
        // The property is read once and cached in a static field. Changing it later in the same
        // JVM has no effect. Any value other than "true", in any case, means file system mode.
        if(m_isRuntimeExecution == null){
            String prop = System.getProperty(RUNTIME_TEST_EXECUTION);
            m_isRuntimeExecution = prop == null? false : Boolean.valueOf(prop.toLowerCase());
        }

        return m_isRuntimeExecution;
    }

    /**
     * This method find resources in the file system
     * or returns parameters needed for tests execution.
     * the result is list of arrays which contains parameters of instantiation of tests.
     *
     * @param appName application name
     * @param folderPath folder path
     * @param procName procedure name
     * @return list of instantiation parameters for tests (@see isRuntimeExecution())
     */
    public static Collection<Object[]> getParameters(String appName,
                                                     String folderPath,
                                                     String procName){
        // The same flag picks the data source here and the archive source in getGxar, so both
        // always come from the same mode.
        if (isRuntimeExecution()) {
            return GXClassLoaderTestResources.getParameters(appName, folderPath, procName);
        }
        return GXFileSysTestResources.getParameters(appName, folderPath, procName);
    }

    /**
     * Executes procedure and compares its output with the expected one.
     * Any problem on the way fails the test.
     */
    @Test
    public void testRunProcedure() throws Exception {

        // Every Throwable is caught so the failure message names the test and the procedure.
        // problem is null when the throwable carries no message.
        boolean done = true;
        String problem = null;
        GXElement actual = null;
        GXElement expected = null;
        try {
            GXIEntityDescriptor eDescriptor = getApplication().getEntityDescriptor(getProcName(),
                                                                                   getFolderPath(),
                                                                                   possibleTypes);
            if (eDescriptor == null) {
                throw new Exception("Cannot fetch a procedure with name: " + getProcName() +
                                    " in folder: " + getFolderPath());
            }
            GXProcedureExecutor executor = GXProcedureExecutorFactory.getProcedureExecutor(eDescriptor.getEntityType(),
                                                                                          getProcName(),
                                                                                          getApplication());
            GXFlowProcedureEntity procedure = executor.getProcedureEntity();

            // load data
            GXElement inputArgs = load(procedure.getFlowRoot().getInput(), data.input);
            // run procedure
            actual = executor.runProcedure(inputArgs);
            // keep actual for future extraction in 'resources'
            save(actual, new File(data.input.getParent(), "actual.xml"));
            // load expected
            expected = load(procedure.getFlowRoot().getOutputSchema(), data.expected);
        } catch (Throwable th) {
            done = false;
            problem = th.getMessage();
        }

        String msg = "\nTest: " + data.testName + "\nProcedure: " + getProcName() + "\n";

        Assert.assertTrue(msg + "Porblem: " + problem, done);
        // This relies on GXElement equality between the parsed expected element and the procedure
        // result.
        Assert.assertEquals(msg, expected, actual);
    }

    /**
     * The stream is closed on every path. A close error is ignored so it cannot replace the load
     * result or its exception.
     */
    public GXElement load(GXSchemaElement definition, File file) throws Exception {
        InputStream is = null;
        try {
            is = getInputStream(file);
            return GXMappingUtils.instance().createElementFromXml(definition, is, null);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {}
            }
        }
    }

    /**
     * Simple save method. It is interested only for file system execution (not runtime execution).
     * @param gxElement element to save
     * @param file target file
     * @throws FileNotFoundException
     */
    public void save(GXElement gxElement, File file)
                                                    throws FileNotFoundException {

        // In runtime mode the input files come from classpath resources, so nothing is written
        // beside them.
        if(isRuntimeExecution()) return;

        // make sure parent dir of file exists
        file.getParentFile().mkdirs();
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(file);
            gxElement.toXml(writer);
        } finally {
            if (writer != null)
                writer.close();
        }
    }

    /**
     * Adding @Before label to inherites method beforeTest()
     * <br/>To see what is be performed here goto @see GXTestEnvironment.beforeTest().
     */
    @Override
    @Before
    public void beforeTest() throws Exception {
        // The override only carries the annotation and delegates, so the import logic stays in
        // GXTestEnvironment.
        super.beforeTest();
    }

    /**
     * Adding @After label to inherites method afterTest()
     * <br/>To see what is be performed here goto @see GXTestEnvironment.afterTest().
     */
    @Override
    @After
    public void afterTest() throws Exception {
        // Delegates, so the rule that deletes only an imported application stays in
        // GXTestEnvironment.
        super.afterTest();
    }
}
