// Stand-in for the path response (not the maker's code): the output values of a path procedure run in a session.
package com.norsaro.applinx.baseobject;

import java.io.Serializable;
import java.util.Map;

public class GXPathResponse implements Serializable {

    private final Map<String, String> m_outputs;

    public GXPathResponse(Map<String, String> outputs) {
        m_outputs = outputs;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GXPathResponse && ((GXPathResponse) o).m_outputs.equals(m_outputs);
    }

    @Override
    public int hashCode() {
        return m_outputs.hashCode();
    }

    @Override
    public String toString() {
        return "GXPathResponse" + m_outputs;
    }
}
