// Stand-in for the position-and-length screen area (not the maker's code): a run of a row from a position.
package com.norsaro.applinx.common.designtime.model.entity.area;

import com.norsaro.util.GXPosition;

import java.io.Serializable;

public class GXScreenAreaPositionLength implements Serializable {

    private static final long serialVersionUID = 1L;

    private GXPosition m_position;
    private int m_length;

    public GXScreenAreaPositionLength(GXPosition position, int length) {
        m_position = position;
        m_length = length;
    }

    public GXPosition getPosition() {
        return m_position;
    }

    public int getLength() {
        return m_length;
    }
}
