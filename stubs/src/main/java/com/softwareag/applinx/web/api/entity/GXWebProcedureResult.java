// Stand-in for the result of a web procedure run (not the maker's code): one element whose children are the
// input ("Inputs") and the output ("Out") structures.
package com.softwareag.applinx.web.api.entity;

import com.norsaro.util.mappings.GXElement;

import java.io.Serializable;

public class GXWebProcedureResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private final GXElement m_structures;

    public GXWebProcedureResult(GXElement structures) {
        m_structures = structures;
    }

    public GXElement getStructures() {
        return m_structures;
    }
}
