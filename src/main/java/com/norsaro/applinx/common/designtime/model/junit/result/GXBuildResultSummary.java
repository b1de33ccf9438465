/*
 * A plain holder of counters for one build's test run, which XStream writes as a
 * BuildResultSummary element, with each field mapped to the element name in its alias. The counts
 * are an overall total, pass, fail, ignore and filtered, plus a total, pass and fail for each of
 * the stable, beta and online groups. Some counters only have a setter (tests, pass, ignore), the
 * overall fail count only has an increment, and the rest have both. No method checks one counter
 * against another, so for example stable pass plus stable fail is not forced to equal the stable
 * total.
 */
package com.norsaro.applinx.common.designtime.model.junit.result;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("BuildResultSummary")
public class GXBuildResultSummary {

    @XStreamAlias("BuildNumber")
    private String m_BuildNumber;

    /**
     * Set once as a whole rather than counted up; the XML listener stores run count plus ignore
     * count here, so 10 run and 2 ignored gives 12.
     */
    @XStreamAlias("TotalTests")
    private int m_totalTests;
    
    @XStreamAlias("TotalPass")
    private int m_totalPass;
    
    /**
     * Starts at 0 and, apart from XStream setting fields directly by reflection when reading XML,
     * changes only through incrementTotalFail, since there is no setter.
     */
    @XStreamAlias("TotalFail")
    private int m_totalFail;
    
    @XStreamAlias("TotalIgnore")
    private int m_totalIgnore;
    
    /**
     * Has both a setter and an increment, so calling the setter discards whatever the increments
     * have added so far.
     */
    @XStreamAlias("TotalFiltered")
    private int m_totalFiltered;
    
    /**
     * The listener counts tests of both the STABLE and STABLE_ONLINE status types here, so this is
     * wider than the online-only group.
     */
    @XStreamAlias("TotalStable")
    private int m_totalStable;
    
    @XStreamAlias("StablePass")
    private int m_totalStablePass;
    
    @XStreamAlias("StableFail")
    private int m_totalStableFail;
    
    @XStreamAlias("TotalBeta")
    private int m_totalBeta;
    
    @XStreamAlias("BetaPass")
    private int m_totalBetaPass;
    
    @XStreamAlias("BetaFail")
    private int m_totalBetaFail;

    /**
     * Only the ONLINE status type adds to this group; STABLE_ONLINE goes to the stable counters
     * instead.
     */
    @XStreamAlias("TotalOnline")
    private int m_totalOnline;
    
    @XStreamAlias("OnlinePass")
    private int m_totalOnlinePass;
    
    @XStreamAlias("OnlineFail")
    private int m_totalOnlineFail;

    public String getBuildNumber() {
        return m_BuildNumber;
    }

    public void setBuildNumber(String buildNumber) {
        this.m_BuildNumber = buildNumber;
    }

    public int getTotalTests() {
        return m_totalTests;
    }

    public void setTotalTests(int totalTests) {
        this.m_totalTests = totalTests;
    }

    public int getTotalPass() {
        return m_totalPass;
    }

    public void setTotalPass(int totalPass) {
        this.m_totalPass = totalPass;
    }

    public int getTotalFail() {
        return m_totalFail;
    }

    /**
     * A plain int increment with no bound, so it would wrap to a negative value past
     * Integer.MAX_VALUE.
     */
    public void incrementTotalFail() {
        this.m_totalFail++;
    }

    public int getTotalIgnore() {
        return m_totalIgnore;
    }

    public void setTotalIgnore(int totalIgnore) {
        this.m_totalIgnore = totalIgnore;
    }

    public int getTotalFiltered() {
        return m_totalFiltered;
    }
    
    public void setTotalFiltered(int totalFiltered) {
        m_totalFiltered = totalFiltered;
    }

    public void incrementTotalFiltered() {
        this.m_totalFiltered++;
    }

    public int getTotalStable() {
        return m_totalStable;
    }

    public void setTotalStable(int totalStable) {
        this.m_totalStable = totalStable;
    }

    public void incrementTotalStable() {
        this.m_totalStable++;
    }

    public int getTotalStablePass() {
        return m_totalStablePass;
    }

    public void setTotalStablePass(int totalStablePass) {
        this.m_totalStablePass = totalStablePass;
    }

    public void incrementTotalStablePass() {
        this.m_totalStablePass++;
    }

    public int getTotalStableFail() {
        return m_totalStableFail;
    }

    public void setTotalStableFail(int totalStableFail) {
        this.m_totalStableFail = totalStableFail;
    }

    public void incrementTotalStableFailed() {
        this.m_totalStableFail++;
    }

    public int getTotalBeta() {
        return m_totalBeta;
    }

    public void setTotalBeta(int totalBeta) {
        this.m_totalBeta = totalBeta;
    }

    public void incrementTotalBeta() {
        this.m_totalBeta++;
    }

    public int getTotalBetaPass() {
        return m_totalBetaPass;
    }

    public void setTotalBetaPass(int totalBetaPass) {
        this.m_totalBetaPass = totalBetaPass;
    }

    public void incrementTotalBetaPass() {
        this.m_totalBetaPass++;
    }

    public int getTotalBetaFail() {
        return m_totalBetaFail;
    }

    public void setTotalBetaFail(int totalBetaFail) {
        this.m_totalBetaFail = totalBetaFail;
    }
    
    public void incrementTotalBetaFailed() {
        this.m_totalBetaFail++;
    }

    public int getTotalOnline() {
        return m_totalOnline;
    }

    public void setTotalOnline(int totalOnline) {
        this.m_totalOnline = totalOnline;
    }

    public void incrementTotalOnline() {
        this.m_totalOnline++;
    }

    public int getTotalOnlinePass() {
        return m_totalOnlinePass;
    }

    public void setTotalOnlinePass(int totalOnlinePass) {
        this.m_totalOnlinePass = totalOnlinePass;
    }

    public void incrementTotalOnlinePass() {
        this.m_totalOnlinePass++;
    }

    public int getTotalOnlineFail() {
        return m_totalOnlineFail;
    }

    public void setTotalOnlineFail(int totalOnlineFail) {
        this.m_totalOnlineFail = totalOnlineFail;
    }

    public void incrementTotalOnlineFail() {
        this.m_totalOnlineFail++;
    }

}
