/*
 * Builds procedure entities in a design-time application and works out the web-service addresses
 * where a procedure group is deployed on the test server. The create methods store new
 * path-procedure and group entities through the application context. buildWsdlURL combines the
 * test server's ws-stack configuration, the application name and the group's full name into a WSDL
 * address. The wait methods poll that address through GXUrlUtil until it appears or disappears,
 * and throw GXDesignTimeException on timeout. The REST builders reuse the same host, port and
 * services-path helpers.
 */
package tests.com.norsaro.applinx.server.designtime.entities;

import com.norsaro.applinx.common.designtime.exceptions.GXDataRetrievalException;
import com.norsaro.applinx.common.designtime.exceptions.GXDesignTimeException;
import com.norsaro.applinx.common.designtime.model.GXEntityDescriptor;
import com.norsaro.applinx.common.designtime.model.GXIApplicationContext;
import com.norsaro.applinx.common.designtime.model.GXICoreApplication;
import com.norsaro.applinx.common.designtime.model.GXIServerContext;
import com.norsaro.applinx.common.designtime.model.config.server.GXWsStackConfiguration;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntityDescriptor;
import com.norsaro.applinx.common.designtime.model.entity.procedure.GXAbstractAttribute;
import com.norsaro.applinx.common.designtime.model.entity.procedure.GXExternalWebServiceProcedureEntity;
import com.norsaro.applinx.common.designtime.model.entity.procedure.GXPathProcedureEntity;
import com.norsaro.applinx.common.designtime.model.entity.procedure.GXProcedureEntity;
import com.norsaro.applinx.common.designtime.model.entity.procedure.GXProcedureGroupEntity;
import com.norsaro.applinx.common.designtime.model.entity.type.GXEntityType;
import com.norsaro.applinx.common.designtime.model.entity.type.GXPathProcedureType;
import com.norsaro.applinx.common.designtime.model.entity.type.GXProcedureGroupType;
import com.norsaro.applinx.common.flow.GXExecuteProcedureElement;
import com.norsaro.applinx.common.flow.GXExecuteProcedureNode;
import com.norsaro.applinx.common.flow.GXFlowProcedureRootNode;
import com.norsaro.applinx.common.util.GXWebServicesUtils;
import com.norsaro.util.GXLog;
import com.norsaro.util.GXRandom;
import com.norsaro.util.GXStringUtil;
import com.norsaro.util.flow.GXFlowObject;
import com.norsaro.util.flow.GXFlowObjectTable;
import com.norsaro.util.net.http.GXUrlUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import tests.com.norsaro.GXTestsConfig;
import tests.com.norsaro.applinx.server.messages.GXTestServerContext;

/**
 * This is a util for procedure related tests.
 *
 */
public class GXProcedureTestsUtil
{
	private static final String TABLE_PREFIX = "table_";	
	private static final String PATH_SUFFIX = "_path";
	
	/**
	 * Attempt count passed to each GXUrlUtil wait call; DELAY is passed with it as the delay
	 * argument.
	 */
	public static final int ATTEMPTS = Integer.valueOf(GXTestsConfig.WAIT_FOR_URL_ATTEMPTS);
	public static final long DELAY = 1000;
	
