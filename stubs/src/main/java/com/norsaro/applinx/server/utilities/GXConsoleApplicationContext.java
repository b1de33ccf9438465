// Stand-in for the console application context (not the maker's code): a client-side proxy of one
// application on the stand-in server; each call is one exchange naming the application's guid.
package com.norsaro.applinx.server.utilities;

import com.norsaro.applinx.common.designtime.exceptions.GXDesignTimeException;
import com.norsaro.applinx.common.designtime.model.GXApplicationDescriptor;
import com.norsaro.applinx.common.designtime.model.GXIApplicationContext;

public class GXConsoleApplicationContext implements GXIApplicationContext {

    private final GXConsoleServerContext m_server;
    private GXApplicationDescriptor m_descriptor;

    public GXConsoleApplicationContext(GXConsoleServerContext server, GXApplicationDescriptor descriptor) {
        m_server = server;
        m_descriptor = descriptor;
    }

    public GXConsoleServerContext getServer() {
        return m_server;
    }

    /** Sends an application command: the guid comes first, then the arguments. */
    protected Object call(String command, Object... args) throws GXDesignTimeException {
        Object[] all = new Object[args.length + 1];
        all[0] = m_descriptor.getGuid();
        System.arraycopy(args, 0, all, 1, args.length);
        return m_server.call(command, all);
    }

    // --- procedure runs (runFlow, runPathProcedure, runWeb) ---
}
