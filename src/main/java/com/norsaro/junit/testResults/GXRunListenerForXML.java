package com.norsaro.junit.testResults;

import com.norsaro.applinx.common.designtime.model.junit.result.GXBuildResults;
import com.norsaro.applinx.common.designtime.model.junit.result.GXTestResult;
import com.norsaro.util.GXLog;
import com.norsaro.util.GXLog4J;
import com.norsaro.util.GXStringUtil;
import com.norsaro.util.serialization.xml.GXXStreamFactory;
import com.norsaro.util.version.GXVersion;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

import org.apache.log4j.Level;
import org.junit.Ignore;
import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.manipulation.Filter;
import org.junit.runner.notification.Failure;

import tests.com.norsaro.junit.GXAbstractRunListener;
import tests.com.norsaro.junit.GXJUnitReport;
import tests.com.norsaro.junit.GXJUnitStatus;
import tests.com.norsaro.junit.GXStatus;

/**
 * Collects test results and writes them to an XML report using xstream. The method
 * writeReport records individual test results; the whole result set is serialized
 * when the test run finishes.
 */
public class GXRunListenerForXML extends GXAbstractRunListener {

    /**
     * Enables all log levels for this package so the trace and debug messages below are emitted.
     */
    public GXRunListenerForXML() {
        GXLog4J.instance().setPackageLogLevel(GXRunListenerForXML.class, Level.ALL);
    }

    // each runtime test results are represented as fraction of seconds
    private static DecimalFormat m_runtimeDecimalFormatter = new DecimalFormat("0.000"); //$NON-NLS-1$
    /**
     * Part of the report file name; it stays null if testRunStarted never sets it, giving
     * "nullReport.xml".
     */
    private String m_suiteName;
    protected GXBuildResults m_results = new GXBuildResults();
    /**
     * Must be set through setFilter before the run starts, because incrementTotalTest calls
     * shouldRun on it while the tests are summed.
     */
    private Filter m_exclusionFilter;

    /**
     * first thing that is called when we run a test.
     * @param description Description of all tests to run
     */
    public void testRunStarted(Description description) throws Exception {
        GXLog.debug(this, "Test run started."); //$NON-NLS-1$
        // Counts tests per status from the whole description tree before any test events arrive.
        sumDescription(description);

        if (description != null && description.getTestClass() != null && description.getTestClass().getSimpleName() != null) {
            m_suiteName = description.getTestClass().getSimpleName();
        } else {
            // Falls back to the text after the last dot, e.g. "a.b.MySuite" gives "MySuite". A
            // name without a dot is used whole, and a name ending in a dot leaves the suite name
            // unset.
            String className = description.getClassName();
            int lastIndexOfDot = className.lastIndexOf('.');
            if (lastIndexOfDot + 1 < className.length()) {
                m_suiteName = className.substring(lastIndexOfDot + 1);
            }
        }
    }

    /**
     * Recursive walk over every descendant, suites included. Nodes without a GXStatus annotation
     * add nothing.
     */
    private void sumDescription(Description description) {
        if (description == null) {
            return;
        }

        List<Description> children = description.getChildren();

        for (Description child : children) {
            incrementTotalTest(child);

            sumDescription(child);
        }
    }

    /**
     * Last thing to run. Write to xml file using xstream.
     */    
    @Override
    public void testRunFinished(Result result) throws Exception {
        if (getWriter() != null) {
            return; // already written by an earlier testRunFinished of this run
        }
        super.testRunFinished(result);
        // Totals are set before the writer check so the summary holds the final counts; pass is
        // derived from failures counted during the run.
        updateRunTotalCounters(result);

        if (getWriter() == null) {
            return; // validating that it wasn't closed in the super method.
        }

        GXLog.trace(this, "Trying to read xstream file."); //$NON-NLS-1$

        GXLog.debug(this, "Serializing file to XML. " + getReportName()); //$NON-NLS-1$
        // The whole result set is written in one pass here; writeReport only collects entries in
        // memory.
        GXXStreamFactory.createSerializer("UTF8").toXML(m_results, getWriter()); //$NON-NLS-1$
        getWriter().close();
    }

    @Override
    protected void onTestPassed(GXJUnitReport unitReport) {
        // Only a PASS execution adds to a status pass count; other executions still reach the
        // superclass.
        if (unitReport.getExecution() == GXJUnitStatus.PASS) {
            incrementPassCountAccordingToStatus(unitReport.getStatusType());
        }

        super.onTestPassed(unitReport);
    }

    @Override
    protected void onReportTestFailed(Failure failure, GXJUnitReport unitFailure) {

        updateCountersForFaillingTest(unitFailure);

        super.onReportTestFailed(failure, unitFailure);
    }

    @Override
    protected void onTestIgnored(Description description, GXJUnitReport unitReport) {
        //take into account both ignore test and filtered tests.
        if (description != null) {
            // Ignored descriptions carrying @Ignore return early in incrementTotalTest, so they
            // add nothing to the status totals here.
            incrementTotalTest(description);
        }
        super.onTestIgnored(description, unitReport);
    }

