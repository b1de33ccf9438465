// Stand-in for the base object variable (not the maker's code): a name and value, sent as a session variable or a server system property.
package com.norsaro.applinx.baseobject;

import java.io.Serializable;

public class GXVariable implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String m_name;
    private final String m_value;

    public GXVariable(String name, String value) {
        m_name = name;
        m_value = value;
    }

    public String getName() {
        return m_name;
    }

    public String getValue() {
        return m_value;
    }
}
