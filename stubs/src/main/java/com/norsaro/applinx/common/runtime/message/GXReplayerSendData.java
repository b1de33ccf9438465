// Stand-in for the replayer's record of a send (not the maker's code): the text typed before an AID key, each run
// recorded one column to the right of where it landed on the screen (after the field's attribute byte).
package com.norsaro.applinx.common.runtime.message;

import com.norsaro.applinx.baseobject.GXIFieldCollection;
import com.norsaro.applinx.baseobject.GXScreenField;
import com.norsaro.applinx.baseobject.GXScreenFields;

import java.io.Serializable;
import java.util.List;

public class GXReplayerSendData implements Serializable {

    private final String m_keys;
    private final GXScreenFields m_fields;

    public GXReplayerSendData(String keys, List<GXScreenField> fields) {
        m_keys = keys;
        m_fields = new GXScreenFields(fields);
    }

    public GXIFieldCollection getFields() {
        return m_fields;
    }

    @Override
    public String toString() {
        return m_keys + " " + m_fields;
    }
}
