// Stand-in for the host configuration factory (not the maker's code): a host of a category with its defaults
// (NATUX gives a GXNatuxHostConfiguration).
package com.norsaro.applinx.common.designtime.model.config.hosts;

import com.norsaro.applinx.common.designtime.model.config.GXHostConfigurationsUtil;

public class GXHostConfigurationFactory {

    private static final GXHostConfigurationFactory INSTANCE = new GXHostConfigurationFactory();

    public static GXHostConfigurationFactory instance() {
        return INSTANCE;
    }

    public GXIDisplayHostConfiguration createHost(GXAbstractHostConfiguration.GXHostCategory category) {
        GXAbstractHostConfiguration host = category == GXAbstractHostConfiguration.GXHostCategory.NATUX ? new GXNatuxHostConfiguration()
                : new GXAbstractHostConfiguration(category);
        host.setProtocol(GXHostConfigurationsUtil.getProtocolByCategory(category).get(0));
        return host;
    }
}
