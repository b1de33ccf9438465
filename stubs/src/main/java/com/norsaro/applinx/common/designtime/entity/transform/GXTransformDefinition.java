// Stand-in for a transformation definition (not the maker's code): the pattern to find and what to make of it.
package com.norsaro.applinx.common.designtime.entity.transform;

import com.norsaro.applinx.common.designtime.entity.transform.pattern.GXTextualPattern;
import com.norsaro.applinx.common.designtime.entity.transform.product.GXClickableDefinition;

import java.io.Serializable;

public class GXTransformDefinition implements Serializable {

    private static final long serialVersionUID = 1L;

    private GXTextualPattern m_pattern;
    private GXClickableDefinition m_productDefinition;


    public void setPattern(GXTextualPattern pattern) {
        m_pattern = pattern;
    }

    public void setProductDefinition(GXClickableDefinition productDefinition) {
        m_productDefinition = productDefinition;
    }
}