	/**
	 * Creates an empty path procedure first and then an auto-deploying group that lists it,
	 * because the group refers to the path through its descriptor. Both get random, space-free
	 * names under the application root.
	 */
	public static GXProcedureGroupEntity createProcedureAndGroup(GXIApplicationContext applicationContext) throws GXDesignTimeException
	{		
		GXPathProcedureEntity path = new GXPathProcedureEntity();
		GXEntityDescriptor pathDescriptor = new GXEntityDescriptor(
			applicationContext.getApplication(), 
			applicationContext.getApplication().createGuid(), 
			getEntityName(GXPathProcedureType.instance()) + PATH_SUFFIX, 
			GXPathProcedureType.instance(), 
			applicationContext.getRoot().getGuid());
		
		path.setDescriptor(pathDescriptor);
		// The flow root name is the table prefix followed by the descriptor's string form.
		path.setFlowRoot(new GXFlowProcedureRootNode(TABLE_PREFIX + path.getDescriptor(), new GXFlowObjectTable(), applicationContext));
		applicationContext.createEntity(path);
		
		GXProcedureGroupEntity procGroup = new GXProcedureGroupEntity();
		procGroup.setAutoDeploy(true);

		GXEntityDescriptor descriptor = new GXEntityDescriptor(
			applicationContext.getApplication(), 
			applicationContext.getApplication().createGuid(),
			getEntityName(GXProcedureGroupType.instance()), 
			GXProcedureGroupType.instance(),
			applicationContext.getRoot().getGuid());
		procGroup.setDescriptor(descriptor);
		List<GXIEntityDescriptor> proceduresList = new ArrayList<GXIEntityDescriptor>();

		proceduresList.add(pathDescriptor);
		procGroup.setProcedures(proceduresList);
		applicationContext.createEntity(procGroup);
		
		// Returns the group as read back from the context by its GUID, not the local object passed
		// to createEntity.
		return (GXProcedureGroupEntity)applicationContext.getEntity(procGroup.getDescriptor().getGuid());
	}
		
	/**
	 * Creates the path entity first and then builds the execute node from the entity that
	 * createEntity returns. This way the node shares that entity's flow-root object table, and
	 * updateEntity then stores the root with the node added.
	 */
	public static GXPathProcedureEntity createPathProcedureFromExternalWS(GXIApplicationContext applicationContext, GXExternalWebServiceProcedureEntity wsProcedureEntity) throws GXDesignTimeException {
		
	    GXPathProcedureEntity path = new GXPathProcedureEntity();
	    GXEntityDescriptor pathDescriptor = new GXEntityDescriptor(
	        applicationContext.getApplication(), 
	        applicationContext.getApplication().createGuid(), 
	        getEntityName(GXPathProcedureType.instance()) + PATH_SUFFIX, 
	        GXPathProcedureType.instance(), 
	        applicationContext.getRoot().getGuid());
	    
	    path.setDescriptor(pathDescriptor);
	    
	    path.initRoot();
	    path.getFlowRoot().setName(TABLE_PREFIX + "myRootName");
	    
	    path = (GXPathProcedureEntity)applicationContext.createEntity(path);
	    GXFlowObject executeProcedureNode = createExecuteProcedureNode(applicationContext,path,wsProcedureEntity);		    
	    path.getFlowRoot().addChild(executeProcedureNode);
	    
		return (GXPathProcedureEntity) applicationContext.updateEntity(path);
	}
	
	/**
	 * The node refers to the web-service procedure by GUID, by name and by its descriptor. The new
	 * element is linked to the node in both directions, through setParent and setProcedure.
	 */
	private static GXFlowObject createExecuteProcedureNode(GXIApplicationContext applicationContext,GXPathProcedureEntity procedureEntity,GXExternalWebServiceProcedureEntity wsProcedureEntity) throws GXDesignTimeException, GXDataRetrievalException {
		GXExecuteProcedureNode executeProcedureNode=new GXExecuteProcedureNode("executeProcedureNode",procedureEntity.getFlowRoot().getObjectTable());
	    GXExecuteProcedureElement procedure=new GXExecuteProcedureElement();
	    procedure.setParent(executeProcedureNode);
	    procedure.setProcedureGuid(wsProcedureEntity.getDescriptor().getGuid());
	    procedure.setProcedureName(wsProcedureEntity.getDescriptor().getName());
	    procedure.setProcedureType(4);
	    procedure.setProcedureRef(wsProcedureEntity.getDescriptor());
	    executeProcedureNode.setProcedure(procedure);
		return executeProcedureNode;
	}
	
