// Stand-in for the console server context (not the maker's code): a client-side proxy of the stand-in
// server; each call is one exchange through the communicator.
package com.norsaro.applinx.server.utilities;

import com.norsaro.applinx.common.designtime.exceptions.GXDesignTimeException;
import com.norsaro.applinx.common.designtime.message.GXImportApplicationResponse;
import com.norsaro.applinx.common.designtime.message.GXImportRequest;
import com.norsaro.applinx.common.designtime.model.GXApplicationDescriptor;
import com.norsaro.applinx.common.designtime.model.GXIApplicationContext;
import com.norsaro.applinx.common.designtime.model.GXIServerContext;
import com.norsaro.applinx.common.designtime.model.config.GXApplicationConfiguration;
import com.norsaro.applinx.common.designtime.model.config.hosts.GXIDisplayHostConfiguration;
import com.norsaro.applinx.common.designtime.model.config.server.GXServerConfiguration;
import com.norsaro.applinx.common.message.GXCommunicationException;

import java.util.HashMap;
import java.util.Map;

public abstract class GXConsoleServerContext implements GXIServerContext {

    /** Application contexts by guid. */
    protected Map<String, GXIApplicationContext> m_cache = new HashMap<>();

    public abstract GXAbstractCommunicationHandler getCommunicator();

    public void connectAndAuthenticate(String address, int port, String user, String password) throws GXDesignTimeException, GXCommunicationException {
        getCommunicator().connect(address, port);
        getCommunicator().authenticate(user, password);
    }

    /** Sends a command with its arguments to the server and returns the response data. */
    Object call(String command, Object... args) throws GXDesignTimeException {
        return getCommunicator().call(command, args);
    }

    /** Creates the proxy of an application and keeps it by guid. */
    public GXIApplicationContext addApplicationContext(GXApplicationDescriptor descriptor) {
        GXIApplicationContext context = new GXConsoleApplicationContext(this, descriptor);
        m_cache.put(descriptor.getGuid(), context);
        return context;
    }

    /** The server's home folder, as a path on the server's machine. */
    public String getServerHomeDirectory() {
        try {
            return (String) call("getServerHomeDirectory");
        } catch (GXDesignTimeException e) {
            throw new RuntimeException(e);
        }
    }

    public GXServerConfiguration getServerConfiguration() throws GXDesignTimeException {
        return (GXServerConfiguration) call("getServerConfiguration");
    }

    @Override
    public void addApplication(GXApplicationConfiguration configuration) throws GXDesignTimeException {
        addApplicationContext((GXApplicationDescriptor) call("addApplication", configuration));
    }

    @Override
    public GXIApplicationContext getApplicationByName(String name) {
        GXApplicationDescriptor descriptor;
        try {
            descriptor = (GXApplicationDescriptor) call("appDescriptorByName", name);
        } catch (GXDesignTimeException e) {
            throw new RuntimeException(e);
        }
        return descriptor == null ? null : addApplicationContext(descriptor);
    }

    @Override
    public GXIApplicationContext getApplication(String guid) throws GXDesignTimeException {
        return addApplicationContext((GXApplicationDescriptor) call("getApplicationDescriptor", guid));
    }

    @Override
    public void deleteApplication(GXIApplicationContext application, boolean deleteHost, boolean deleteFiles) throws GXDesignTimeException {
        call("deleteApplication", application.getGuid(), deleteHost, deleteFiles);
        m_cache.remove(application.getGuid());
    }

    @Override
    public GXImportApplicationResponse importApplication(GXImportRequest request) throws GXDesignTimeException {
        GXImportApplicationResponse response = (GXImportApplicationResponse) call("importApplication", request);
        addApplicationContext(response.getAppDescriptor());
        return response;
    }

    /** The host of that name, or null. */
    public GXIDisplayHostConfiguration getHostByName(String name) throws GXDesignTimeException {
        return (GXIDisplayHostConfiguration) call("getHostByName", name);
    }
}
