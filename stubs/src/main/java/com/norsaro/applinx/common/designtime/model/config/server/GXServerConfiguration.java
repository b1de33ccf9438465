// Stand-in for the server configuration (not the maker's code): what the stand-in server reports of its ports and web-service stack.
package com.norsaro.applinx.common.designtime.model.config.server;

import java.io.Serializable;

public class GXServerConfiguration implements Serializable {
}
