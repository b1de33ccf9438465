/*
 * Runs flow procedures by looking up the entity with the flow procedure type and passing that
 * entity and the input element to the console application context's runFlow.
 */
package tests.com.norsaro.applinx.server.designtime.entities.procedure;

import com.norsaro.applinx.baseobject.GXConnectionException;
import com.norsaro.applinx.baseobject.GXGeneralException;
import com.norsaro.applinx.baseobject.GXPathException;
import com.norsaro.applinx.common.designtime.exceptions.GXDesignTimeException;
import com.norsaro.applinx.common.designtime.model.GXIApplicationContext;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntityType;
import com.norsaro.applinx.common.designtime.model.entity.type.GXFlowProcedureType;
import com.norsaro.applinx.server.utilities.GXConsoleApplicationContext;
import com.norsaro.util.mappings.GXElement;

public class GXFlowProcedureExecutor extends GXAbstractProcedureExecutor {

	public GXFlowProcedureExecutor(GXIApplicationContext appContext,
			String procName) {
		super(appContext, procName);

	}

	protected GXElement execute(GXElement input)
			throws GXConnectionException, GXPathException, GXGeneralException,
			GXDesignTimeException {
		
			// The cast holds because the base class's public entry points check the context type
			// first. The entity is fetched again by name on every call.
			return ((GXConsoleApplicationContext) appContext)
					.runFlow(getProcedureEntity(), input);
	}

	@Override
	protected GXIEntityType getType() {
		
		return GXFlowProcedureType.instance();
	}
}
