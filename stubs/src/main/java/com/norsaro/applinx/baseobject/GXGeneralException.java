// Stand-in for the base object API's exception (not the maker's code): a session request the server refused.
package com.norsaro.applinx.baseobject;

public class GXGeneralException extends Exception {

    public GXGeneralException(String message) {
        super(message);
    }

    public GXGeneralException(String message, Throwable cause) {
        super(message, cause);
    }
}
