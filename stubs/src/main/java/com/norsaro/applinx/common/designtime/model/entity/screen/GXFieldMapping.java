// Stand-in for a screen's field mapping (not the maker's code): a named field at a screen area, single or
// multiple (a column of occurrences, one per row down from the area).
package com.norsaro.applinx.common.designtime.model.entity.screen;

import com.norsaro.applinx.common.designtime.model.entity.area.GXScreenAreaPositionLength;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIDescriptor;

import java.io.Serializable;

public class GXFieldMapping implements GXIDescriptor, Serializable {

    private static final long serialVersionUID = 1L;

    private String m_name;
    private GXScreenAreaPositionLength m_area;
    private boolean m_multiple;
    private int m_occurrences = 1;

    @Override
    public String getName() {
        return m_name;
    }

    public GXScreenAreaPositionLength getArea() {
        return m_area;
    }

    public boolean isMultiple() {
        return m_multiple;
    }

    /** How many rows a multiple field spans. */
    public int getOccurrences() {
        return m_occurrences;
    }

    @Override
    public String toString() {
        return m_name;
    }
}
