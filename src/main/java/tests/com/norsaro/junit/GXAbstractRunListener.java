/*
 * Collects JUnit test outcomes during a run and writes them to a report once the run finishes.
 * testStarted records a start time, and testFinished turns the elapsed time into a PASS entry
 * keyed by display name; testIgnored adds IGNORE entries, and entries whose id is blank are
 * dropped. At run end the report file is opened and the header is written. Each failure then
 * replaces its stored entry with a FAIL entry, and the entries still stored are written through
 * onTestPassed. Subclasses supply the header, the per-test output and the report path.
 */
package tests.com.norsaro.junit;

import com.norsaro.util.GXLog;
import com.norsaro.util.GXStringUtil;
import com.norsaro.util.GXSystem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;

public abstract class GXAbstractRunListener extends RunListener {

    protected static final String APPLINX_REPORT_PROPERTY = "tests.com.softwareag.applinx.report";
    private static final String GXHOME_SYS_PRP = "com.norsaro.gxhome";

    public static final String CONTINUOUS_BUILD = "tests.continuous.build";

    private OutputStream m_writer;

    private long m_startTime;

    protected Map<String, GXJUnitReport> m_tests = new LinkedHashMap<String, GXJUnitReport>();
    protected GXTestGroup.TestGroupType m_testGroupType;

    /**
     * With the report property set, the folder is that path's parent; otherwise it is the gxhome
     * property or the filesystem root, with "log" appended. For example, with neither property set
     * on Windows it gives "C:" + separator + "log", which is "C:\log".
     */
    public static String getReportFolder() {
        String reportName = System.getProperty(APPLINX_REPORT_PROPERTY);
        String reportFolder = null;
        if (reportName == null) {
            reportFolder = System.getProperty(GXHOME_SYS_PRP);
            if (reportFolder == null) {
                reportFolder = getRootFolder();
                GXLog.warning(GXRunListener.class, "Neither " + GXHOME_SYS_PRP + " or " + APPLINX_REPORT_PROPERTY
                        + " was NOT set for test execution. writing report to C:\\log");
            }
            reportFolder = reportFolder + File.separator + "log";
        } else {
            reportFolder = new File(reportName).getParent();
        }
        return reportFolder;
    }

    private static String getRootFolder() {
        if (isMSWindow()) {
            return "C:";
        }
        return "/";
    }

    /**
     * Matches any os.name whose lower-cased form contains "win".
     */
    private static boolean isMSWindow() {
        return GXSystem.getProperty("os.name").toLowerCase().indexOf("win") >= 0;
    }

    @Override
    public void testRunFinished(Result result) throws Exception {

        // Once a stream has been opened, later calls return here, so a report is written at most
        // once per listener; if opening fails, m_writer stays null and a later call tries again.
        if (m_writer != null) {
            return;
        }

        try {

            String reportName = getReportName();
            File reportFile = new File(reportName);

            GXLog.info(this, "Report will be written to " + reportName);
            // Missing parent folders are created so the stream can open; if opening still fails,
            // the trace is printed and no report is written.
            reportFile.getParentFile().mkdirs();

            m_writer = new FileOutputStream(reportFile);

        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            return;
        }
        writeHeader(result);

        // Failures are handled before the pass loop because onTestFailed removes each failed entry
        // from m_tests, so it is not also written as passed.
        for (Failure failure : result.getFailures()) {
            onTestFailed(failure);
        }

        for (GXJUnitReport unitReport : m_tests.values()) {
            onTestPassed(unitReport);
        }
    }

    protected void onTestPassed(GXJUnitReport unitReport) {
        writeReport(unitReport);
    }

    protected void onTestFailed(Failure failure) {
        // The FAIL entry reuses the runtime that testFinished stored; a failure whose display name
        // has no stored entry is not written at all.
        GXJUnitReport unitFailure = m_tests.get(failure.getDescription().getDisplayName());
        if (unitFailure != null) {
            long runtime = unitFailure.getRuntime();
            GXJUnitReport unitReport = new GXJUnitReport(failure.getDescription(), GXJUnitStatus.FAIL, runtime, m_testGroupType, failure.getMessage());
            m_tests.remove(failure.getDescription().getDisplayName());
            onReportTestFailed(failure, unitReport);
        }
    }

    protected void onReportTestFailed(Failure failure, GXJUnitReport unitFailure) {
        writeReport(unitFailure);
    }

    abstract protected void writeHeader(Result result);

    abstract protected void writeReport(GXJUnitReport unitReport);

    abstract protected String getReportName();

    @Override
    public void testStarted(Description description) throws Exception {
        // A single start time is shared, so each runtime counts from the latest testStarted call;
        // for example, a start at 1000 and a finish at 1250 give 250 ms.
        m_startTime = System.currentTimeMillis();
    }

    @Override
    public void testIgnored(Description description) {
        // Ignored tests get runtime 0 and the reason read from the description.
        GXJUnitReport unitReport = new GXJUnitReport(description, GXJUnitStatus.IGNORE, 0, m_testGroupType, GXJUnitReport.getIgnoreReason(description));

        if (!GXStringUtil.isStringEmptyWithTrim(unitReport.getId())) {
            onTestIgnored(description, unitReport);
        }

    }

    protected void onTestIgnored(Description description, GXJUnitReport unitReport) {
        m_tests.put(description.getDisplayName(), unitReport);
    }

    @Override
    public void testFinished(Description description) throws Exception {

        long endTime = System.currentTimeMillis();
        long runtime = endTime - m_startTime;

        // Every finished test is stored as PASS with an empty message first; testRunFinished later
        // swaps it for a FAIL entry if a failure carries the same display name.
        GXJUnitReport unitReport = new GXJUnitReport(description, GXJUnitStatus.PASS, runtime, m_testGroupType, "");
        if (!GXStringUtil.isStringEmptyWithTrim(unitReport.getId())) {
            m_tests.put(description.getDisplayName(), unitReport);
        }
    }

    protected OutputStream getWriter() {
        return m_writer;
    }

    public void setTestGroupType(GXTestGroup.TestGroupType testGroupType) {
        this.m_testGroupType = testGroupType;
    }

}
