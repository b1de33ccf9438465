// Stand-in for the host-quiet condition (not the maker's code): the stand-in host only changes on a send, so it
// is quiet whenever it is asked; the quiet time is how long it must stay so.
package com.norsaro.applinx.baseobject;

public class GXWaitHostQuiet extends GXWaitCondition {

    public GXWaitHostQuiet(long timeout, long quietTime, boolean unused) {
        super(timeout, quietTime);
    }

    @Override
    public boolean isMet(String screenName) {
        return true;
    }
}
