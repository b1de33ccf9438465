// Stand-in for a clickable transformation product (not the maker's code): found text becomes a link.
package com.norsaro.applinx.common.designtime.entity.transform.product;

import java.io.Serializable;

public class GXClickableDefinition implements Serializable {

    private static final long serialVersionUID = 1L;

    private String m_action = "";
}
