// Stand-in for the base object API's internals (not the maker's code): the table the server sends, the identified screen's
// multiple fields as columns and their occurrences as rows.
package com.norsaro.applinx.baseobject;

import com.norsaro.applinx.baseobject.table.GXITable;
import com.norsaro.applinx.baseobject.table.GXITableColumn;
import com.norsaro.applinx.baseobject.table.GXITableColumnCollection;
import com.norsaro.applinx.baseobject.table.GXITableRow;
import com.norsaro.applinx.baseobject.table.GXITableRowCollection;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class GXTableSnapshot implements GXITable, Serializable {

    private final String m_name;
    private final String[] m_columnNames;
    private final List<List<GXScreenField>> m_columns;

    /** Each column holds the occurrences of one multiple field; the table has as many rows as the longest. */
    public GXTableSnapshot(String name, String[] columnNames, List<List<GXScreenField>> columns) {
        m_name = name;
        m_columnNames = columnNames;
        m_columns = columns;
    }

    public String getName() {
        return m_name;
    }

    public String getPrimaryKey() {
        return m_columnNames.length == 0 ? null : m_columnNames[0];
    }

    public GXITableColumnCollection getColumns() {
        return () -> {
            GXITableColumn[] columns = new GXITableColumn[m_columnNames.length];
            for (int i = 0; i < columns.length; i++) {
                columns[i] = new Column(m_name, m_columnNames[i]);
            }
            return columns;
        };
    }

    public GXITableRowCollection getRows() {
        return new GXITableRowCollection() {
            public int getRowCount() {
                int count = 0;
                for (List<GXScreenField> column : m_columns) {
                    count = Math.max(count, column.size());
                }
                return count;
            }

            public GXITableRow getRow(int index) {
                return new GXITableRow() {
                    public GXIField getItem(int column) {
                        return m_columns.get(column).size() > index ? m_columns.get(column).get(index) : null;
                    }

                    public GXIField[] getItems() {
                        GXIField[] items = new GXIField[m_columns.size()];
                        Arrays.setAll(items, this::getItem);
                        return items;
                    }
                };
            }

            public GXITableRow[] getRows() {
                GXITableRow[] rows = new GXITableRow[getRowCount()];
                Arrays.setAll(rows, this::getRow);
                return rows;
            }

            public String[] getFilters() {
                return new String[0];
            }
        };
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GXTableSnapshot && ((GXTableSnapshot) o).m_name.equals(m_name)
                && java.util.Arrays.equals(((GXTableSnapshot) o).m_columnNames, m_columnNames) && ((GXTableSnapshot) o).m_columns.equals(m_columns);
    }

    @Override
    public int hashCode() {
        return m_name.hashCode() + 31 * m_columns.hashCode();
    }

    @Override
    public String toString() {
        return m_name + m_columns;
    }

    private static final class Column implements GXITableColumn {
        private final String m_screen;
        private final String m_field;

        Column(String screen, String field) {
            m_screen = screen;
            m_field = field;
        }

        public String getAppFieldName() {
            return m_field;
        }

        public String[] getScreenNames() {
            return new String[] { m_screen };
        }

        public String getAppFieldFullName() {
            return m_screen + "." + m_field;
        }
    }
}
