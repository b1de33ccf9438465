// Stand-in for the screen identifier base (not the maker's code): something a screen must show to be identified.
package com.norsaro.applinx.common.designtime.model.entity.screen;

import java.io.Serializable;

public abstract class GXIdentifier implements Serializable {

    private static final long serialVersionUID = 1L;

    /** A short text saying what the identifier looks for. */
    public abstract String getIdentifierType();
}
