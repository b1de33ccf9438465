/*
 * Test helper that opens, attaches to, drives and closes host sessions through
 * GXClientBaseObjectFactory. The createSession overloads build a GXCreateSessionRequest from a
 * server address, a generated "testerN" id and optional replay, trace or AS400 variables, and all
 * of them end in createSession(GXCreateSessionRequest). That method records each new session in a
 * shared synchronized map keyed by session id. disconnectFromTheSide removes entries from that
 * map, and clearTempSessions walks a copy of its keys to detach and end each session still
 * recorded. executeRequest picks the base-object call by the request's runtime type, and the
 * screen and table helpers wrap reads with a debug sleep and logging.
 */
package tests.com.norsaro.applinx.baseobject;

import com.norsaro.applinx.baseobject.GXAbstractRequest;
import com.norsaro.applinx.baseobject.GXAttachToSessionRequest;
import com.norsaro.applinx.baseobject.GXClientBaseObjectFactory;
import com.norsaro.applinx.baseobject.GXConnectionException;
import com.norsaro.applinx.baseobject.GXCreateSessionRequest;
import com.norsaro.applinx.baseobject.GXEndSessionRequest;
import com.norsaro.applinx.baseobject.GXGeneralException;
import com.norsaro.applinx.baseobject.GXGetScreenRequest;
import com.norsaro.applinx.baseobject.GXIClientBaseObject;
import com.norsaro.applinx.baseobject.GXIReadOnlyBaseObject;
import com.norsaro.applinx.baseobject.GXIScreen;
import com.norsaro.applinx.baseobject.GXNavigateRequest;
import com.norsaro.applinx.baseobject.GXPathRequest;
import com.norsaro.applinx.baseobject.GXSendKeysRequest;
import com.norsaro.applinx.baseobject.GXTableRequest;
import com.norsaro.applinx.baseobject.GXVariable;
import com.norsaro.applinx.baseobject.GXWaitForScreen;
import com.norsaro.applinx.baseobject.GXWaitHostQuiet;
import com.norsaro.applinx.baseobject.table.GXITable;
import com.norsaro.applinx.common.designtime.model.GXIApplicationContext;
import com.norsaro.applinx.common.waitcon.GXWaitForNextSendKeys;
import com.norsaro.util.GXLog;
import com.norsaro.util.GXLog4J;
import com.norsaro.util.version.GXVersion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Assert;

import tests.com.norsaro.GXBasicTestCase;
import tests.com.norsaro.GXTestsConfig;
import tests.com.norsaro.applinx.server.designtime.entities.procedure.junit.TestCase;

/**
 * Contains common functionality and helper methods for session control.
 */
public class GXSessionTestsUtil
{

   public static final int      MILLIS_DEVIATION = 50;

   public static final String   GCT_FILES_DIR    = "GctFiles";

   /**
    * Holds sessions opened through createSession(GXCreateSessionRequest), keyed by the id the base
    * object reports. Sessions from attach or attachReadOnly are never added, so clearTempSessions
    * does not end them. Only disconnectFromTheSide(String, Map) removes entries. The synchronized
    * wrapper lets tests on several threads add and remove entries concurrently.
    */
   private static Map<String, GXIReadOnlyBaseObject> m_connectedSessions = Collections.synchronizedMap(new HashMap<String, GXIReadOnlyBaseObject>());

   /**
    * Shared counter for generated session ids; incrementAndGet means the first id handed out is
    * "tester1", then "tester2", and so on.
    */
   private static AtomicInteger m_sessionId      = new AtomicInteger(0);

   public static String getServerAddress()
   {
      return GXBasicTestCase.getDefaultServerAddress();
   }

   public static String getSslServerAddress()
   {
      // The SSL address combines the configured server address with the SSL port from the test
      // config, read as an int.
      return GXBasicTestCase.getSslServerAddress(GXTestsConfig.APX_SERVER_ADDRESS, GXTestsConfig
         .asInt(GXTestsConfig.APX_SSL_SERVER_PORT));
   }

