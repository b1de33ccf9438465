// Stand-in for the replay wait condition (not the maker's code): the replayed screen is the one that waits for
// the next send, so the condition holds as soon as the server looks.
package com.norsaro.applinx.common.waitcon;

import com.norsaro.applinx.baseobject.GXWaitCondition;

public class GXWaitForNextSendKeys extends GXWaitCondition {

    public GXWaitForNextSendKeys(long timeout) {
        super(timeout, 0);
    }

    @Override
    public boolean isMet(String screenName) {
        return true;
    }
}
