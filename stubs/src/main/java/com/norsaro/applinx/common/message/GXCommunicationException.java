// Stand-in for the communication exception (not the maker's code): the server could not be reached.
package com.norsaro.applinx.common.message;

public class GXCommunicationException extends Exception {

    public GXCommunicationException(String message, Throwable cause) {
        super(message, cause);
    }
}