   public static String getNextSessionId()
   {
      return "tester" + m_sessionId.incrementAndGet();
   }

   /**
    * Core of all createSession overloads, so every session they open is logged and registered in
    * the same way. If the factory throws, nothing is put in the map.
    */
   public static GXIClientBaseObject createSession(GXCreateSessionRequest connectRequest)
      throws GXConnectionException,
         GXGeneralException
   {
      Collection<GXVariable> vars = connectRequest.getVariables().values();
      boolean forceWorkOnline = false;
      // The scan only decides the Online/Offline word in the log line; it does not change the
      // request. If several variables share the replay name, the last one decides.
      for (GXVariable var : vars)
      {
         if (var.getName().equals("com.norsaro.applinx.config.replay_file"))
         {
            // The way to work online is to set -  for com.norsaro.applinx.config.replay_file
            forceWorkOnline = var.getValue().equals("-");
         }
      }

      GXLog.info(GXSessionTestsUtil.class, "Connecting to server: " + connectRequest.getServerURL()
         + ", Application: " + connectRequest.getApplicationName() + " (Session : "
         + connectRequest.getSessionID() + ", " + (forceWorkOnline ? "Online" : "Offline")
         + " session)");

      GXIClientBaseObject bo = GXClientBaseObjectFactory.getBaseObject(connectRequest);

      // The key is the id reported by the base object rather than the request's id, so it also
      // works when the request carried no id.
      m_connectedSessions.put(bo.getSessionID(), bo);

      return bo;
   }

   /**
    * Adds no replay or trace variables: default server address, fresh generated id.
    */
   public static GXIClientBaseObject createSession(String applicationName)
      throws GXConnectionException,
         GXGeneralException
   {
      GXCreateSessionRequest connectRequest = new GXCreateSessionRequest(getServerAddress(), applicationName);
      connectRequest.setSessionID(getNextSessionId());
      return createSession(connectRequest);
   }

   /**
    * Opens sessions one after another; zero or a negative count gives an empty list. If one
    * creation throws, the sessions already opened stay in the map for clearTempSessions even
    * though the list is lost.
    */
   public static List<GXIClientBaseObject> createSessions(GXIApplicationContext application, int nbSession)
      throws GXConnectionException,
         GXGeneralException
   {
      ArrayList<GXIClientBaseObject> list = new ArrayList<>();
      for (int i = 0; i < nbSession; i++)
      {
         list.add(createSession(application.getName()));
      }
      return list;
   }

   /**
    * Creates a session with the given replay file and no trace file.
    * 
    * @param replay
    *           The replay file
    */
   public static GXIClientBaseObject createSession(String applicationName, String replay)
      throws GXConnectionException,
         GXGeneralException
   {
      return createSession(applicationName, replay, null);
   }

   /**
    * Forwards with a freshly generated id, so every call opens a distinct session.
    */
   public static GXIClientBaseObject createSession(String applicationName, String replay, String trace)
      throws GXConnectionException, GXGeneralException
   {
      return createSession(applicationName, replay, trace, getNextSessionId());
   }

   /**
    * A null appConfig falls back to the default server address (see getServerAddress(Map)). vars
    * must not be null, since the for-each loop over a null array throws NullPointerException.
    */
   public static GXIClientBaseObject createSessionWithVariables(String applicationName,
                                                                GXVariable [] vars,
                                                                Map<String, String> appConfig)
      throws GXConnectionException,
         GXGeneralException
   {
      GXCreateSessionRequest connectRequest =
         new GXCreateSessionRequest(getServerAddress(appConfig), applicationName);
      connectRequest.setSessionID(getNextSessionId());
      
      for(GXVariable var : vars)
      {
         connectRequest.addVariable(var);
      }

      return createSession(connectRequest);
   }

