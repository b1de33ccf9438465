/*
 * A JUnit filter that skips tests according to a properties file read once at construction. The
 * file path comes from a system property, falling back to a fixed default path. Three
 * semicolon-separated lists in it name run-all types, status types and Class.method entries to
 * exclude. shouldRun checks the run-all annotation, then the status annotation, then the method
 * list, and runs a test only when none of them matches. If the file cannot be opened, the
 * properties stay empty, so every list is empty and nothing is excluded.
 */
package tests.com.norsaro.junit;

import com.norsaro.util.GXLog;
import com.norsaro.util.GXLog4J;
import com.norsaro.util.GXStringUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

import org.apache.log4j.Level;
import org.junit.runner.Description;
import org.junit.runner.manipulation.Filter;

public class GXExclusionFilter extends Filter {

    private static final String JUNIT_EXCLUSION_FILTER_FILE = "tests.com.softwareag.applinx.junit.filter";
    private static final String DEFAULT_FILTER_FILE = "C:\\exclusion_filter.properties";

    private Properties props = null;

    Collection<String> colStatus = new ArrayList<String>();
    Collection<String> colRunType = new ArrayList<String>();
    Collection<String> colMethod = new ArrayList<String>();

    Description m_description;

    public GXExclusionFilter(Description description) {
        m_description = description;
        // The package log level is set before loading, so the debug checks made while loading
        // already see it.
        basicSetUp(Level.INFO);
        loadFilter();
    }

    protected void basicSetUp(Level testLevel) {
        GXLog4J.instance().setPackageLogLevel(GXExclusionFilter.class, testLevel);
    }

    private void loadFilter() {
        loadPropertiesFile();

        // Annotation lists are upper-cased to match the upper-cased annotation types compared in
        // shouldRun; method entries keep their case because they are compared with class and
        // method names exactly.
        initFilter("FILTER_ANNOTATIONS_RUN_ALL", colRunType, false);
        initFilter("FILTER_ANNOTATIONS_STATUS", colStatus, false);
        initFilter("FILTER_METHODS", colMethod, true);
    }

    private void loadPropertiesFile() {
        String filterFile = null;
        InputStream pin = null;

        try {

            filterFile = System.getProperty(JUNIT_EXCLUSION_FILTER_FILE);
            if (GXStringUtil.isStringEmptyWithTrim(filterFile)) {
                filterFile = DEFAULT_FILTER_FILE;
            }

            if (GXLog.isDebugEnabled(this)) {
                GXLog.debug(this, "Using junit filter file \"" + filterFile + "\"");
            }

            // props is created before the stream is opened, so on a missing file initFilter still
            // reads an empty Properties and adds nothing.
            props = new Properties();
            pin = new FileInputStream(filterFile);
            props.load(pin);
        } catch (Exception ex) {
            GXLog.warning(this, "unable to load filter file from \"" + filterFile + "\" : no filtering will occur.");
        } finally {
            try {
                if (pin != null) {
                    pin.close();
                }
            } catch (IOException e) {
            }
        }
    }

    private void initFilter(String property, Collection<String> col, boolean caseSensitive) {
        String filteredAnotations = props.getProperty(property);
        if (filteredAnotations != null) {
            // For example, "STABLE;broken" with caseSensitive false adds "STABLE" and "BROKEN".
            String[] filteredAnotationsSplitted = filteredAnotations.split(";");

            for (String annotationName : filteredAnotationsSplitted) {
                col.add(caseSensitive ? annotationName : annotationName.toUpperCase());
            }
        }
    }

    @Override
    public boolean shouldRun(Description description) {

        /* Check RunAll annotation */
        GXRunAll runAll = description.getAnnotation(GXRunAll.class);
        // A test is skipped when its run-all type, upper-cased, is in the run-all list; the status
        // check below works the same way.
        if (runAll != null && colRunType.contains(runAll.type().toString().toUpperCase())) {

            if (GXLog.isDebugEnabled(this)) {
                GXLog.debug(this, "Skipping test \"" + description.getClassName() + "." + description.getMethodName() + "\" filter by type \"" + runAll.type().toString()
                        + "\"");
            }
            return false;
        }

        /* Check Status annotation */
        GXStatus status = description.getAnnotation(GXStatus.class);
        if (status != null && colStatus.contains(status.type().toString().toUpperCase())) {
            if (GXLog.isDebugEnabled(this)) {
                GXLog.debug(this, "Skipping test \"" + description.getClassName() + "." + description.getMethodName() + "\" filter by status \"" + status.type().toString()
                        + "\"");
            }
            return false;
        }

        /* Check current method */
        String prefix = description.getClassName() + ".";

        // A test is excluded by "pkg.Class.*", which covers every method of the class, or by the
        // exact "pkg.Class.method". The whole method name as the description reports it is
        // compared, so with "a.B.*" listed, a.B.test1 is skipped.
        if (!colMethod.contains(prefix + "*") && !(colMethod.contains(prefix + description.getMethodName()))) {
            if (GXLog.isTraceEnabled(this)) {
                String runAllStr = (runAll == null) ? "null" : runAll.type().toString();
                String statusStr = (status == null) ? "null" : status.type().toString();
                GXLog.trace(this, "Running test \"" + description.getClassName() + "." + description.getMethodName() + "\" not filtered -\t type : " + runAllStr
                        + "\t status : " + statusStr);
            }
            return true;
        }

        if (GXLog.isDebugEnabled(this)) {
            GXLog.debug(this, "Skipping test \"" + description.getClassName() + "." + description.getMethodName() + "\" filter by method");
        }
        return false;
    }

    @Override
    public String describe() {
        // Describes the description given at construction, not the test being filtered.
        return String.format("Method %s", m_description.getDisplayName());
    }

    /**
     * Retrieve parameters if any
     *
     * @param description
     * @return the lower-cased text between the square brackets of the method name, or an empty string
     */
    protected String getParameters(Description description) {

        String params = "";
        String method = description.getMethodName();
        if (method == null) {
            return params;
        }
        String methodName = method.toLowerCase();
        int sIndx = methodName.indexOf('[');
        int eIndx = methodName.indexOf(']');
        // For "testX[Abc]", the lower-cased name "testx[abc]" gives sIndx 5 and eIndx 9, so the
        // result is "abc"; a "[" at index 0, or a first "]" that comes before the "[", yields "".
        if (sIndx > 0 && eIndx > sIndx) {
            params = methodName.substring(sIndx + 1, eIndx);
        }

        return params;
    }

}
