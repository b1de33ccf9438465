// Stand-in for the base object API's table columns (not the maker's code): the columns in order.
package com.norsaro.applinx.baseobject.table;

public interface GXITableColumnCollection {

    GXITableColumn[] getColumns();
}
