// Stand-in for a screen-group pattern identifier (not the maker's code): an area of the screens a pattern reads.
package com.norsaro.applinx.common.designtime.model.entity.screengroup;

import com.norsaro.applinx.common.designtime.model.entity.area.GXScreenAreaPositionLength;

import java.io.Serializable;

public abstract class GXAbsPatternIdentifier implements Serializable {

    private static final long serialVersionUID = 1L;

    private GXScreenAreaPositionLength m_area;

    public void setArea(GXScreenAreaPositionLength area) {
        m_area = area;
    }
}
