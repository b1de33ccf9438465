package tests.com.norsaro.applinx.server.designtime.entities.procedure;

import com.norsaro.applinx.baseobject.GXConnectionException;
import com.norsaro.applinx.baseobject.GXGeneralException;
import com.norsaro.applinx.baseobject.GXPathException;
import com.norsaro.applinx.common.designtime.exceptions.GXDesignTimeException;
import com.norsaro.applinx.common.designtime.model.entity.procedure.GXFlowProcedureEntity;
import com.norsaro.util.mappings.GXElement;

import java.util.Map;

/**
 * Common entry for running a design-time procedure from tests. The input can be given as a
 * path-value map, as XML, or as a ready element.
 */
public interface GXProcedureExecutor {

	/**
	 * This method runs the procedure with the args of the map provided and
	 * answers the args in the map provided if they exist in the output.
	 * 
	 * @param inpArgs
	 *            The input args in a map path - value where the path is the path
	 *            of the arg in the input structure.
	 * @param outArgs
	 *            The output args in a map path - value where the path is the
	 *            path of the arg in the output structure.
	 * @return The map of output args
	 */
	public Map<String, Object> runProcedure(Map<String, Object> inpArgs,
			Map<String, Object> outArgs) throws GXConnectionException,
			GXPathException, GXGeneralException, GXDesignTimeException;

	/**
	 * Same as the three-argument form with a null element name.
	 */
	public Map<String, Object> runProcedure(String xml,
			Map<String, Object> outArgs) throws Exception;

	public Map<String, Object> runProcedure(String xml,
			Map<String, Object> outArgs, String elementName) throws Exception;

	/**
	 * Runs with a prepared input element and returns the raw output element.
	 */
	public GXElement runProcedure(GXElement input)
			throws GXConnectionException, GXPathException, GXGeneralException,
			GXDesignTimeException;

	/**
	 * Returns the entity used to build inputs and run the procedure.
	 */
	public GXFlowProcedureEntity getProcedureEntity()
			throws GXDesignTimeException;
}