   public static GXIClientBaseObject createSession(String applicationName, String replay, String trace, String sessionID)
      throws GXConnectionException,
         GXGeneralException
   {
      GXCreateSessionRequest connectRequest = new GXCreateSessionRequest(getServerAddress(), applicationName);

      // With a null id the request carries none, and the map key comes from whatever id the
      // created base object reports.
      if (sessionID != null)
         connectRequest.setSessionID(sessionID);

      if (replay == null)
      {
         // Using - value on replay to create online connection to session,
         // if we are not given replay file, we will set variable to the default online
         // value which is -.
         connectRequest.addVariable("com.norsaro.applinx.config.replay_file", "-");
      }
      else
      {
         connectRequest.addVariable("com.norsaro.applinx.config.replay_file", replay);
      }

      if (trace != null)
      {
         connectRequest.addVariable("com.norsaro.applinx.config.trace_file", trace);
      }

      return createSession(connectRequest);
   }

   /**
    * Same variable handling as the four-argument overload, but the server address is chosen by the
    * flag and the id is always generated.
    */
   public static GXIClientBaseObject createSession(String applicationName,
                                                   String replay,
                                                   String trace,
                                                   boolean sslSupport)
      throws GXConnectionException,
         GXGeneralException
   {
      // The empty initial value is always replaced by one of the two branches below.
      String serverAddress = "";
      if (sslSupport)
      {
         serverAddress = getSslServerAddress();
      }
      else
      {
         serverAddress = getServerAddress();
      }
      GXCreateSessionRequest connectRequest = new GXCreateSessionRequest(serverAddress, applicationName);
      connectRequest.setSessionID(getNextSessionId());

      if (replay == null)
      {
         // Using - value on replay to create online connection to session,
         // if we are not given replay file, we will set variable to the default online
         // value which is -.
         connectRequest.addVariable("com.norsaro.applinx.config.replay_file", "-");
      }
      else
      {
         connectRequest.addVariable("com.norsaro.applinx.config.replay_file", replay);
      }

      if (trace != null)
      {
         connectRequest.addVariable("com.norsaro.applinx.config.trace_file", trace);
      }

      return createSession(connectRequest);

   }

   public static GXIClientBaseObject createSingleSignOnSession(String applicationName,
                                                               String user,
                                                               String password,
                                                               String lib,
                                                               String menu,
                                                               String program,
                                                               String kerberosTicket)
      throws GXConnectionException,
         GXGeneralException
   {
      String serverAddress = getServerAddress();
      
      GXCreateSessionRequest connectRequest = new GXCreateSessionRequest(serverAddress, applicationName);
      connectRequest.setSessionID(getNextSessionId());

      // Each non-null argument becomes one AS400 variable; null arguments are left out entirely
      // rather than sent as empty values.
      if (user != null)
      {
         connectRequest.addVariable("com.norsaro.applinx.as400.userProfileName", user);
      }
      if (password != null)
      {
         connectRequest.addVariable("com.norsaro.applinx.as400.substitutePassword", password);
      }
      if (lib != null)
      {
         connectRequest.addVariable("com.norsaro.applinx.as400.currentLibrary", lib);
      }
      if (menu != null)
      {
         connectRequest.addVariable("com.norsaro.applinx.as400.initialMenu", menu);
      }
      if (program != null)
      {
         connectRequest.addVariable("com.norsaro.applinx.as400.programToCall", program);
      }
      if (kerberosTicket != null)
      {
         connectRequest.addVariable("com.norsaro.applinx.as400.kerberosServicesTicket", kerberosTicket);
      }

      return createSession(connectRequest);
   }

   public static GXIClientBaseObject createSslSession(String applicationName)
      throws GXConnectionException,
         GXGeneralException
   {
      GXCreateSessionRequest connectRequest =
         new GXCreateSessionRequest(getSslServerAddress(), applicationName);
      connectRequest.setSessionID(getNextSessionId());
      return createSession(connectRequest);
   }

   /**
    * Only releases the local base object; the server-side session and its map entry are left
    * alone.
    */
   public static void detach(GXIReadOnlyBaseObject bo)
      throws GXGeneralException,
         GXConnectionException
   {
      GXLog.info(GXSessionTestsUtil.class, "Detaching from server (Session: " + bo.getSessionID() + ")");
      GXClientBaseObjectFactory.detachSession(bo);
   }

