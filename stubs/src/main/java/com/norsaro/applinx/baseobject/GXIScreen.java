// Stand-in for the base object API's screen (not the maker's code): a snapshot of a session's screen.
package com.norsaro.applinx.baseobject;

import com.norsaro.applinx.baseobject.table.GXITable;

public interface GXIScreen {

    /** The identified screen entity's name, or UNKNOWN. */
    String getName();

    int getSeqNumber();

    /** The host fields: the runs of non-blank text on each row. */
    GXIFieldCollection getFields();

    /** The fields the identified screen maps under that name, or null when it maps none. */
    GXIFieldCollection getFields(String fieldName);

    /** The identified screen's multiple fields as a table, or null when it has none. */
    GXITable getTable();
}
