// Stand-in for an application's host settings (not the maker's code): the display host it connects to and
// the timeout.
package com.norsaro.applinx.common.designtime.model.config;

import com.norsaro.applinx.common.designtime.model.config.hosts.GXAbstractHostConfiguration;
import com.norsaro.applinx.common.designtime.model.config.hosts.GXHostConfigurationFactory;
import com.norsaro.applinx.common.designtime.model.config.hosts.GXIHostConfiguration;

import java.io.Serializable;

public class GXApplicationHostConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;

    private GXAbstractHostConfiguration m_host = (GXAbstractHostConfiguration) GXHostConfigurationFactory.instance()
            .createHost(GXAbstractHostConfiguration.GXHostCategory.IBM_MF);
    private int m_timeout = 30000;

    public GXIHostConfiguration getHostConfiguration() {
        return m_host;
    }

    public void setDisplayHostConfiguration(GXAbstractHostConfiguration host) {
        m_host = host;
    }

    public void setTimeout(int timeout) {
        m_timeout = timeout;
    }
}
