// Stand-in for the base object API's field (not the maker's code): text at a 1-based screen position.
package com.norsaro.applinx.baseobject;

import com.norsaro.util.GXPosition;

public interface GXIField {

    String getContent();

    int getLength();

    GXPosition getPosition();
}
