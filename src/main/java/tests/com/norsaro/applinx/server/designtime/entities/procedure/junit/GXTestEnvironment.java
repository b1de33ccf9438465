package tests.com.norsaro.applinx.server.designtime.entities.procedure.junit;

import com.norsaro.applinx.common.designtime.model.GXIApplicationContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.junit.After;
import org.junit.Before;

import tests.com.norsaro.applinx.server.designtime.GXApplicationTestsUtil;
import tests.com.norsaro.applinx.server.messages.GXTestServerContext;

/**
 * Test environment: uses the application found on the test server by name,
 * or imports it from .gxar for the test and deletes it afterwards.
 */

public abstract class GXTestEnvironment
{
    // run time executon property name
    protected static final String RUNTIME_TEST_EXECUTION = "runtime.test.execution";

    // constants
    protected static final String XML_EXTENTION = ".xml";
    /**
     * Used both for file names on disk and for entry names in the classpath scan.
     */
    protected static final String GXAR_EXTENTION = ".gxar";
    protected static final String TEST_PREFIX = "test";
    // url separator
    protected static final String SEPARATOR = "/";
    // constants for url prefix
    protected static final String TEST = SEPARATOR + TEST_PREFIX;
    /**
     * Ends with the separator so that appName + SEPARATOR + RESOURCES + name forms paths such as
     * "App/resources/Proc/test".
     */
    protected static final String RESOURCES = "resources" + SEPARATOR;

    // constants for test resources names
    protected static final String INPUT = "input" + XML_EXTENTION;
    /**
     * isTestResource compares these names exactly, while buildParameters ignores case.
     */
    protected static final String EXPECT = "expect" + XML_EXTENTION;
    protected static final String ACTUAL = "actual" + XML_EXTENTION;

    // .gxar
    protected File m_appGxar = null;
    // it is set to true if we should use application imported to
    // the repository root. Appication was choosen by name,
    // @see getAppName()
    protected boolean m_useCustomerApp = false;

    protected GXIApplicationContext m_app = null;

    /**
     * This method inits members. It must called before any test.
     * As all subclasses it is called when super is called from
     * beforeTest().
     */
    private void init() {
        // get application name
        String appName = getAppName();
        // we try to get application from root by this name
        m_app = GXTestServerContext.instance().getApplicationByName(appName);
        // customer app flag
        m_useCustomerApp = m_app != null;
        // application is not on the server: .gxar is needed for import
        if (!m_useCustomerApp) {
            // getGxar runs only when the server has no application with this name. In file system
            // mode that call triggers a disk search.
            m_appGxar = getGxar();
        }
    }

    /**
     * Returns name of the testing application.
     * This name is used for import. It should fit to the file name (name before . extention)
     *
     * @return name
     */
    protected abstract String getAppName();

    /**
     * @return .gxar for importing
     */
    protected abstract File getGxar();

    /**
     * @return Application context or null, if application is not initated
     *         (it is done after {@link #beforeTest()} called)
     */
    protected GXIApplicationContext getApplication() {
        // Null before beforeTest runs, or when the application was not on the server and no
        // archive was imported.
        return m_app;
    }

    /**
     * Returns InputStream from File.
     * If file was get from jar (for runtime test execution)
     * it returns input stream by resource path inside the jar
     *
     * @throws MalformedURLException
     * @throws FileNotFoundException
     */
    protected InputStream getInputStream(final File file) throws
                                                         MalformedURLException,
                                                         FileNotFoundException {

        // For a path such as ".../t.jar!/App/resources/App.gxar", the part after "!/" is
        // "App/resources/App.gxar", which is read through the context class loader. If no such
        // resource exists, the caller gets null rather than an exception.
        String path = file.toURI().toURL().getPath();
        int idx = path.indexOf("!/");
        if (idx >= 0) {
            path = path.substring(idx + "!/".length());
            return Thread.currentThread().getContextClassLoader().getResourceAsStream(path);
        }

        // Plain directory files have no "!/" marker and are opened directly.
        return new FileInputStream(file);
    }

    /**
     * Method initializes members of the environment.
     * And imports the application, if it is needed
     *
     * @throws Exception
     */
    @Before
    public void beforeTest() throws Exception {
        // init
        init();
        // if the application is found on server (customer custome test?) than use it and do not import
        if (m_useCustomerApp) {
            // An application already on the server is used as it is. It is neither imported here
            // nor deleted in afterTest.
            return;
        }
        // import .gxar, if it was found
        if (m_appGxar != null) {
            // When no archive was found, m_app stays null and the test fails once it uses the
            // application.
            m_app = GXApplicationTestsUtil.importApplication(getInputStream(m_appGxar),
                                                             getAppName());
        } 
    }

    /**
     * Deletes the application imported in {@link #beforeTest()},
     * unless the application found on server is used.
     *
     * @throws Exception
     */
    @After
    public void afterTest() throws Exception {
        // if was init, do delete
        if (m_useCustomerApp) {
            return;
        }

        // Only an application imported in beforeTest is deleted. m_app is null when the import did
        // not happen.
        if (m_app != null) {
            GXApplicationTestsUtil.deleteApplication(m_app);
        }
    }

}
