// Stand-in for the base object API's table rows (not the maker's code): one row per field occurrence.
package com.norsaro.applinx.baseobject.table;

public interface GXITableRowCollection {

    int getRowCount();

    GXITableRow getRow(int index);

    /** The stand-in reads every row: no filters. */
    String[] getFilters();
}
