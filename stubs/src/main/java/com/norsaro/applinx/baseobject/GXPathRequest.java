// Stand-in for the path request (not the maker's code): runs the named path procedure of the session's application; its variables are the inputs.
package com.norsaro.applinx.baseobject;

public class GXPathRequest extends GXAbstractRequest {

    private final String m_name;

    public GXPathRequest(String pathName) {
        m_name = pathName;
    }

    String name() {
        return m_name;
    }
}
