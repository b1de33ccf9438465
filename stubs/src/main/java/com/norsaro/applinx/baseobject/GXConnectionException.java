// Stand-in for the base object API's connection exception (not the maker's code): the server could not be
// reached, the address is not an applinx:// address, or the session object is detached.
package com.norsaro.applinx.baseobject;

public class GXConnectionException extends GXGeneralException {

    GXConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
