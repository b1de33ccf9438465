// Stand-in for the transformation entity (not the maker's code): holds a transformation definition.
package com.norsaro.applinx.common.designtime.model.entity.transformation;

import com.norsaro.applinx.common.designtime.entity.transform.GXTransformDefinition;
import com.norsaro.applinx.common.designtime.model.entity.GXAbstractEntity;

public class GXTransformationEntity extends GXAbstractEntity {

    private static final long serialVersionUID = 1L;

    private GXTransformDefinition m_definition;

    public GXTransformDefinition getDefinition() {
        return m_definition;
    }

    public void setDefinition(GXTransformDefinition definition) {
        m_definition = definition;
    }
}