	/**
	 * Makes one polling pass of ATTEMPTS tries. If the WSDL address is still unavailable after
	 * that pass, it throws; otherwise it returns the address.
	 */
	public static URL waitForProcedureGroupURL(GXIApplicationContext applicationContext, GXProcedureGroupEntity procGroup) throws GXDesignTimeException
	{
		URL url = buildWsdlURL(applicationContext, procGroup);
		
		GXLog.info(GXProcedureTestsUtil.class, "Waiting for procedure to be deployed at: " + url.toString());
		
		boolean isAvailable = false,
				shouldFail = false;
		
		for (int i = 0; i < 1 && !isAvailable; i++)
		{
			isAvailable = GXUrlUtil.waitForURLAvailability(url.toString(), ATTEMPTS, DELAY);
		
			GXLog.info(GXProcedureTestsUtil.class, MessageFormat.format("Waiting for ws to be available, take: {0}, ws available: {1}", i, isAvailable));
			
			if (!isAvailable)
			{
				shouldFail = true;
			}
		}
		
		if (shouldFail)
		{
			throw new GXDesignTimeException("URL " + url.toString() + " was not deployed, timeout was reached.", null);
		}
		
		return url;
	}
	
	/**
	 * Defaults to 10 polling passes of ATTEMPTS tries each.
	 */
	public static URL waitForProcedureGroupUnavaliableURL(GXProcedureGroupEntity procGroup) throws GXDesignTimeException
	{
		return waitForProcedureGroupUnavaliableURL(procGroup, 10, ATTEMPTS);
	}
	
	/**
	 * Stops at the first pass that reports the address unavailable. It throws only if all retry
	 * passes end with the address still reachable. With retry 0 the loop never runs, so it always
	 * throws.
	 */
	public static URL waitForProcedureGroupUnavaliableURL(GXProcedureGroupEntity procGroup, int retry, int attempts) throws GXDesignTimeException
	{
		URL url = buildWsdlURL(procGroup.getDescriptor().getApplication(), procGroup);
		
		boolean isUnAvailable = false;
		
		for (int i = 0; i < retry && !isUnAvailable; i++)
		{
			GXLog.info(GXProcedureTestsUtil.class, "Waiting for procedure to be undeployed from: " + url.toString());
			
			isUnAvailable = GXUrlUtil.waitForURLUnAvailability(url.toString(), attempts, DELAY);
		}
		
		if (!isUnAvailable)
		{
			throw new GXDesignTimeException("URL " + url.toString() + " was not undeployed, timeout was reached.", null);
		}
		
		return url;
	}
	
	/**
	 * Host and port come from the test server's ws-stack configuration, and the path is the
	 * services address plus "<application>.<group>?wsdl". For example, servlet "/apx/services",
	 * application "app" and group full name "/folder/group" give the path
	 * "/apx/services/app.folder.group?wsdl". Both the data-retrieval and the malformed-URL
	 * failures are rethrown as GXDesignTimeException.
	 */
	public static URL buildWsdlURL(GXICoreApplication applicationContext, GXProcedureGroupEntity procGroup) throws GXDesignTimeException
	{
		GXWsStackConfiguration config = GXTestServerContext.instance().getServerConfiguration().getWsstackConfig();
		// Drops the leading character of the full name and turns each "/" into "." to form the
		// dotted group name used in the address.
		String procedureGRPName = procGroup.getDescriptor().getFullName().substring(1).replaceAll("/", ".");
		
		try
		{
			return new URL("http", getHost(config), 
				GXWsStackConfiguration.getActualPort(config, getServer().getServerConfiguration().getServerHttpPort()),
				getServicesAddress(config.getServlet()) +
				applicationContext.getName() + "." + procedureGRPName + "?wsdl");
		}
		catch (GXDataRetrievalException ex)
		{
			throw new GXDesignTimeException("Cannot generate URL to use for the External Web Service entity", ex, 5000);
		}
		catch (MalformedURLException ex)
		{
			throw new GXDesignTimeException("Cannot generate URL to use for the External Web Service entity", ex, 5000);
		}
	}
	
