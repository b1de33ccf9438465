/*
 * Checks the procedure helpers against a running server. One application is created before all
 * tests and deleted after them, and each test creates its own procedure group or entities inside
 * it. The WSDL test follows a group from auto-deployed, where its URL is built from the configured
 * address and HTTP port plus the service path, to no longer deployed. The REST test compares the
 * built URLs with strings assembled here. The last test builds a path from an external web service
 * entity and looks for that entity's GUID in the exported path.
 */
package tests.com.norsaro.applinx.server.designtime.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norsaro.applinx.common.designtime.model.GXIApplicationContext;
import com.norsaro.applinx.common.designtime.model.entity.procedure.GXExternalWebServiceProcedureEntity;
import com.norsaro.applinx.common.designtime.model.entity.procedure.GXFlowProcedureEntity;
import com.norsaro.applinx.common.designtime.model.entity.procedure.GXPathProcedureEntity;
import com.norsaro.applinx.common.designtime.model.entity.procedure.GXProcedureGroupEntity;
import com.norsaro.applinx.common.designtime.model.entity.type.GXExternalWebServiceProcedureType;
import com.norsaro.applinx.common.designtime.model.entity.type.GXFlowProcedureType;
import com.norsaro.util.mappings.GXSchemaElement;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import tests.com.norsaro.GXServerProcess;
import tests.com.norsaro.GXTestsConfig;
import tests.com.norsaro.applinx.server.designtime.GXApplicationTestsUtil;

/** Procedure groups as web services of the stand-in server (WSDL over its HTTP port), REST URLs, paths. */
public class GXProcedureTestsUtilTest {

    private static GXIApplicationContext m_app;

    @BeforeClass
    public static void createApplication() throws Exception {
        // The server process must be running before the application can be created on it, so
        // starting it comes first.
        GXServerProcess.start();
        m_app = GXApplicationTestsUtil.createApplication();
    }

    @AfterClass
    public static void deleteApplication() throws Exception {
        // If creation failed, m_app stays null and there is nothing to delete.
        if (m_app != null) {
            GXApplicationTestsUtil.deleteApplication(m_app);
        }
    }

    /**
     * Joins the application name and the group descriptor name with a dot, e.g. application App1
     * and group G give /applinx/services/App1.G.
     */
    private static String service(GXProcedureGroupEntity group) {
        return "/applinx/services/" + m_app.getName() + "." + group.getDescriptor().getName();
    }

    /** The WSDL answers while the group is auto-deployed and names its path; it stops once the group is not. */
    @Test
    public void groupWsdlIsServedWhileAutoDeployed() throws Exception {
        GXProcedureGroupEntity group = GXProcedureTestsUtil.createProcedureAndGroup(m_app);
        URL url = GXProcedureTestsUtil.waitForProcedureGroupURL(m_app, group);
        assertEquals(new URL("http", GXTestsConfig.APX_SERVER_ADDRESS, GXTestsConfig.asInt(GXTestsConfig.APX_SERVER_HTTP_PORT),
                service(group) + "?wsdl"), url);
        // The group's first procedure is the path the helper created, and the WSDL must mention it
        // by name.
        String pathName = group.getProcedures().get(0).getName();
        assertTrue(pathName, pathName.endsWith("_path"));
        String wsdl = GXProcedureTestsUtil.getWsdlContent(m_app, group);
        assertTrue(wsdl, wsdl.contains(pathName));

        group.setAutoDeploy(false);
        // Turning auto-deploy off counts only once updateEntity has saved it, and the saved entity
        // replaces the local one.
        group = (GXProcedureGroupEntity) m_app.updateEntity(group);
        // The wait helper gets 2 and 3 as its last arguments and must report the same URL that was
        // served before.
        assertEquals(url, GXProcedureTestsUtil.waitForProcedureGroupUnavaliableURL(group, 2, 3));
    }

    @Test
    public void restUrlsUseTheServerHttpPort() throws Exception {
        GXProcedureGroupEntity group = GXProcedureTestsUtil.createProcedureAndGroup(m_app);
        // Built from the raw port string, so it matches only if buildPostRESTURL gives the same
        // address, port and rest/ path.
        String base = "http://" + GXTestsConfig.APX_SERVER_ADDRESS + ":" + GXTestsConfig.APX_SERVER_HTTP_PORT + "/applinx/services/rest/"
                + m_app.getName() + "." + group.getDescriptor().getName();
        assertEquals(base, GXProcedureTestsUtil.buildPostRESTURL(m_app, group).toString());

        GXFlowProcedureEntity flow = (GXFlowProcedureEntity) GXApplicationTestsUtil.createEntity(m_app, GXFlowProcedureType.instance(), "restFlow");
        // The root must exist before input elements can be added under it.
        flow.initRoot();
        flow.getFlowRoot().getInput().addChild(new GXSchemaElement("id"));
        flow.getFlowRoot().getInput().addChild(new GXSchemaElement("Order")).addChild(new GXSchemaElement("line"));
        // Only top-level input elements become query parameters, each with an empty value, so
        // Order's child line adds nothing and the query is id=&Order=.
        assertEquals(base + "/restFlow?id=&Order=", GXProcedureTestsUtil.buildRESTURL(m_app, group, flow).toString());
    }

    @Test
    public void pathFromAnExternalWebServiceExecutesIt() throws Exception {
        // The helper's new entity is saved through the context, and the saved result is what gets
        // cast and passed on.
        GXExternalWebServiceProcedureEntity ws = (GXExternalWebServiceProcedureEntity) m_app.createEntity(
                GXApplicationTestsUtil.createEntity(m_app, GXExternalWebServiceProcedureType.instance(), "extWs"));
        GXPathProcedureEntity path = GXProcedureTestsUtil.createPathProcedureFromExternalWS(m_app, ws);

        assertEquals("table_myRootName", path.getFlowRoot().getName());
        // The exported content is read as UTF-8 text so that the web service's GUID can be
        // searched as a substring.
        String stored = new String(m_app.exportEntities(Collections.singletonList(path.getDescriptor())).getFileContent(), StandardCharsets.UTF_8);
        // the path's execute node, saved on the server, is what names the web service procedure
        assertTrue(stored, stored.contains(ws.getDescriptor().getGuid()));
    }
}
