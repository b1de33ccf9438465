// Stand-in for the base object API's path exception (not the maker's code): a path request failed on the server.
package com.norsaro.applinx.baseobject;

public class GXPathException extends GXGeneralException {

    GXPathException(String message, Throwable cause) {
        super(message, cause);
    }
}
