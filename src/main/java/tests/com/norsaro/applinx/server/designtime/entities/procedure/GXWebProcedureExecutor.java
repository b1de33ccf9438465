/*
 * Runs web procedures by fetching the entity as a web procedure entity and passing its descriptor,
 * flow root and the input to the console context's runWeb. Only the child of the returned
 * structures named by getOutputStructureTitle is returned, so map results are read relative to
 * that child.
 */
package tests.com.norsaro.applinx.server.designtime.entities.procedure;

import com.norsaro.applinx.baseobject.GXConnectionException;
import com.norsaro.applinx.baseobject.GXGeneralException;
import com.norsaro.applinx.baseobject.GXPathException;
import com.norsaro.applinx.common.designtime.exceptions.GXDesignTimeException;
import com.norsaro.applinx.common.designtime.model.GXIApplicationContext;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntityType;
import com.norsaro.applinx.server.utilities.GXConsoleApplicationContext;
import com.norsaro.util.mappings.GXElement;
import com.softwareag.applinx.web.api.entity.GXWebProcedureEntity;
import com.softwareag.applinx.web.api.entity.GXWebProcedureType;

public class GXWebProcedureExecutor extends GXAbstractProcedureExecutor {

	/**
	 * The default output structure name; subclasses can change it by overriding
	 * getOutputStructureTitle.
	 */
	private final String OUTPUT_STRUCTURE_TITLE = "Out";
	
	public GXWebProcedureExecutor(GXIApplicationContext appContext,
			String procName) {
		super(appContext, procName);

	}

	protected GXElement execute(GXElement input)
			throws GXConnectionException, GXPathException, GXGeneralException,
			GXDesignTimeException {
		GXWebProcedureEntity webProc = (GXWebProcedureEntity) getProcedureEntity();
		GXConsoleApplicationContext appCntx = (GXConsoleApplicationContext) appContext;
				
		// The output name is read through the overridable getter on each call, e.g. "Out" by
		// default, and the matching child of the result's structures is returned.
		return (appCntx
					.runWeb(webProc.getDescriptor(), webProc.getFlowRoot(), input).getStructures().getFirstChildByName(getOutputStructureTitle()));
	}

	/**
	 * @return the output structure title
	 */
	protected String getOutputStructureTitle() {
		return OUTPUT_STRUCTURE_TITLE;
	}

	@Override
	protected GXIEntityType getType() {
		
		return GXWebProcedureType.instance();
	}
}
