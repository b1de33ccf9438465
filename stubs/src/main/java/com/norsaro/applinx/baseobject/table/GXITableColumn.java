// Stand-in for the base object API's table column (not the maker's code): one multiple field of a screen.
package com.norsaro.applinx.baseobject.table;

public interface GXITableColumn {

    String getAppFieldName();

    String[] getScreenNames();

    /** The screen name and the field name, joined by a dot. */
    String getAppFieldFullName();
}
