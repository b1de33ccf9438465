// Stand-in for the flow utility jar's object table (not the maker's code): gives each flow node of one flow its id.
package com.norsaro.util.flow;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class GXFlowObjectTable implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, GXFlowObject> m_objects = new LinkedHashMap<>();

    /** Adds the node and returns its new id. */
    String register(GXFlowObject object) {
        String id = "id" + (m_objects.size() + 1);
        m_objects.put(id, object);
        return id;
    }
}
