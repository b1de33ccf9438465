// Stand-in for the base object API's table (not the maker's code): a screen's multiple fields as columns, their
// occurrences as rows.
package com.norsaro.applinx.baseobject.table;

public interface GXITable {

    String getName();

    GXITableColumnCollection getColumns();

    GXITableRowCollection getRows();

    /** The first column's field name. */
    String getPrimaryKey();
}
