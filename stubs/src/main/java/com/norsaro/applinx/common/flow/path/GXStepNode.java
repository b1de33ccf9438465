// Stand-in for the path step node (not the maker's code): a path step that starts from a screen.
package com.norsaro.applinx.common.flow.path;

import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntityDescriptor;
import com.norsaro.util.flow.GXFlowObject;
import com.norsaro.util.flow.GXFlowObjectTable;

public class GXStepNode extends GXFlowObject {

    private static final long serialVersionUID = 1L;

    private GXIEntityDescriptor m_sourceScreen;

    public GXStepNode(String name, GXFlowObjectTable objectTable) {
        super(name, objectTable);
    }

    public void setSourceScreen(GXIEntityDescriptor screen) {
        m_sourceScreen = screen;
    }
}
