// Stand-in for the display host interface (not the maker's code): a host that shows screens.
package com.norsaro.applinx.common.designtime.model.config.hosts;

public interface GXIDisplayHostConfiguration extends GXIHostConfiguration {
}
