// Stand-in for the base object API's internals (not the maker's code): a list of fields, looked up by index or position.
package com.norsaro.applinx.baseobject;

import com.norsaro.util.GXPosition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GXScreenFields implements GXIFieldCollection, Serializable {

    private final ArrayList<GXScreenField> m_fields;

    public GXScreenFields(List<GXScreenField> fields) {
        m_fields = new ArrayList<>(fields);
    }

    public int getFieldCount() {
        return m_fields.size();
    }

    public GXIField getFieldAt(int index) {
        return m_fields.get(index);
    }

    public GXIField getFieldByPosition(GXPosition position) {
        for (GXScreenField field : m_fields) {
            if (field.covers(position.getRow(), position.getColumn())) {
                return field;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GXScreenFields && ((GXScreenFields) o).m_fields.equals(m_fields);
    }

    @Override
    public int hashCode() {
        return m_fields.hashCode();
    }

    @Override
    public String toString() {
        return m_fields.toString();
    }
}
