// Stand-in for a transformation region (not the maker's code): applies a transformation to an area of the
// screens of a group.
package com.norsaro.applinx.common.designtime.model.entity.screen;

import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntityDescriptor;

import java.io.Serializable;

public class GXTransformationArea implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Serializable m_area;
    private final GXIEntityDescriptor m_transformation;
    private final GXIEntityDescriptor m_owner;
    private final String m_guid;

    public GXTransformationArea(Serializable area, GXIEntityDescriptor transformation, GXIEntityDescriptor owner, String guid) {
        m_area = area;
        m_transformation = transformation;
        m_owner = owner;
        m_guid = guid;
    }
}
