/*
 * The root object written by XStream as a BuildResult element, holding one summary of counters and
 * a list of per-test results. The increment and set methods forward to the summary, so callers
 * update totals without reaching into it.
 */
package com.norsaro.applinx.common.designtime.model.junit.result;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@XStreamAlias("BuildResult")
public class GXBuildResults implements Serializable {

    /**
     * Created eagerly so the forwarding methods work at once; passing null to setSummary makes
     * every one of them throw NullPointerException.
     */
    @XStreamAlias("BuildResultSummary")
    private GXBuildResultSummary m_summary = new GXBuildResultSummary();

    
    /**
     * Stays null until the first addTestResult or setTestResults, so getTestResults returns null,
     * not an empty list, when nothing was recorded.
     */
    @XStreamAlias("TestResults")
    private List<GXTestResult> m_testResults;

    public void addTestResult(GXTestResult testResult) {

        if (m_testResults == null) {
            m_testResults = new ArrayList<GXTestResult>();
        }

        m_testResults.add(testResult);
    }

    public List<GXTestResult> getTestResults() {
        return m_testResults;
    }

    /**
     * Keeps the caller's list itself, so later addTestResult calls append to that same list.
     */
    public void setTestResults(List<GXTestResult> testResults) {
        this.m_testResults = testResults;
    }

    public void setSummary(GXBuildResultSummary summary) {
        this.m_summary = summary;
    }

    public GXBuildResultSummary getSummary() {
        return m_summary;
    }

    public void incrementTotalBeta() {
        m_summary.incrementTotalBeta();
    }

    public void incrementTotalOnline() {
        m_summary.incrementTotalOnline();
    }

    public void incrementTotalStable() {
        m_summary.incrementTotalStable();
    }

    public void incrementTotalFiltered() {
        m_summary.incrementTotalFiltered();
    }

    public void incrementTotalStablePass() {
        m_summary.incrementTotalStablePass();
    }

    public void incrementTotalOnlinePass() {
        m_summary.incrementTotalOnlinePass();
    }

    public void incrementTotalBetaPass() {
        m_summary.incrementTotalBetaPass();
    }

    public void incrementTotalBetaFailed() {
        m_summary.incrementTotalBetaFailed();
    }

    public void incrementTotalOnlineFail() {
        m_summary.incrementTotalOnlineFail();
    }

    public void incrementTotalStableFailed() {
        m_summary.incrementTotalStableFailed();
    }

    public void setTotalTests(int total) {
        m_summary.setTotalTests(total);
    }

    public void setTotalIgnore(int ignoreCount) {
        m_summary.setTotalIgnore(ignoreCount);
    }

    public void incrementTotalFail() {
        m_summary.incrementTotalFail();
    }

    /**
     * The listener derives the pass count as run count minus this value, for example 10 run with 3
     * failed gives 7, so failures must be counted before setTotalPass is called.
     */
    public int getTotalFail() {
        return m_summary.getTotalFail();
    }

    public void setTotalPass(int totalPass) {
        m_summary.setTotalPass(totalPass);
    }

    public void setBuildNumber(String buildNumber) {
        m_summary.setBuildNumber(buildNumber);
    }



}
