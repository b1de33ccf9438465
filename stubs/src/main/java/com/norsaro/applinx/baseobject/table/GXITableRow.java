// Stand-in for the base object API's table row (not the maker's code): one item per column.
package com.norsaro.applinx.baseobject.table;

import com.norsaro.applinx.baseobject.GXIField;

public interface GXITableRow {

    GXIField getItem(int columnIndex);

    /** Every item in column order (so that a getter-by-getter comparison reaches them). */
    GXIField[] getItems();
}
