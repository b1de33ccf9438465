// Stand-in for the basic entity info (not the maker's code): the name and guid of the entity a runtime screen
// was identified as (a screen or a screen group).
package com.norsaro.applinx.common.runtime;

import java.io.Serializable;

public class GXBasicEntityInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String m_name;
    private final String m_guid;

    public GXBasicEntityInfo(String name, String guid) {
        m_name = name;
        m_guid = guid;
    }

    /** The info of a screen that no entity identified. */
    public static GXBasicEntityInfo unidentifiedScreen() {
        return new GXBasicEntityInfo("UNKNOWN", null);
    }

    @Override
    public String toString() {
        return m_name;
    }
}
