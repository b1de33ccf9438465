// Stand-in for the base object API's request (not the maker's code): the variables a session request carries.
package com.norsaro.applinx.baseobject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class GXAbstractRequest implements Serializable {

    private final Map<String, GXVariable> m_variables = new LinkedHashMap<>();

    public Map<String, GXVariable> getVariables() {
        return m_variables;
    }

    public void addVariable(GXVariable variable) {
        m_variables.put(variable.getName(), variable);
    }

    public void addVariable(String name, String value) {
        addVariable(new GXVariable(name, value));
    }

    /** The variables as plain name/value pairs, as the server takes them. */
    HashMap<String, String> variableValues() {
        HashMap<String, String> values = new LinkedHashMap<>();
        for (GXVariable variable : m_variables.values()) {
            values.put(variable.getName(), variable.getValue());
        }
        return values;
    }
}
