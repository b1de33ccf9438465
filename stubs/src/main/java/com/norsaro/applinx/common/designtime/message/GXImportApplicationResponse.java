// Stand-in for the import response (not the maker's code): the descriptor of the imported application.
package com.norsaro.applinx.common.designtime.message;

import com.norsaro.applinx.common.designtime.model.GXApplicationDescriptor;

import java.io.Serializable;

public class GXImportApplicationResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private final GXApplicationDescriptor m_appDescriptor;

    public GXImportApplicationResponse(GXApplicationDescriptor appDescriptor) {
        m_appDescriptor = appDescriptor;
    }

    public GXApplicationDescriptor getAppDescriptor() {
        return m_appDescriptor;
    }
}
