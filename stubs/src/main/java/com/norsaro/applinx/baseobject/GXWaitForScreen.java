// Stand-in for the wait-for-screen condition (not the maker's code): met once the current screen has the given name.
package com.norsaro.applinx.baseobject;

public class GXWaitForScreen extends GXWaitCondition {

    private final String m_screenName;

    public GXWaitForScreen(String screenName, int timeout, int flicker) {
        super(timeout, flicker);
        m_screenName = screenName;
    }

    @Override
    public boolean isMet(String screenName) {
        return m_screenName.equals(screenName);
    }

    @Override
    public String toString() {
        return "wait for screen " + m_screenName;
    }
}
