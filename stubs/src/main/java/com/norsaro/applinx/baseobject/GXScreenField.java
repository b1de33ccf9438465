// Stand-in for the base object API's internals (not the maker's code): a field of a screen snapshot, sent by the server.
package com.norsaro.applinx.baseobject;

import com.norsaro.util.GXPosition;

import java.io.Serializable;

public class GXScreenField implements GXIField, Serializable {

    private final int m_row;
    private final int m_column;
    private final String m_content;

    public GXScreenField(int row, int column, String content) {
        m_row = row;
        m_column = column;
        m_content = content;
    }

    public String getContent() {
        return m_content;
    }

    public int getLength() {
        return m_content.length();
    }

    public GXPosition getPosition() {
        return new GXPosition(m_row, m_column);
    }

    boolean covers(int row, int column) {
        return row == m_row && column >= m_column && column < m_column + m_content.length();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GXScreenField && ((GXScreenField) o).m_row == m_row && ((GXScreenField) o).m_column == m_column
                && ((GXScreenField) o).m_content.equals(m_content);
    }

    @Override
    public int hashCode() {
        return m_content.hashCode() + 31 * (m_row * 1000 + m_column);
    }

    @Override
    public String toString() {
        return "(" + m_row + "," + m_column + ")" + m_content;
    }
}