   public static GXIClientBaseObject attach(String sessionId)
      throws GXConnectionException,
         GXGeneralException
   {
      return attach(getServerAddress(), sessionId);
   }

   public static GXIClientBaseObject attach(String serverAddress, String sessionId)
      throws GXConnectionException,
         GXGeneralException
   {
      // Attached sessions are not put in m_connectedSessions, so callers must end them themselves.
      return attach(new GXAttachToSessionRequest(serverAddress, sessionId));
   }

   public static GXIClientBaseObject attach(GXAttachToSessionRequest request)
      throws GXConnectionException,
         GXGeneralException
   {
      GXLog.info(GXSessionTestsUtil.class, "Attaching server: " + request.getServerURL() + " (Session: "
         + request.getSessionID() + ")");

      return GXClientBaseObjectFactory.getBaseObject(request);
   }

   public static GXIReadOnlyBaseObject attachReadOnly(String sessionId)
      throws GXConnectionException,
         GXGeneralException
   {
      return attachReadOnly(getServerAddress(), sessionId);
   }

   public static GXIReadOnlyBaseObject attachReadOnly(String serverAddress, String sessionId)
      throws GXConnectionException, GXGeneralException
   {
      return attachReadOnly(new GXAttachToSessionRequest(serverAddress, sessionId));
   }

   public static GXIReadOnlyBaseObject attachReadOnly(GXAttachToSessionRequest request)
      throws GXConnectionException,
         GXGeneralException
   {
      GXLog.info(GXSessionTestsUtil.class, "Attaching server: " + request.getApplicationName() + " (Session: "
         + request.getSessionID() + ", Read Only)");

      return GXClientBaseObjectFactory.getReadOnlyBaseObject(request);
   }

   /**
    * Ends the session by id through a separate end request, so it works without holding a base
    * object. A GXGeneralException from the server is logged and swallowed, and the map entry is
    * removed either way.
    */
   public static void disconnectFromTheSide(String sessionId, Map<String, String> appConfig) throws GXGeneralException
   {
      GXLog.info(GXSessionTestsUtil.class, "Disconnecting from the side (Session: " + sessionId + ")");
      // A null appConfig makes this the default server address.
      GXEndSessionRequest endReq = new GXEndSessionRequest(getServerAddress(appConfig));
      endReq.setSessionID(sessionId);
      try
      {
         GXClientBaseObjectFactory.endSession(endReq);
      }
      catch (GXGeneralException gex)
      {
         GXLog.error(
            GXSessionTestsUtil.class,
            "Error occured while ending session. Tried to end session ["
               + sessionId
               + "] and caught exception ["
               + gex
               + "].");
         GXLog.error(GXSessionTestsUtil.class,
            "Couldn't disconnect the session or it has already been disconnected.");
         GXLog.exception(GXSessionTestsUtil.class, gex);
      }
      m_connectedSessions.remove(sessionId);
   }

   public static void disconnectFromTheSide(String sessionId) throws GXGeneralException
   {
      disconnectFromTheSide(sessionId, null);        
   }
   
   /**
    * Detaches the local object first and then ends the session on the default server. If detach
    * throws, the end request is never sent and the map entry stays.
    */
   public static void disconnectFromTheSide(GXIReadOnlyBaseObject bo) throws GXGeneralException
   {
      detach(bo);

      disconnectFromTheSide(bo.getSessionID());
   }

   public static void clearTempSessions()
   {
      // Iterates over a copy of the keys because each disconnect removes its entry from the map.
      // Removing while iterating the live key set would throw ConcurrentModificationException.
      List<String> connectedSessions = new LinkedList<String>(m_connectedSessions.keySet());
      for (String sessionId : connectedSessions)
      {
         try
         {
            disconnectFromTheSide(m_connectedSessions.get(sessionId));
         }
         catch (GXGeneralException ex)
         {
            // A failing session is logged and the loop moves on, so one bad session does not stop
            // the cleanup of the rest.
            GXLog.exception(GXSessionTestsUtil.class, ex, "Could not disconnect fron session with id: " + sessionId + ", Exception is: " + ex.getMessage());
         }
      }
   }

