// Stand-in for the get-screen request (not the maker's code): variables and the wait conditions the server polls.
package com.norsaro.applinx.baseobject;

import java.util.ArrayList;

public class GXGetScreenRequest extends GXAbstractRequest {

    private final ArrayList<GXWaitCondition> m_waitConditions = new ArrayList<>();

    public void addWaitCondition(GXWaitCondition condition) {
        m_waitConditions.add(condition);
    }

    ArrayList<GXWaitCondition> waitConditions() {
        return m_waitConditions;
    }
}
