// Stand-in for the design-time exception (not the maker's code): the checked failure of a server request.
package com.norsaro.applinx.common.designtime.exceptions;

public class GXDesignTimeException extends Exception {

    private final int m_code;

    public GXDesignTimeException(String message) {
        this(message, null);
    }

    public GXDesignTimeException(String message, Throwable cause) {
        this(message, cause, 0);
    }

    public GXDesignTimeException(String message, Throwable cause, int code) {
        super(message, cause);
        m_code = code;
    }
}
