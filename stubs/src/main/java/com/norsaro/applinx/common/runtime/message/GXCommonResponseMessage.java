// Stand-in for the server's response message (not the maker's code): one answer of the stand-in server, data or a failure.
package com.norsaro.applinx.common.runtime.message;

import java.io.Serializable;

public class GXCommonResponseMessage implements Serializable {

    private final Object m_responseData;
    private final Throwable m_failure;

    public GXCommonResponseMessage(Object responseData, Throwable failure) {
        m_responseData = responseData;
        m_failure = failure;
    }

    public Object getResponseData() {
        return m_responseData;
    }

    public Throwable getFailure() {
        return m_failure;
    }
}
