// Stand-in for the empty pattern identifier (not the maker's code): a pattern identifier that holds only its area.
package com.norsaro.applinx.common.designtime.model.entity.screengroup;

public class GXEmptyPatternIdentifier extends GXAbsPatternIdentifier {

    private static final long serialVersionUID = 1L;
}
