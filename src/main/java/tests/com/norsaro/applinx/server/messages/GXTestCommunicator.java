/*
 * Test-side client for server workbench commands. Each method wraps a command name, with an
 * optional payload, in a GXWorkbenchRequestMessage and sends it through doClientMessageExchange.
 * That call connects and authenticates through the shared GXTestServerContext singleton first
 * whenever the handler is not connected, so callers need no setup step. Methods that return data
 * cast the response data to the expected type, and those that return void ignore the response. A
 * GXDesignTimeException from the exchange propagates to the caller.
 */
package tests.com.norsaro.applinx.server.messages;

import com.norsaro.applinx.baseobject.GXVariable;
import com.norsaro.applinx.common.designtime.exceptions.GXDesignTimeException;
import com.norsaro.applinx.common.designtime.message.GXFileMessage;
import com.norsaro.applinx.common.designtime.message.GXWorkbenchRequestMessage;
import com.norsaro.applinx.common.designtime.message.notification.GXServerRecordingMessage;
import com.norsaro.applinx.common.designtime.model.config.server.GXServerLogConfiguration;
import com.norsaro.applinx.common.designtime.model.performance.GXAdditionalServerInformation;
import com.norsaro.applinx.common.designtime.model.performance.GXProcessInformation;
import com.norsaro.applinx.common.runtime.message.GXCommonResponseMessage;
import com.norsaro.applinx.server.utilities.GXAbstractCommunicationHandler;

import java.util.List;

public class GXTestCommunicator extends GXAbstractCommunicationHandler {

    @Override
    public GXCommonResponseMessage doClientMessageExchange(Object request) throws GXDesignTimeException {
        // The connection is checked on every exchange, so a lost connection is re-established
        // before the next request.
        if (!isConnected())
            connectAndAuthenticate();
        return super.doClientMessageExchange(request);
    }

    public void connectAndAuthenticate() {
        // Authentication goes through the singleton server context rather than this handler, which
        // keeps all callers on one session setup.
        GXTestServerContext.instance().connectAndAuthenticate();
    }

    public long getServerTimeMillis() throws GXDesignTimeException {
        GXWorkbenchRequestMessage request = new GXWorkbenchRequestMessage("GetServerTimeMillis", null);

        // The response is cast to Long and unboxed, so null response data would throw
        // NullPointerException.
        return (Long) doClientMessageExchange(request).getResponseData();
    }

    public GXProcessInformation getServerProcessInformation() throws GXDesignTimeException {
        GXWorkbenchRequestMessage request = new GXWorkbenchRequestMessage("GetProcessInfo", null);

        return (GXProcessInformation) doClientMessageExchange(request).getResponseData();
    }

    public GXAdditionalServerInformation getAdditionalServerInformation() throws GXDesignTimeException {
        GXWorkbenchRequestMessage request = new GXWorkbenchRequestMessage("GetAdditionalServerInfo", null);

        return (GXAdditionalServerInformation) doClientMessageExchange(request).getResponseData();
    }

    /**
     * The path may name a single file or a directory; GXLogTester uses both, for gxlog.txt and for
     * the log directory.
     */
    public List<GXFileMessage> getServerFiles(String path) throws GXDesignTimeException {
        GXWorkbenchRequestMessage request = new GXWorkbenchRequestMessage("GetServerFiles", path);
        // The list cast is unchecked, so a wrong element type only fails later, when an element is
        // read.
        return (List<GXFileMessage>) doClientMessageExchange(request).getResponseData();
    }

    public void deleteServerFiles(List<String> files) throws GXDesignTimeException {
        GXWorkbenchRequestMessage request = new GXWorkbenchRequestMessage("DeleteServerFiles", files);
        doClientMessageExchange(request);
    }

    public void createServerFiles(List<GXFileMessage> files) throws GXDesignTimeException {
        GXWorkbenchRequestMessage request = new GXWorkbenchRequestMessage("SendFilesToServer", files);
        doClientMessageExchange(request);
    }

    public void addSystemProperties(List<GXVariable> variables) throws GXDesignTimeException {
        // All variables travel in one request as the payload list.
        GXWorkbenchRequestMessage request = new GXWorkbenchRequestMessage("PutSystemProperty", variables);
        doClientMessageExchange(request);
    }

    public void changeLanguageConverter() throws GXDesignTimeException{
        // Sent without a payload.
        GXWorkbenchRequestMessage request = new GXWorkbenchRequestMessage("ChangeLanguageConverter");
        doClientMessageExchange(request);
    }

    public void reloadServerConfig() throws GXDesignTimeException {
        GXWorkbenchRequestMessage req = new GXWorkbenchRequestMessage("reloadServerConfig");
        doClientMessageExchange(req).getResponseData();
    }

    public GXServerLogConfiguration getServerLogConfiguration() throws GXDesignTimeException {
        GXWorkbenchRequestMessage requestMessage = new GXWorkbenchRequestMessage("getServerLogConfiguration");
        return (GXServerLogConfiguration) doClientMessageExchange(requestMessage).getResponseData();
    }

    public void updateServerLogConfiguration(GXServerLogConfiguration config) throws GXDesignTimeException {
        // The whole configuration object is sent, so callers normally fetch it with
        // getServerLogConfiguration, change it, and pass it back.
        GXWorkbenchRequestMessage requestMessage = new GXWorkbenchRequestMessage("updateServerLogConfiguration", config);
        doClientMessageExchange(requestMessage).getResponseData();
    }

    public void reloadRedirectorPorts() throws GXDesignTimeException {
        GXWorkbenchRequestMessage requestMessage = new GXWorkbenchRequestMessage("ReloadRedirectorPorts");
        doClientMessageExchange(requestMessage);
    }

    public void reloadLicense(GXFileMessage licenseData) throws GXDesignTimeException {
        // The license file travels as a single file message, the same type getServerFiles returns.
        GXWorkbenchRequestMessage requestMessage = new GXWorkbenchRequestMessage("ReloadLicense", licenseData);
        doClientMessageExchange(requestMessage);
    }

    public void deleteLicenseFiles(List<String> files) throws GXDesignTimeException {
        // Takes file names as strings, like deleteServerFiles, and not file messages.
        GXWorkbenchRequestMessage request = new GXWorkbenchRequestMessage("DeleteLicenses", files);
        doClientMessageExchange(request);

    }

    public void notifyRecordingEvent(GXServerRecordingMessage recordingMessage) throws GXDesignTimeException {
        // The recording message is passed through unchanged as the payload.
        GXWorkbenchRequestMessage requestMessage = new GXWorkbenchRequestMessage("notifyChrononRecorder", recordingMessage);
        doClientMessageExchange(requestMessage);
    }
}
