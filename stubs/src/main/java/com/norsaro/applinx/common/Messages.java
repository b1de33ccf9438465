// Stand-in for the product's message texts (not the maker's code): the texts the JSON-driven procedure tests
// format, loaded from com/norsaro/applinx/common/messages.properties.
package com.norsaro.applinx.common;

import com.norsaro.util.GXPropertyLoader;

public class Messages {

    public static String GXTestDataNotFound;
    public static String GXConnectionToNSRServerFailed;
    public static String GXTestProjectNotExists;
    public static String GXCannotInitNSR;
    public static String GXTestProjectDetails;
    public static String GXTestProcedureNotExists;
    public static String GXDoesNotExistHost;
    public static String GXSwitchedHost;
    public static String GXInvalidHost;
    public static String GXInvalidJSON;

    static {
        GXPropertyLoader.initializeMessages("com.norsaro.applinx.common.messages", Messages.class);
    }

    private Messages() {
    }
}
