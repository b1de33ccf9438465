// Stand-in for the screen group entity (not the maker's code): a prioritised group of screens with identifiers,
// a pattern and transformation regions.
package com.norsaro.applinx.common.designtime.model.entity.screengroup;

import com.norsaro.applinx.common.designtime.model.entity.GXAbstractEntity;
import com.norsaro.applinx.common.designtime.model.entity.screen.GXIdentifier;
import com.norsaro.applinx.common.designtime.model.entity.screen.GXTransformationArea;

import java.util.ArrayList;
import java.util.List;

public class GXScreenGroupEntity extends GXAbstractEntity {

    private static final long serialVersionUID = 1L;

    private int m_priority;
    private List<GXIdentifier> m_identifiers = new ArrayList<>();
    private GXScreenGroupPattern m_screenPattern;
    private List<GXTransformationArea> m_regions = new ArrayList<>();

    public void setPriority(int priority) {
        m_priority = priority;
    }

    public void setIdentifiers(List<GXIdentifier> identifiers) {
        m_identifiers = identifiers;
    }

    public void setScreenPattern(GXScreenGroupPattern screenPattern) {
        m_screenPattern = screenPattern;
    }

    public void setRegions(List<GXTransformationArea> regions) {
        m_regions = regions;
    }
}
