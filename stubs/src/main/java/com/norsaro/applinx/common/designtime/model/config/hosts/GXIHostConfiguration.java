// Stand-in for the host configuration interface (not the maker's code): a host known to the server by name.
package com.norsaro.applinx.common.designtime.model.config.hosts;

public interface GXIHostConfiguration {

    String getName();
}
