// Stand-in for the base object API's internals (not the maker's code): a condition the server polls before it answers a
// screen request, until it holds (for its flicker time) or its timeout passes.
package com.norsaro.applinx.baseobject;

import java.io.Serializable;

public abstract class GXWaitCondition implements Serializable {

    private final long m_timeout;
    private final long m_stableTime;

    protected GXWaitCondition(long timeout, long stableTime) {
        m_timeout = timeout;
        m_stableTime = stableTime;
    }

    public long getTimeout() {
        return m_timeout;
    }

    /** How long the condition must hold before it counts as met. */
    public long getStableTime() {
        return m_stableTime;
    }

    /** Whether the condition holds for the session's current screen. */
    public abstract boolean isMet(String screenName);
}
