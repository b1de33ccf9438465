// Stand-in for the base object API's table rows (not the maker's code): one row per field occurrence.
package com.norsaro.applinx.baseobject.table;

public interface GXITableRowCollection {

    int getRowCount();

    GXITableRow getRow(int index);

    /** Every row in order (so that a getter-by-getter comparison reaches the cells). */
    GXITableRow[] getRows();

    /** The stand-in reads every row: no filters. */
    String[] getFilters();
}
