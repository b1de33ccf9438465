package tests.com.norsaro.applinx.server.designtime.entities.procedure.junit;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;

import tests.com.norsaro.util.GXJarEntryFilter;
import tests.com.norsaro.util.GXResourceURLUtil;

/**
 * Class serves to find resources which needed for running the testing.
 * Needed resources are .gxar archive file and .xml files stored next to the it.
 * Files inside .gxar archived are not testing objects,
 * so it is stored as one file.
 * <p/>
 * Separated .xml files are tests, each test is stored in separated folder.
 * Path of test is computed in following way:
 * - search for folder with the name procedure name
 * - go to 'test' folder
 * - go to test subfolder
 * All test subfolders are returned
 */

public class GXClassLoaderTestResources
{
    /**
     * This method returns parameters needed for tests execution.
     * the result is list of arrays. Each array contains at the first
     * position single object {@link tests.com.norsaro.applinx.server.designtime.entities.procedure.junit.GXExecuteProcedureTest.TestData}.
     * Each object represents one test to be executed with the instantiation parameters.
     * Note: test names come from 'test' sub folders names.
     *
     * @param appName application name
     * @param folderPath folder path
     * @param procName procedure name
     * @return collection of test instantiation parameters
     */
    public static Collection<Object[]> getParameters(String appName,
                                                     String folderPath,
                                                     String procName) {
        // find resources
        Set<URL> urls = findResources(appName, procName);
        // find gxar and sort other resources for particular test team (one test team are input.xml, expect.xml, actual.xml)
        Map<String, Set<File>> testsData = new HashMap<String, Set<File>>();
        // Fills testsData in place and returns the archive, which stays null when no entry matched
        // the .gxar name.
        File gxar = splitResourcesByTests(urls, testsData);
        // build map parameters
        return buildParameters(appName, folderPath, procName, gxar, testsData);
    }

    /**
     * Simple search for resources by name
     *
     * @param appName application name
     * @param procName procedure name
     * @return found resources; throws RuntimeException on any problem
     */
    private static Set<URL> findResources(String appName, String procName) {
        try {
            // For appName "App" and procName "Proc" this gives "App/resources/App.gxar" and
            // "App/resources/Proc/test". TEST has no trailing separator, so folders such as
            // "test1" or "testLogin" both match.
            StringBuilder urlPrefix = new StringBuilder(appName).append(GXTestEnvironment.SEPARATOR).append(GXTestEnvironment.RESOURCES);
            String appURL = new StringBuilder(urlPrefix).append(appName).append(GXTestEnvironment.GXAR_EXTENTION).toString();
            String testURL = new StringBuilder(urlPrefix).append(procName).append(GXTestEnvironment.TEST).toString();
            return findResources0(appURL, testURL);
        } catch (URISyntaxException urie) {
            throw new RuntimeException(
                    "Problems happen during search for test resources [application: " + appName + "; procedure name: " + procName + "]",
                    urie);
        } catch (IOException ioe) {
            throw new RuntimeException(
                    "Problems happen during search for test resources [application: " + appName + "; procedure name: " + procName + "]",
                    ioe);
        }
    }

    /**
     * Searches for resources, which has gxarURL or
     * start with testURL and end with '.xml' extention
     *
     * @param appURL  .gxar location
     * @param testURL prefix of the test resources
     * @return found resources
     */
    private static Set<URL> findResources0(final String appURL, final String testURL)
                                                                                     throws IOException,
                                                                                     URISyntaxException {
        return GXResourceURLUtil.getResourceURLs(null, new GXJarEntryFilter() {
            @Override
            public boolean accept(JarEntry entry) {
                String en = entry.getName();
                // The archive name is matched ignoring case. Test entries go through startsWith
                // and equals, which are case-sensitive.
                return en.equalsIgnoreCase(appURL) || isTestResource(en, testURL);
            }
        });
    }

    /**
     * @param url resource name
     * @param testPrefix prefix of the test resources
     * @return true if resource name starts with testPrefix and fits following pattern: %testPrefix%.../[input.xml|expect.xml|actual.xml]
     */
    private static boolean isTestResource(String url, String testPrefix) {
        // starts with...
        if (url.startsWith(testPrefix) && url.endsWith(GXTestEnvironment.XML_EXTENTION)) {
            // The search starts after the prefix, so the text up to the next "/" is the rest of
            // the test folder name. For "App/resources/Proc/test1/input.xml", s becomes
            // "input.xml". A file one level deeper gives "sub/input.xml" and is rejected. An entry
            // with no further "/" is rejected too.
            int idx = url.indexOf(GXTestEnvironment.SEPARATOR, testPrefix.length());
            // there should be next separator
            if (idx == -1)
                return false;
            // get file name
            String s = url.substring(idx + 1);
            // check file name: input.xml, expect.xml, actual.xml
            for (String sufix: new String[] { GXTestEnvironment.INPUT, GXTestEnvironment.EXPECT, GXTestEnvironment.ACTUAL }) {
                // This match is exact and case-sensitive, while buildParameters compares the same
                // names ignoring case.
                if (s.equals(sufix))
                    return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Helping method to get resources listed by test in the one map
     * and get .gxar file
     *
     * @param urls      URL objects to be splitted
     * @param testsData result
     * @return gxar, if there is more than one the first one is returned
     */
    protected static File splitResourcesByTests(Set<URL> urls, Map<String, Set<File>> testsData) {
        File gxar = null;
        File file = null;
        for (URL url: urls) {
            // For a jar URL, getFile keeps the "jar-path!/entry" form. getInputStream later splits
            // on that "!/" marker to read the entry from the class loader.
            file = new File(url.getFile());
            // not a test resource, .gxar
            if (gxar == null && file.getName().endsWith(GXTestEnvironment.GXAR_EXTENTION)) {
                gxar = file;
                continue;
            }
            // test resource
            String test = file.getParentFile().getName();
            // put new test into map if is not there
            if (!testsData.containsKey(test)) {
                testsData.put(test, new HashSet<File>());
            }
            // add rest of the resource into this test location
            testsData.get(test).add(file);
        }

        return gxar;
    }

    /**
     * Building constructors parameters
     *
     * @param testsData  one test team is input.xml, expect.xml, actual.xml
     */
    protected static Collection<Object[]> buildParameters(String appName,
                                                          String folderPath,
                                                          String procName,
                                                          File gxar, Map<String, Set<File>> testsData) {
        // One Object[] holding a single TestData is added per test folder. The order follows the
        // HashMap keys, so it is not fixed.
        Collection<Object[]> params = new ArrayList<Object[]>();
        // for each test in map create array which contains GXExecuteProcedureTest.TestData as the first element
        for (String test: testsData.keySet()) {
            File input = null, expected = null, actual = null;
            // test resources files
            for (File f: testsData.get(test)) {
                String name = f.getName();
                // A file that is missing from the folder leaves its variable null. actual.xml is
                // recognised here but is not passed on to TestData.
                if (name.equalsIgnoreCase(GXTestEnvironment.INPUT)) {
                    input = f;
                    continue;
                }
                if (name.equalsIgnoreCase(GXTestEnvironment.EXPECT)) {
                    expected = f;
                    continue;
                }
                if (name.equalsIgnoreCase(GXTestEnvironment.ACTUAL)) {
                    actual = f;
                }
            }
            // init test data
            // TODO: is actual necessary
            GXExecuteProcedureTest.TestData param = new GXExecuteProcedureTest.TestData(gxar, appName,
                folderPath, procName, test, input, expected);
            // add it
            params.add(new Object[] {param});
        }

        return params;
    }
}