   /**
    * Chooses the base-object call from the request's runtime type. Send-keys and navigate requests
    * return null. Path requests return the executePath result, table requests the table, and
    * get-screen requests the screen. Any other type fails the test through Assert.fail, which
    * throws AssertionError, so the final return is not reached for it.
    */
   public static Object executeRequest(GXIClientBaseObject bo, GXAbstractRequest request)
      throws GXGeneralException,
         GXConnectionException
   {
      GXBasicTestCase.debugSafeSleep();

      GXLog.info(GXSessionTestsUtil.class, "Executing: " + GXLog4J.truncatePackageName(request.getClass())
         + " (Session: " + bo.getSessionID() + ")");

      if (request instanceof GXSendKeysRequest)
      {
         GXSendKeysRequest sendKeysRequest = (GXSendKeysRequest) request;
         // The window variable is added to the caller's own request object, so a reused request
         // keeps it on later sends.
         if (!sendKeysRequest.isWindowRelativePositioning())
            sendKeysRequest.addVariable(new GXVariable("com.norsaro.applinx.screen.window.enabled", "false"));

         // Send the keys
         bo.sendKeys(sendKeysRequest);
      }
      else if (request instanceof GXPathRequest)
      {
         return(bo.executePath((GXPathRequest) request));
      }
      else if (request instanceof GXNavigateRequest)
      {
         bo.navigateTo((GXNavigateRequest) request);
      }
      else if (request instanceof GXTableRequest)
      {

         GXITable table = bo.getTable((GXTableRequest) request);

         // The screen is refreshed after the table is read and before the table is returned.
         bo.refreshScreen();

         return(table);
      }
      else if (request instanceof GXGetScreenRequest)
      {

         return(bo.getScreen((GXGetScreenRequest) request));
      }
      else
      {
         Assert.fail("Unknown request: " + request);
      }

      return null;
   }

   public static void enter(GXIClientBaseObject bo)
      throws GXConnectionException,
         GXGeneralException
   {
      // Goes through executeRequest, so Enter gets the same debug sleep, logging and
      // window-variable handling as any other send-keys request.
      executeRequest(bo, new GXSendKeysRequest("[Enter]"));
   }

   /**
    * Builds a get-screen request with two wait conditions, each given 10000 ms: one for the next
    * send-keys and one for host quiet. Only when trace logging is on does it also ask for the
    * screen_data buffer. The read itself goes through getScreen, which logs the name and sequence
    * number.
    */
   public static GXIScreen getOfflineScreen(GXIClientBaseObject bo)
      throws GXConnectionException,
         GXGeneralException
   {
      GXGetScreenRequest request = new GXGetScreenRequest();
      if (GXLog.isTraceEnabled(GXSessionTestsUtil.class))
      {
         request.addVariable("com.norsaro.applinx.screen.buffers",
            "com.norsaro.applinx.screen.buffers.screen_data");
      }
      request.addWaitCondition(new GXWaitForNextSendKeys(10000L));
      request.addWaitCondition(new GXWaitHostQuiet(10000L, 0L, false));
      return getScreen(bo, request);
   }

   public static GXIScreen getOnlineScreen(GXIReadOnlyBaseObject bo)
      throws GXConnectionException,
         GXGeneralException
   {
      GXBasicTestCase.debugSafeSleep();

      // Reads the current screen with no request or wait conditions, unlike getOfflineScreen.
      GXIScreen screen = bo.getScreen();
      GXLog.info(GXSessionTestsUtil.class, "Received screen: " + screen.getName() + ", SEQ NUM: "
         + screen.getSeqNumber() + " (Session: " + bo.getSessionID() + ")");

      return screen;
   }

