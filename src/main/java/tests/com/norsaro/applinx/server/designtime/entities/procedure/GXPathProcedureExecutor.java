/*
 * Runs path procedures, each inside a fresh session created for the application's name with one
 * process-type variable and the optional data configuration. The session id, the path procedure
 * entity and the input go to the console context's runPathProcedure. The session is then
 * disconnected whether or not the run succeeds.
 */
package tests.com.norsaro.applinx.server.designtime.entities.procedure;

import com.norsaro.applinx.baseobject.GXConnectionException;
import com.norsaro.applinx.baseobject.GXGeneralException;
import com.norsaro.applinx.baseobject.GXIClientBaseObject;
import com.norsaro.applinx.baseobject.GXPathException;
import com.norsaro.applinx.baseobject.GXVariable;
import com.norsaro.applinx.common.designtime.exceptions.GXDesignTimeException;
import com.norsaro.applinx.common.designtime.model.GXIApplicationContext;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntityType;
import com.norsaro.applinx.common.designtime.model.entity.type.GXPathProcedureType;
import com.norsaro.applinx.server.utilities.GXConsoleApplicationContext;
import com.norsaro.util.mappings.GXElement;

import java.util.Map;

import tests.com.norsaro.applinx.baseobject.GXSessionTestsUtil;

public class GXPathProcedureExecutor extends GXAbstractProcedureExecutor {

	/**
	 * Passed to both session creation and disconnection; it stays null when the two-argument
	 * constructor is used.
	 */
	private Map<String, String> m_dataConfig;

	public GXPathProcedureExecutor(GXIApplicationContext appContext,
			String procName, Map<String, String> dataConfig) {
		super(appContext, procName);
		m_dataConfig = dataConfig;
	}
	
	public GXPathProcedureExecutor(GXIApplicationContext appContext,
			String procName) {
		super(appContext, procName);
	}

	@Override
	protected GXElement execute(GXElement input)
			throws GXConnectionException, GXPathException, GXGeneralException,
			GXDesignTimeException {

		// The new session gets the "com.norsaro.process.type" variable set to "workbenchSession".
		GXIClientBaseObject bo = GXSessionTestsUtil.createSessionWithVariables(
				appContext.getName(), new GXVariable[] { new GXVariable(
						"com.norsaro.process.type",
						"workbenchSession") }, m_dataConfig);
		// The try begins only after the session exists, so a failure while creating it leaves
		// nothing to disconnect.
		try {
			return ((GXConsoleApplicationContext) appContext)
					.runPathProcedure(bo.getSessionID(),getProcedureEntity(),
							input);
		} finally {
			// Disconnects by session id with the same data configuration, also when
			// runPathProcedure or the entity lookup throws.
			if (bo != null) {
				GXSessionTestsUtil.disconnectFromTheSide(bo.getSessionID(),
						m_dataConfig);
			}
		}
	}

	@Override
	protected GXIEntityType getType() {

		return GXPathProcedureType.instance();
	}
}
