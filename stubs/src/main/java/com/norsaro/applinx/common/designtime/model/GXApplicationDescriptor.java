// Stand-in for the application descriptor (not the maker's code): an application's guid and name.
package com.norsaro.applinx.common.designtime.model;

import java.io.Serializable;

public class GXApplicationDescriptor implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String m_guid;
    private final String m_name;

    public GXApplicationDescriptor(String guid, String name) {
        m_guid = guid;
        m_name = name;
    }

    public String getGuid() {
        return m_guid;
    }

    public String getName() {
        return m_name;
    }
}
