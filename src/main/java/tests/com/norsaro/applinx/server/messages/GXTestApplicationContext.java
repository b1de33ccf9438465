package tests.com.norsaro.applinx.server.messages;

import com.norsaro.applinx.common.designtime.model.GXApplicationDescriptor;
import com.norsaro.applinx.server.utilities.GXConsoleApplicationContext;
import com.norsaro.applinx.server.utilities.GXConsoleServerContext;

public class GXTestApplicationContext extends GXConsoleApplicationContext {

    /**
     * Adds nothing to the console application context and only passes the server context and
     * application descriptor to the parent constructor.
     */
    public GXTestApplicationContext(GXConsoleServerContext server, GXApplicationDescriptor descriptor) {
        super(server, descriptor);
    }
}
