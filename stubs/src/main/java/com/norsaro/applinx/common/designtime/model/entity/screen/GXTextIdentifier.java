// Stand-in for the text identifier (not the maker's code): a text expected at a screen position; its type text
// is the text in brackets, or "Empty" when it has none.
package com.norsaro.applinx.common.designtime.model.entity.screen;

import com.norsaro.applinx.common.designtime.model.entity.area.GXScreenAreaPositionLength;

public class GXTextIdentifier extends GXIdentifier {

    private static final long serialVersionUID = 1L;

    private GXScreenAreaPositionLength m_area;
    private String m_text = "";

    public GXScreenAreaPositionLength getArea() {
        return m_area;
    }

    public String getText() {
        return m_text;
    }

    public boolean isEmpty() {
        return m_text == null || m_text.isEmpty();
    }

    @Override
    public String getIdentifierType() {
        return isEmpty() ? "Empty" : "[" + m_text + "]";
    }
}
