/*
 * Runs program procedures through an anonymous subclass of the dummy flow entity class for running
 * RPC. That object is initialised from the program entity's descriptor and passed to runFlow as
 * the flow. The same object is returned as the procedure entity, so the base class builds XML
 * schemas and map inputs from it.
 */
package tests.com.norsaro.applinx.server.designtime.entities.procedure;

import com.norsaro.applinx.baseobject.GXConnectionException;
import com.norsaro.applinx.baseobject.GXGeneralException;
import com.norsaro.applinx.baseobject.GXPathException;
import com.norsaro.applinx.common.designtime.exceptions.GXDesignTimeException;
import com.norsaro.applinx.common.designtime.model.GXIApplicationContext;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntityType;
import com.norsaro.applinx.common.designtime.model.entity.procedure.GXFlowProcedureEntity;
import com.norsaro.applinx.common.designtime.model.entity.type.GXProgramProcedureType;
import com.norsaro.applinx.common.util.GXAbstractDummyFlowProcedureEntityForRunningRPC;
import com.norsaro.applinx.server.utilities.GXConsoleApplicationContext;
import com.norsaro.util.GXLog;
import com.norsaro.util.mappings.GXElement;

public class GXProgramProcedureExecutor extends GXAbstractProcedureExecutor {

	private GXAbstractDummyFlowProcedureEntityForRunningRPC m_dummyFlow = null;
	
	public GXProgramProcedureExecutor(GXIApplicationContext appContext,
			String procName) {
		super(appContext, procName);
		
		// Error messages from the wrapped flow are written to the error log under this executor's
		// class.
		m_dummyFlow = new GXAbstractDummyFlowProcedureEntityForRunningRPC() {

			@Override
			protected void displayErrorMessage(String message) {
				GXLog.error(GXProgramProcedureExecutor.class,message);
				
			}};
			
		// The descriptor lookup needs appContext and procName, so it runs after super. A
		// design-time failure here becomes a RuntimeException because the constructor declares no
		// checked exceptions.
		try {
			m_dummyFlow.init(getEntityDescriptor(getType()));
		} catch (GXDesignTimeException e) {
			throw new RuntimeException(e);
		}
	}

	protected GXElement execute(GXElement input)
			throws GXConnectionException, GXPathException, GXGeneralException,
			GXDesignTimeException {
		return ((GXConsoleApplicationContext) appContext)
					.runFlow(m_dummyFlow, input);
	}
	
	/**
	 * Returns the initialised wrapper instead of fetching an entity by name as the base class
	 * does.
	 */
	@Override
	public GXFlowProcedureEntity getProcedureEntity() throws GXDesignTimeException {
		return m_dummyFlow;
	}

	@Override
	protected GXIEntityType getType() {
		
		return GXProgramProcedureType.instance();
	}
}
