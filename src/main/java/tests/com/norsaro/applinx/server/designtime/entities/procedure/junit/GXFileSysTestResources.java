package tests.com.norsaro.applinx.server.designtime.entities.procedure.junit;

import com.norsaro.util.GXFileUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Class serves to find resources (test data) which needed for
 * running tests on file system.
 * Needed resources are .gxar archive file and .xml files stored next to the it.
 * Files inside .gxar archived are not testing objects,
 * so it is stored as one common file.
 *
 * Separated .xml files are tests, each test is stored in separated folder.
 * Path of test is computed in following way:
 * - search for folder with the name corresponding to the procedure name
 * - go to test subfolders (names start with 'test')
 * All test subfolders are returned.
 * For file system running the system property 'runtime.test.execution' should not be 'true' - default.
 */

public class GXFileSysTestResources
{
    /**
     * This method returns parameters needed for tests execution.
     * The result is list of arrays. Each array contains at the first
     * position single object {@link tests.com.norsaro.applinx.server.designtime.entities.procedure.junit.GXExecuteProcedureTest.TestData}.
     * Each object represents one test to be executed with the instantiation parameters.
     * This method used from {@link GXExecuteProcedureTest#getParameters(String, String, String)}.
     * Test name comes from 'test' sub folders names, which are all of the names start with 'test' prefix.
     *
     * @param appName application name
     * @param folderPath folder path
     * @param procName procedure name
     * @return collection of test instantiation parameters
     */
    public static Collection<Object[]> getParameters(String appName,
                                                     String folderPath,
                                                     String procName) {

        Collection<Object[]> params = new ArrayList<Object[]>();
        // Only directories whose names start with "test" (case-sensitive) are kept, for example
        // "test1" or "testLogin".
        File[] testDirs = getTestsDir(appName, procName).listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith(GXTestEnvironment.TEST_PREFIX) && new File(dir, name).isDirectory();
            }
        });

        // The input and expect files are not checked for existence here. A missing one fails that
        // test when testRunProcedure loads it. The order follows listFiles and is not fixed.
        for (File test: testDirs) {
            // TODO: is actual actually used?
            GXExecuteProcedureTest.TestData param = new GXExecuteProcedureTest.TestData(appName, folderPath,
                procName, test.getName(), new File(test, GXTestEnvironment.INPUT),
                new File(test, GXTestEnvironment.EXPECT));
            params.add(new Object[] {param});
        }

        return params;
    }

    // returns directory tests resources.
    // test data are stored in the same folder as .gxar archive which is kept for the application
    protected static File getTestsDir(String appName, String procName) {
        // search for .gxar archive
        File gxar = findApplicationGxar(appName);
        // Without the archive no tests can be listed, so parameter building fails for the whole
        // class.
        if (gxar == null) {
            throw new RuntimeException("Cannot find file: " + appName);
        }
        // check directory
        File dir = new File(gxar.getParent() + File.separator + procName);
        // The procedure folder sits beside the archive. For ".../apps/App.gxar" and "Proc" this is
        // ".../apps/Proc".
        if (!dir.exists() || !dir.isDirectory()) {
            throw new RuntimeException("Does not exist test derecty: " + dir.getPath());
        }
        return dir;
    }

    protected static File findApplicationGxar(final String appName) {
        // The search starts at the root the system class loader resolves for ".".
        File searchDir = new File(URI.create(ClassLoader.getSystemResource(".").toString()));
        // we need to find application file by name, searching through readable directories
        return GXFileUtil.findFile(searchDir, new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Matching ignores case, so "app.GXAR" is found for appName "App".
                return file.isFile() && file.getName().equalsIgnoreCase(appName + GXTestEnvironment.GXAR_EXTENTION);
            }
        }, new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory() && file.canRead();
            }
        });
    }

}