   public static GXIScreen getScreen(GXIReadOnlyBaseObject bo, GXGetScreenRequest screenRequest)
      throws GXConnectionException,
         GXGeneralException
   {
      GXBasicTestCase.debugSafeSleep();

      // getScreen(bo) passes a null request straight through to this call.
      GXIScreen screen = bo.getScreen(screenRequest);

      GXLog.info(GXSessionTestsUtil.class, "Received screen: " + screen.getName() + ", SEQ NUM: "
         + screen.getSeqNumber() + " (Session: " + bo.getSessionID() + ")");

      return screen;
   }

   public static GXIScreen getScreen(GXIReadOnlyBaseObject bo)
      throws GXConnectionException, GXGeneralException
   {
      return getScreen(bo, null);
   }

   /**
    * screenName is compared with equals, so a null name never matches and the loop only ends
    * through an exception.
    */
   public static GXIScreen getScreen(GXIClientBaseObject bo, String screenName)
      throws GXConnectionException,
         GXGeneralException
   {
      GXIScreen screen = null;
      try
      {
         // Presses Enter until the current screen has the wanted name, with no limit on the number
         // of tries. Any exception on the way is printed and thrown on.
         while (!(screen = GXSessionTestsUtil.getOfflineScreen(bo)).getName().equals(screenName))
         {
            enter(bo);
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
         throw e;
      }

      return screen;
   }

   /**
    * Takes the table of the current screen through bo.getScreen(), not through a GXTableRequest.
    */
   public static GXITable getTable(GXIClientBaseObject bo)
      throws GXGeneralException,
         GXConnectionException
   {
      GXBasicTestCase.debugSafeSleep();

      GXLog.info(GXSessionTestsUtil.class, "Getting table from current screen (Session: "
         + bo.getSessionID() + ")");

      return bo.getScreen().getTable();
   }

   public static GXITable getTable(GXIClientBaseObject bo, String tableName)
      throws GXGeneralException,
         GXConnectionException
   {
      GXBasicTestCase.debugSafeSleep();

      GXLog.info(GXSessionTestsUtil.class, "Getting table: " + tableName + " (Session: "
         + bo.getSessionID() + ")");

      return bo.getTable(tableName);
   }

   public static void waitForScreen(GXIClientBaseObject session, String screenName)
      throws GXConnectionException, GXGeneralException
   {
      // Defaults: waitForScreen(s, "X") becomes waitForScreen(s, "X", 15000, 0), a 15000 timeout
      // and a flicker of 0.
      waitForScreen(session, screenName, 0);
   }

   public static void waitForScreen(GXIClientBaseObject session, String screenName, int flicker)
      throws GXConnectionException, GXGeneralException
   {
      waitForScreen(session, screenName, 15000, flicker);
   }

   /**
    * The screen returned by getScreen is discarded; the call is used only so the GXWaitForScreen
    * condition is applied before control returns.
    */
   public static void waitForScreen(GXIClientBaseObject session,
                                    String screenName,
                                    int timeout,
                                    int flicker)
      throws GXConnectionException, GXGeneralException
   {
      GXWaitForScreen wait = new GXWaitForScreen(screenName, timeout, flicker);
      GXGetScreenRequest scrReq = new GXGetScreenRequest();
      scrReq.addWaitCondition(wait);
      session.getScreen(scrReq);
   }
   
   public static String getServerAddress(Map<String, String> appConfig)
   {
      // A null map means no per-application config, so the default test server address is used.
      if (appConfig == null)
      {         
         return getServerAddress();
      }
      
      // Missing keys fall back to "localhost" and the product default port. For example, a map
      // holding only serverPort "2380" gives an address built from localhost and 2380. A
      // serverPort value that is not an integer makes parseInt throw NumberFormatException.
      String svrAddress = TestCase.getValueOrDefault(appConfig, "serverAddress", "localhost");
      int srvPort       = Integer.parseInt(TestCase.getValueOrDefault(appConfig, "serverPort", String.valueOf(GXVersion.getProductDefaultPort())));                     
      
      return GXBasicTestCase.getServerAddress(svrAddress, srvPort);            
   }
   

}
