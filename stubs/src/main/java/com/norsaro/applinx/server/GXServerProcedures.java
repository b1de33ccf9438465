// Stand-in server part (not the maker's code): the procedure commands handled by name by GXStandInServer, the
// server configuration, and the HTTP answers of auto-deployed procedure groups (WSDL).
// Run rule: the output is built from the output schema (root "Out"); each output leaf takes the value of the
// input leaf of the same name (input root "Inputs"), or empty text when the input has none.
package com.norsaro.applinx.server;

import com.norsaro.applinx.common.designtime.exceptions.GXDesignTimeException;
import com.norsaro.applinx.common.designtime.model.GXApplicationDescriptor;
import com.norsaro.applinx.common.designtime.model.config.server.GXServerConfiguration;
import com.norsaro.applinx.common.designtime.model.config.server.GXWsStackConfiguration;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntity;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntityDescriptor;
import com.norsaro.applinx.common.designtime.model.entity.procedure.GXFlowProcedureEntity;
import com.norsaro.applinx.common.designtime.model.entity.procedure.GXPathProcedureEntity;
import com.norsaro.applinx.common.designtime.model.entity.procedure.GXProcedureGroupEntity;
import com.norsaro.applinx.common.flow.GXFlowProcedureRootNode;
import com.norsaro.util.mappings.GXElement;
import com.norsaro.util.mappings.GXSchemaElement;
import com.softwareag.applinx.web.api.entity.GXWebProcedureResult;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class GXServerProcedures {

    /** The web application of the services: WSDL at /applinx/services/<application>.<group>?wsdl */
    private static final String SERVLET = "/applinx/services";

    private final GXStandInServer m_server;

    GXServerProcedures(GXStandInServer server) {
        m_server = server;
    }

    public GXServerConfiguration getServerConfiguration() {
        int port = m_server.getHttpPort();
        return new GXServerConfiguration(port, new GXWsStackConfiguration(true, "localhost", port, SERVLET));
    }

    /** Runs a flow or program procedure (found by guid) on the input. */
    public GXElement runFlow(String appGuid, String procedureGuid, GXElement input) throws GXDesignTimeException {
        GXFlowProcedureEntity procedure = procedure(appGuid, procedureGuid);
        if (procedure instanceof GXPathProcedureEntity) {
            throw new GXDesignTimeException("The path procedure " + procedure.getDescriptor().getName() + " runs in a session");
        }
        return output(procedure.getFlowRoot().getOutputSchema(), input);
    }

    /** Runs a path procedure in the named session, which must be an open session of its application. */
    public GXElement runPathProcedure(String appGuid, String sessionId, String procedureGuid, GXElement input) throws GXDesignTimeException {
        GXFlowProcedureEntity procedure = procedure(appGuid, procedureGuid);
        if (!m_server.sessions().hasOpenSession(appGuid, sessionId)) {
            throw new GXDesignTimeException("No open session of the application to run the path " + procedure.getDescriptor().getName() + " (session " + sessionId + ")");
        }
        return output(procedure.getFlowRoot().getOutputSchema(), input);
    }

    /** Runs a web procedure with the given root's schemas; the result holds both "Inputs" and "Out". */
    public GXWebProcedureResult runWeb(String appGuid, String procedureGuid, GXFlowProcedureRootNode root, GXElement input) throws GXDesignTimeException {
        procedure(appGuid, procedureGuid);
        GXSchemaElement structures = new GXSchemaElement("Structures");
        structures.addChild(root.getInput());
        structures.addChild(root.getOutputSchema());
        GXElement result = structures.createElementRecursive();
        fill(result, input);
        return new GXWebProcedureResult(result);
    }

    private GXFlowProcedureEntity procedure(String appGuid, String procedureGuid) throws GXDesignTimeException {
        GXIEntity entity = m_server.applications().appEntity(appGuid, procedureGuid);
        if (!(entity instanceof GXFlowProcedureEntity) || ((GXFlowProcedureEntity) entity).getFlowRoot() == null) {
            throw new GXDesignTimeException("No procedure with a flow: " + procedureGuid);
        }
        return (GXFlowProcedureEntity) entity;
    }

    private static GXElement output(GXSchemaElement schema, GXElement input) {
        GXElement output = schema.createElementRecursive();
        fill(output, input);
        return output;
    }

    /** Gives each leaf of the target the value of the first leaf of the source with the same name, or empty text. */
    private static void fill(GXElement target, GXElement source) {
        if (target.getChildren().isEmpty()) {
            GXElement leaf = findLeaf(source, target.getName());
            target.setValue(leaf == null || leaf.getValue() == null ? "" : leaf.getValue());
            return;
        }
        for (GXElement child : target.getChildren()) {
            fill(child, source);
        }
    }

    private static GXElement findLeaf(GXElement element, String name) {
        if (element == null) {
            return null;
        }
        if (element.getChildren().isEmpty()) {
            return name.equals(element.getName()) ? element : null;
        }
        for (GXElement child : element.getChildren()) {
            GXElement found = findLeaf(child, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Answers HTTP on the given port (web services); called by GXStandInServer, not a wire command. */
    void serveHttp(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", exchange -> {
            try (HttpExchange ex = exchange) {
                String wsdl = wsdl(ex.getRequestURI().getPath(), ex.getRequestURI().getQuery());
                byte[] body = (wsdl == null ? "Not found" : wsdl).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", wsdl == null ? "text/plain" : "text/xml; charset=UTF-8");
                ex.sendResponseHeaders(wsdl == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            } catch (RuntimeException e) {
                GXStandInServer.LOG.warn("HTTP request failed: " + e);
            }
        });
        http.start();
    }

    /** The WSDL of {@code SERVLET/<application>.<group>?wsdl} while that group is auto-deployed, else null. */
    private String wsdl(String path, String query) {
        if (!"wsdl".equalsIgnoreCase(query) || !path.startsWith(SERVLET + "/")) {
            return null;
        }
        String service = path.substring(SERVLET.length() + 1);
        int dot = service.indexOf('.');
        GXApplicationDescriptor app = dot < 0 ? null : m_server.applications().appDescriptorByName(service.substring(0, dot));
        if (app == null) {
            return null;
        }
        String groupName = service.substring(dot + 1);
        for (GXIEntity entity : m_server.applications().appEntities(app.getGuid())) {
            if (entity instanceof GXProcedureGroupEntity && ((GXProcedureGroupEntity) entity).isAutoDeploy()
                    && entity.getDescriptor().getFullName().substring(1).replace('/', '.').equals(groupName)) {
                StringBuilder wsdl = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                        .append("<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" name=\"").append(escape(service))
                        .append("\" targetNamespace=\"http://localhost/").append(escape(service)).append("\">\n")
                        .append("  <portType name=\"").append(escape(service)).append("PortType\">\n");
                for (GXIEntityDescriptor procedure : ((GXProcedureGroupEntity) entity).getProcedures()) {
                    wsdl.append("    <operation name=\"").append(escape(procedure.getName())).append("\"/>\n");
                }
                return wsdl.append("  </portType>\n  <service name=\"").append(escape(service)).append("\"/>\n</definitions>\n").toString();
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
