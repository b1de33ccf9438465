// Stand-in for the console application context (not the maker's code): a client-side proxy of one
// application on the stand-in server; each call is one exchange naming the application's guid. Entities and
// descriptors it receives are re-attached to it.
package com.norsaro.applinx.server.utilities;

import com.norsaro.applinx.common.designtime.exceptions.GXDesignTimeException;
import com.norsaro.applinx.common.designtime.message.GXExportApplicationRequest;
import com.norsaro.applinx.common.designtime.message.GXExportResponse;
import com.norsaro.applinx.common.designtime.message.GXFileMessage;
import com.norsaro.applinx.common.designtime.message.GXImportRequest;
import com.norsaro.applinx.common.designtime.model.GXApplicationDescriptor;
import com.norsaro.applinx.common.designtime.model.GXEntityDescriptor;
import com.norsaro.applinx.common.designtime.model.GXIApplicationContext;
import com.norsaro.applinx.common.designtime.model.GXICoreApplication;
import com.norsaro.applinx.common.designtime.model.config.GXApplicationConfiguration;
import com.norsaro.applinx.common.designtime.model.config.hosts.GXIHostConfiguration;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntity;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntityDescriptor;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntityType;

import java.util.List;

public class GXConsoleApplicationContext implements GXIApplicationContext {

    private final GXConsoleServerContext m_server;
    private GXApplicationDescriptor m_descriptor;

    public GXConsoleApplicationContext(GXConsoleServerContext server, GXApplicationDescriptor descriptor) {
        m_server = server;
        m_descriptor = descriptor;
    }

    /** Sends an application command: the guid comes first, then the arguments. */
    private Object call(String command, Object... args) throws GXDesignTimeException {
        Object[] all = new Object[args.length + 1];
        all[0] = m_descriptor.getGuid();
        System.arraycopy(args, 0, all, 1, args.length);
        return m_server.call(command, all);
    }

    /** Makes a received descriptor answer for this application. */
    private <T extends GXIEntityDescriptor> T attach(T descriptor) {
        if (descriptor instanceof GXEntityDescriptor) {
            ((GXEntityDescriptor) descriptor).setApplication(this);
        }
        return descriptor;
    }

    private GXIEntity attach(GXIEntity entity) {
        if (entity != null) {
            attach(entity.getDescriptor());
        }
        return entity;
    }

    @Override
    public String getGuid() {
        return m_descriptor.getGuid();
    }

    @Override
    public String getName() {
        return m_descriptor.getName();
    }

    @Override
    public String createGuid() throws GXDesignTimeException {
        return (String) m_server.call("createGuid");
    }

    @Override
    public GXICoreApplication getApplication() {
        return this;
    }

    @Override
    public GXIEntityDescriptor getRoot() throws GXDesignTimeException {
        return attach((GXIEntityDescriptor) call("getApplicationRoot"));
    }

    @Override
    public GXApplicationConfiguration getConfiguration() throws GXDesignTimeException {
        return (GXApplicationConfiguration) call("getApplicationConfiguration");
    }

    @Override
    public void updateConfiguration(GXApplicationConfiguration configuration, GXExportResponse gxzContent, boolean reload) throws GXDesignTimeException {
        call("updateApplicationConfiguration", configuration, gxzContent, reload);
        m_descriptor = new GXApplicationDescriptor(getGuid(), configuration.getName());
    }

    @Override
    public GXIHostConfiguration getHostConfiguration() throws GXDesignTimeException {
        return (GXIHostConfiguration) call("getApplicationHost");
    }

    @Override
    public void load() throws GXDesignTimeException {
        call("loadApplication");
    }

    @Override
    public void reload() throws GXDesignTimeException {
        call("reloadApplication");
    }

    @Override
    public GXIEntity createEntity(GXIEntity entity) throws GXDesignTimeException {
        return attach((GXIEntity) call("createEntity", entity));
    }

    @Override
    public GXIEntity updateEntity(GXIEntity entity) throws GXDesignTimeException {
        return attach((GXIEntity) call("updateEntity", entity));
    }

    @Override
    public GXIEntity getEntity(String guid) throws GXDesignTimeException {
        return attach((GXIEntity) call("getEntity", guid));
    }

    @Override
    public GXIEntityDescriptor getEntityDescriptorByName(String name, GXIEntityType[] types) throws GXDesignTimeException {
        return attach((GXIEntityDescriptor) call("getEntityDescriptorByName", name, types));
    }

    @Override
    public GXIEntityDescriptor getEntityDescriptor(String name, String folderPath, GXIEntityType[] types) throws GXDesignTimeException {
        return attach((GXIEntityDescriptor) call("getEntityDescriptorInFolder", name, folderPath, types));
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<String> getReplayFiles() throws GXDesignTimeException {
        return (List<String>) call("getReplayFiles");
    }

    @Override
    public void addReplayFile(GXFileMessage file) throws GXDesignTimeException {
        call("addReplayFile", file);
    }

    @Override
    public GXExportResponse exportApplication(GXExportApplicationRequest request) throws GXDesignTimeException {
        return (GXExportResponse) call("exportApplication", request);
    }

    @Override
    public GXExportResponse exportEntities(List<GXIEntityDescriptor> entities) throws GXDesignTimeException {
        return (GXExportResponse) call("exportEntities", entities);
    }

    @Override
    public void importEntities(GXImportRequest request, GXIEntityDescriptor folder) throws GXDesignTimeException {
        call("importEntities", request, folder);
    }

    @Override
    public void replaceApplication(GXImportRequest request) throws GXDesignTimeException {
        call("replaceApplication", request);
    }

    // --- procedure runs (runFlow, runPathProcedure, runWeb) ---

    /** Runs a flow (or a program wrapped as a flow) on the server; the output element is built by its output schema. */
    public com.norsaro.util.mappings.GXElement runFlow(
            com.norsaro.applinx.common.designtime.model.entity.procedure.GXFlowProcedureEntity procedure,
            com.norsaro.util.mappings.GXElement input) throws GXDesignTimeException {
        return (com.norsaro.util.mappings.GXElement) call("runFlow", procedure.getDescriptor().getGuid(), input);
    }

    /** Runs a path procedure in the given session of this application. */
    public com.norsaro.util.mappings.GXElement runPathProcedure(String sessionId,
            com.norsaro.applinx.common.designtime.model.entity.procedure.GXFlowProcedureEntity procedure,
            com.norsaro.util.mappings.GXElement input) throws GXDesignTimeException {
        return (com.norsaro.util.mappings.GXElement) call("runPathProcedure", sessionId, procedure.getDescriptor().getGuid(), input);
    }

    /** Runs a web procedure with the schemas of the given root; the result's structures hold "Inputs" and "Out". */
    public com.softwareag.applinx.web.api.entity.GXWebProcedureResult runWeb(
            com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntityDescriptor descriptor,
            com.norsaro.applinx.common.flow.GXFlowProcedureRootNode root,
            com.norsaro.util.mappings.GXElement input) throws GXDesignTimeException {
        return (com.softwareag.applinx.web.api.entity.GXWebProcedureResult) call("runWeb", descriptor.getGuid(), root, input);
    }
}
