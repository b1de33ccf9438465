// Stand-in for the server's process information (not the maker's code): figures read from the server's own JVM.
package com.norsaro.applinx.common.designtime.model.performance;

import java.io.Serializable;

public class GXProcessInformation implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long m_processId;
    private final long m_startTime;
    private final long m_usedMemory;
    private final long m_maxMemory;

    public GXProcessInformation(long processId, long startTime, long usedMemory, long maxMemory) {
        m_processId = processId;
        m_startTime = startTime;
        m_usedMemory = usedMemory;
        m_maxMemory = maxMemory;
    }

    public long getProcessId() {
        return m_processId;
    }

    public long getStartTime() {
        return m_startTime;
    }

    public long getUsedMemory() {
        return m_usedMemory;
    }

    public long getMaxMemory() {
        return m_maxMemory;
    }
}