    @Override
    protected void writeHeader(Result result) {
        m_results.setBuildNumber(GXVersion.current().toString());
    }

    @Override
    protected void writeReport(GXJUnitReport unitReport) {
        GXTestResult tr = new GXTestResult();
        tr.setComment(unitReport.getComment());
        tr.setDescription(unitReport.getDescription());
        tr.setExecution(unitReport.getExecution().toString());
        tr.setExecutionStatus(unitReport.getExecution().toString() + GXStringUtil.strNoNull(unitReport.getStatusType()));
        tr.setID(unitReport.getId());
        tr.setOwner(GXStringUtil.strNoNull(unitReport.getOwner()));
        tr.setQualifiedName(unitReport.getQualifiedName());
        // The runtime is divided by 1000.0 to store seconds, e.g. 1500 gives "1.500".
        tr.setRuntime(m_runtimeDecimalFormatter.format(unitReport.getRuntime() / 1000.0));
        tr.setStatus(GXStringUtil.strNoNull(unitReport.getStatusType()));
        m_results.addTestResult(tr);
    }

    /** {@inheritDoc} */
    @Override
    protected String getReportName() {
        // A suite named "MySuite" gives <report folder>/MySuiteReport.xml.
        return getReportFolder() + File.separator + m_suiteName + "Report.xml";
    }

    //-------------------BUILD REPORT COUNTER METHODS -------------------------//
    private void updateRunTotalCounters(Result result) {
        // Total is run plus ignored, and pass is run minus the failures counted by this listener,
        // not result.getFailureCount(). For example, 10 run, 2 ignored and 3 counted failures give
        // total 12 and pass 7.
        m_results.setTotalTests(result.getRunCount() + result.getIgnoreCount());
        m_results.setTotalIgnore(result.getIgnoreCount());
        m_results.setTotalPass(result.getRunCount() - m_results.getTotalFail());
        
        GXLog.info(this, "result.getRunCount: " + result.getRunCount());
        GXLog.info(this, "result.getIgnoreCount: " + result.getIgnoreCount());
        GXLog.info(this, "result.getFailureCount: " + result.getFailureCount());
        
    }

    private void updateCountersForFaillingTest(GXJUnitReport unitReport) {
        m_results.incrementTotalFail();
        incrementFailureCountAccordingToStatus(unitReport.getStatusType());
    }

    /**
     * this function is called while running
     * increments the failure count of the according status of the currently running test.
     * @param statusType
     */
    private void incrementFailureCountAccordingToStatus(GXStatus.GXStatusType statusType) {
        // statusType must not be null, because a switch on a null enum throws
        // NullPointerException. This applies to all three status switches.
        switch (statusType) {
            case BETA:
                m_results.incrementTotalBetaFailed();
                break;
            case ONLINE:
                m_results.incrementTotalOnlineFail();
                break;
            case STABLE_ONLINE:
            case STABLE:
                m_results.incrementTotalStableFailed();
                break;
            default:
                break;
        }
    }

    private void incrementPassCountAccordingToStatus(GXStatus.GXStatusType statusType) {
        switch (statusType) {
            case BETA:
                m_results.incrementTotalBetaPass();
                break;
            case ONLINE:
                m_results.incrementTotalOnlinePass();
                break;
            case STABLE_ONLINE:
            case STABLE:
                m_results.incrementTotalStablePass();
                break;
            default:
                break;
        }
    }

    private void incrementTotalCountAccordingToStatus(GXStatus.GXStatusType statusType) {
        switch (statusType) {
            case BETA:
                m_results.incrementTotalBeta();
                break;
            case ONLINE:
                m_results.incrementTotalOnline();
                break;
            case STABLE_ONLINE:
            case STABLE:
                m_results.incrementTotalStable();
                break;
            default:
                break;
        }
    }

    //called when initializing and for ignored tests
    private void incrementTotalTest(Description description) {
        // Tests without a GXStatus annotation are not counted in any total.
        GXStatus status = description.getAnnotation(GXStatus.class);
        if (status == null) {
            return;
        }
        /*
         * when a test is ignored, a report is created for those tests. The reports are then added
         * to the overall test results along with the ones that will run. If a test is ignored AND
         * filtered, then we do not put that test twice.
         */
        if (description.getAnnotation(Ignore.class) != null) {
            // when a test is ignored, a report is created for those tests.
            return;
        }

        // A rejected test gets a FILTERED report with zero runtime written at once, and it is left
        // out of the status totals.
        if (!m_exclusionFilter.shouldRun(description)) {
            m_results.incrementTotalFiltered();
            
            //when a test is filtered, we create the report and write it
            GXJUnitReport unitReport = new GXJUnitReport(description, GXJUnitStatus.FILTERED, 0L, m_testGroupType, "");
            writeReport(unitReport);
            return;
        }

        incrementTotalCountAccordingToStatus(status.type());
    }

    public void setFilter(Filter exclusionFilter) {
        m_exclusionFilter = exclusionFilter;
        
    }
}
