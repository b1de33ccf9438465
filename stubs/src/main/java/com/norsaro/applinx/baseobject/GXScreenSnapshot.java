// Stand-in for the base object API's internals (not the maker's code): the screen the server sends, with its rows, the
// identified screen's name, its named fields and its table.
package com.norsaro.applinx.baseobject;

import com.norsaro.applinx.baseobject.table.GXITable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GXScreenSnapshot implements GXIScreen, Serializable {

    private final String m_name;
    private final int m_seqNumber;
    private final String[] m_rows;
    private final Map<String, List<GXScreenField>> m_namedFields;
    private final GXTableSnapshot m_table;

    public GXScreenSnapshot(String name, int seqNumber, String[] rows, Map<String, List<GXScreenField>> namedFields, GXTableSnapshot table) {
        m_name = name;
        m_seqNumber = seqNumber;
        m_rows = rows;
        m_namedFields = namedFields;
        m_table = table;
    }

    public String getName() {
        return m_name;
    }

    public int getSeqNumber() {
        return m_seqNumber;
    }

    public GXIFieldCollection getFields() {
        List<GXScreenField> fields = new ArrayList<>();
        for (int row = 0; row < m_rows.length; row++) {
            String text = m_rows[row];
            int start = -1;
            for (int col = 0; col <= text.length(); col++) {
                boolean blank = col == text.length() || text.charAt(col) == ' ';
                if (!blank && start < 0) {
                    start = col;
                } else if (blank && start >= 0) {
                    fields.add(new GXScreenField(row + 1, start + 1, text.substring(start, col)));
                    start = -1;
                }
            }
        }
        return new GXScreenFields(fields);
    }

    public GXIFieldCollection getFields(String fieldName) {
        List<GXScreenField> fields = m_namedFields.get(fieldName);
        return fields == null ? null : new GXScreenFields(fields);
    }

    public GXITable getTable() {
        return m_table;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GXScreenSnapshot && ((GXScreenSnapshot) o).m_name.equals(m_name)
                && ((GXScreenSnapshot) o).m_seqNumber == m_seqNumber && Arrays.equals(((GXScreenSnapshot) o).m_rows, m_rows);
    }

    @Override
    public int hashCode() {
        return m_name.hashCode() + 31 * Arrays.hashCode(m_rows);
    }

    @Override
    public String toString() {
        return m_name + "#" + m_seqNumber;
    }
}
