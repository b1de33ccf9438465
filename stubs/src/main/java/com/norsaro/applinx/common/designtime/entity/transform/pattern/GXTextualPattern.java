// Stand-in for a textual transformation pattern (not the maker's code): the text a transformation looks for.
package com.norsaro.applinx.common.designtime.entity.transform.pattern;

import java.io.Serializable;

public class GXTextualPattern implements Serializable {

    private static final long serialVersionUID = 1L;

    private String m_text = "";
}
