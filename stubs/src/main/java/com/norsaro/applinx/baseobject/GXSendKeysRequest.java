// Stand-in for the send-keys request (not the maker's code): text typed at the cursor and AID keys such as [Enter].
package com.norsaro.applinx.baseobject;

public class GXSendKeysRequest extends GXAbstractRequest {

    private final String m_keys;

    public GXSendKeysRequest(String keys) {
        m_keys = keys;
    }

    /** Positions are always taken as given here: the stand-in screens have no windows. */
    public boolean isWindowRelativePositioning() {
        return false;
    }

    String keys() {
        return m_keys;
    }
}
