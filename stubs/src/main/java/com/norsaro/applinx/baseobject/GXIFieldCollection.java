// Stand-in for the base object API's field collection (not the maker's code): fields in screen order.
package com.norsaro.applinx.baseobject;

import com.norsaro.util.GXPosition;

public interface GXIFieldCollection {

    int getFieldCount();

    GXIField getFieldAt(int index);

    /** The field that covers the position, or null. */
    GXIField getFieldByPosition(GXPosition position);
}
