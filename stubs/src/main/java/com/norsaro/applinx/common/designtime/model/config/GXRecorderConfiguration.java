// Stand-in for the recorder configuration (not the maker's code): whether the application records sessions.
package com.norsaro.applinx.common.designtime.model.config;

import java.io.Serializable;

public class GXRecorderConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean m_active;
}
