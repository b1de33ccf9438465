// Stand-in for the table request (not the maker's code): the table of the named screen, read from the current screen.
package com.norsaro.applinx.baseobject;

public class GXTableRequest extends GXAbstractRequest {

    private final String m_name;

    public GXTableRequest(String tableName) {
        m_name = tableName;
    }

    String name() {
        return m_name;
    }
}
