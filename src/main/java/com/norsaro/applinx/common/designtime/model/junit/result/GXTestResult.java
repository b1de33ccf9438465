/*
 * One test's row in the report, written by XStream as a TestResult element, with every field held
 * as text. Only the execution field has a starting value; all the others stay null until set.
 */
package com.norsaro.applinx.common.designtime.model.junit.result;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("TestResult")
public class GXTestResult {

    @XStreamAlias("ID")
    private String m_ID;
    
    @XStreamAlias("Description")
    private String m_Description;
    
    @XStreamAlias("Execution")
    private String m_Execution = "Failed"; // The default case  is always "failed". Therefore, we
                                           // start off setting it to failed.
    
    @XStreamAlias("Status")
    private String m_Status;
    
    /**
     * The listener fills this by joining the execution text and the status text with no separator
     * between them.
     */
    @XStreamAlias("ExecutionStatus")
    private String m_ExecutionStatus;
    
    @XStreamAlias("Comment")
    private String m_Comment;
    
    @XStreamAlias("Owner")
    private String m_Owner;
    
    @XStreamAlias("QualifiedName")
    private String m_QualifiedName;
    
    /**
     * Seconds as text with three decimals; the listener divides milliseconds by 1000, so 1234 ms
     * becomes "1.234".
     */
    @XStreamAlias("Runtime")
    private String m_Runtime;

    public String getID() {
        return m_ID;
    }

    public void setID(String id) {
        m_ID = id;
    }

    public String getDescription() {
        return m_Description;
    }

    public void setDescription(String description) {
        m_Description = description;
    }

    public String getExecution() {
        return m_Execution;
    }

    /**
     * Replaces the "Failed" default; passing null leaves the field empty.
     */
    public void setExecution(String execution) {
        m_Execution = execution;
    }

    public String getStatus() {
        return m_Status;
    }

    public void setStatus(String status) {
        m_Status = status;
    }

    public String getExecutionStatus() {
        return m_ExecutionStatus;
    }

    public void setExecutionStatus(String executionStatus) {
        m_ExecutionStatus = executionStatus;
    }

    public String getComment() {
        return m_Comment;
    }

    public void setComment(String comment) {
        m_Comment = comment;
    }

    public String getOwner() {
        return m_Owner;
    }

    public void setOwner(String owner) {
        m_Owner = owner;
    }

    public String getQualifiedName() {
        return m_QualifiedName;
    }

    public void setQualifiedName(String qualifiedName) {
        m_QualifiedName = qualifiedName;
    }

    public String getRuntime() {
        return m_Runtime;
    }

    public void setRuntime(String runtime) {
        m_Runtime = runtime;
    }
    
}
