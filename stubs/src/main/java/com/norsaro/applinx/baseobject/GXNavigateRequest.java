// Stand-in for the navigate request (not the maker's code): sends [Enter] until the named screen shows.
package com.norsaro.applinx.baseobject;

public class GXNavigateRequest extends GXAbstractRequest {

    private final String m_name;

    public GXNavigateRequest(String screenName) {
        m_name = screenName;
    }

    String name() {
        return m_name;
    }
}
