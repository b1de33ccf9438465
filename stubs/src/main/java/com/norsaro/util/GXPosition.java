// Stand-in for the utility jar's screen position (not the maker's code): a row and a column.
package com.norsaro.util;

import java.io.Serializable;

public class GXPosition implements Serializable {

	private static final long serialVersionUID = 1L;
	private final int m_row;
	private final int m_column;

	public GXPosition(int row, int column) {
		m_row = row;
		m_column = column;
	}

	public int getRow() {
		return m_row;
	}

	public int getColumn() {
		return m_column;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GXPosition && ((GXPosition) o).m_row == m_row && ((GXPosition) o).m_column == m_column;
	}

	@Override
	public int hashCode() {
		return m_row * 1000 + m_column;
	}

	@Override
	public String toString() {
		return "(" + m_row + "," + m_column + ")";
	}
}
