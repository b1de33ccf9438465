// Stand-in for a procedure attribute (not the maker's code): one named input or output field of a procedure.
package com.norsaro.applinx.common.designtime.model.entity.procedure;

import java.io.Serializable;

public class GXAbstractAttribute implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String m_name;

    GXAbstractAttribute(String name) {
        m_name = name;
    }

    public String getName() {
        return m_name;
    }
}
