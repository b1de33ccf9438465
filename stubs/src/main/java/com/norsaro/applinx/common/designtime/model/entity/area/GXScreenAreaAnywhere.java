// Stand-in for the anywhere screen area (not the maker's code): an area matching any place of the screen.
package com.norsaro.applinx.common.designtime.model.entity.area;

import java.io.Serializable;

public class GXScreenAreaAnywhere implements Serializable {

    private static final long serialVersionUID = 1L;
}