	/**
	 * Uses the same port, host, services address and dotted group name as buildWsdlURL, but leaves
	 * the URL format to GXWebServicesUtils. Its failures are not wrapped.
	 */
	public static URL buildPostRESTURL(GXICoreApplication applicationContext, GXProcedureGroupEntity procGroup) throws GXDesignTimeException, GXDataRetrievalException, MalformedURLException
	{
		GXWsStackConfiguration config = GXTestServerContext.instance().getServerConfiguration().getWsstackConfig();
		String procedureGRPName = procGroup.getDescriptor().getFullName().substring(1).replaceAll("/", ".");
		return GXWebServicesUtils.createPostRESTURL(GXWsStackConfiguration.getActualPort(config, getServer().getServerConfiguration().getServerHttpPort()), config, getServicesAddress(config.getServlet()), getHost(config), procedureGRPName, applicationContext.getName());
	}
	
	/**
	 * Like buildPostRESTURL, but it also passes the procedure's name and input attributes to
	 * GXWebServicesUtils.
	 */
	public static URL buildRESTURL(GXICoreApplication applicationContext, GXProcedureGroupEntity procGroup,GXProcedureEntity<GXAbstractAttribute> procedure) throws GXDesignTimeException, GXDataRetrievalException, MalformedURLException
	{
		GXWsStackConfiguration config = GXTestServerContext.instance().getServerConfiguration().getWsstackConfig();
		String procedureGRPName = procGroup.getDescriptor().getFullName().substring(1).replaceAll("/", ".");
		return GXWebServicesUtils.createRESTURL(GXWsStackConfiguration.getActualPort(config, getServer().getServerConfiguration().getServerHttpPort()), config,
			getServicesAddress(config.getServlet()), getHost(config), procedureGRPName, applicationContext.getName(), procedure.getDescriptor().getName(), procedure.getInput());
	}
	
	/**
	 * Returns the body fetched from the address computed by buildWsdlURL.
	 */
	public static String getWsdlContent(GXICoreApplication applicationContext, GXProcedureGroupEntity procGroup) throws GXDesignTimeException
	{
		URL url = buildWsdlURL(applicationContext, procGroup);
		
		return GXUrlUtil.fetchURL(url.toString());
	}
	
	private static GXIServerContext getServer()
	{
		return GXTestServerContext.instance();
	}
	
	//Util methods
	public static String getHost(GXWsStackConfiguration config) {
		// A local ws-stack uses the configured test server address; otherwise the ws-stack's own
		// host is used.
		return config.isLocal() ? GXTestsConfig.APX_SERVER_ADDRESS : config.getHost();
	}
	
	/**
	 * Appends the absolute value of a random int to the type name with spaces removed, so that
	 * repeated calls usually give different entity names.
	 */
	private static String getEntityName(GXEntityType type)
	{
		String name = GXStringUtil.replaceAll(type.getName(), " ", "");
		int nextInt = GXRandom.instance().nextInt();
		
		return name + (Math.abs(nextInt));
	}
	
	/**
	 * Keeps only the first path segment of the servlet setting and appends "/services/". For
	 * example, "/apx/x" gives "/apx/services/", and "apx/x" gives the same. The servlet string
	 * must be non-empty, because charAt(0) is read.
	 */
	private static String getServicesAddress(String servlet) {
	    	
	    String[] parts = servlet.split("/");
	    String webAppName = null;
	    
	    // With a leading '/', split puts an empty string at index 0, so the web-app name is at
	    // index 1.
	    if (servlet.charAt(0) != '/') {
	        webAppName = parts[0];
	    } else {
	        // the string begins with '/'
	        webAppName = parts[1];
	    }
	    
	    String url = "/" + webAppName;
	    
	    if (url.charAt(url.length()-1) != '/') {
	        url += "/services/";
	    }
	    
	    return url;
	}
}
