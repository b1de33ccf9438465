// Stand-in for the product constants (not the maker's code): default paths under the server home (holding
// <application-name> until replaced) and the administration tool's name.
package com.norsaro.applinx.common;

public class GXConsts {

    public static final String GXZ_DEFAULT_PATH = "host-applications/<application-name>/";

    public static final String TRACE_FILES_DEFAULT_PATH = "host-applications/<application-name>/traces/";

    public static String getAdminName() {
        return "Administration";
    }
}
