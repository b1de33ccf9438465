/*
 * Runs a named procedure through an application context and accepts one of three inputs: a ready
 * element, an XML string parsed against the flow root's schema, or a map of values keyed by path.
 * Each public entry first requires a console application context. It then finds the procedure
 * entity by procName and the type the subclass gives, builds the input element and delegates to
 * the subclass's execute. Map results are read back from the output by the same kind of path keys.
 */
package tests.com.norsaro.applinx.server.designtime.entities.procedure;

import com.norsaro.applinx.baseobject.GXConnectionException;
import com.norsaro.applinx.baseobject.GXGeneralException;
import com.norsaro.applinx.baseobject.GXPathException;
import com.norsaro.applinx.common.designtime.exceptions.GXDesignTimeException;
import com.norsaro.applinx.common.designtime.model.GXIApplicationContext;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntity;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntityDescriptor;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntityType;
import com.norsaro.applinx.common.designtime.model.entity.procedure.GXFlowProcedureEntity;
import com.norsaro.applinx.server.utilities.GXConsoleApplicationContext;
import com.norsaro.util.mappings.GXElement;
import com.norsaro.util.mappings.GXMappingUtils;
import com.norsaro.util.mappings.GXSchemaElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class GXAbstractProcedureExecutor implements GXProcedureExecutor {

	/**
	 * Used both to look up the entity descriptor by procName and, once subclasses cast it to a
	 * console context, to run the procedure.
	 */
	protected GXIApplicationContext appContext;

	protected String procName;

	public GXAbstractProcedureExecutor(GXIApplicationContext appContext,
			String procName) {
		this.appContext = appContext;
		this.procName = procName;
	}

  /**
   * {@inheritDoc}
     */
	@Override
	public GXElement runProcedure(GXElement input)
			throws GXConnectionException, GXPathException, GXGeneralException,
			GXDesignTimeException {
		// Only a console application context can run procedures, so any other context fails before
		// the input is touched; the message names the procedure.
		if (!(appContext instanceof GXConsoleApplicationContext)) {
			throw new GXDesignTimeException("Problem while run flow: "
					+ procName, null);
		}
		
		return execute(input);	
	}
			
	/**
   * {@inheritDoc}
     */
	@Override
	public Map<String, Object> runProcedure(String xml,
			Map<String, Object> outArgs) throws Exception {

		return runProcedure(xml, outArgs, null);
	}	
	
  /**
   * {@inheritDoc}
     */
	@Override
	public Map<String, Object> runProcedure(String xml,
			Map<String, Object> outArgs, String elementName) throws Exception {		
		
		if (!(appContext instanceof GXConsoleApplicationContext)) {
			throw new GXDesignTimeException("Problem while run flow: "
					+ procName + " with args: " + xml, null);
		}	
		
		GXFlowProcedureEntity flow = getProcedureEntity();

		// The schema is fetched for the flow root's id, with the root's name prefixed by an
		// underscore, e.g. a root named Main gives "_Main". The XML is then parsed against it with
		// elementName, which is null when the two-argument overload is used.
		GXSchemaElement fetchSchema = flow.fetchSchema(true, flow.getFlowRoot()
				.getId(), "_" + flow.getFlowRoot().getName(), true);

		GXElement input = GXMappingUtils.instance().createElementFromXml(fetchSchema,
				xml, elementName);	
		
		GXElement output = execute(input);
		
		// Unlike the map-input overload, this converts the whole output to a map, and outArgs is
		// not consulted.
		return output.toMap();
	}
  /**
   * {@inheritDoc}
     */
	@Override
	public Map<String, Object> runProcedure(Map<String, Object> inpArgs,
			Map<String, Object> outArgs) throws GXConnectionException, GXPathException, GXGeneralException, GXDesignTimeException {

		if (!(appContext instanceof GXConsoleApplicationContext)) {
			throw new GXDesignTimeException("Problem while run flow: "
					+ procName + " with args: " + inpArgs, null);
		}

		GXFlowProcedureEntity flow = getProcedureEntity();

		// The input element is built from the flow root's input schema and filled from the map
		// before execution.
		GXElement output = execute(assignInputArgs(flow, inpArgs));

		return extractResult(output, outArgs);

	}

  /**
   * {@inheritDoc}
     */
	@Override
	public GXFlowProcedureEntity getProcedureEntity() throws GXDesignTimeException {
		// The descriptor is found by procName and the subclass's type, and whatever entity it
		// fetches is cast to a flow procedure entity.
		return (GXFlowProcedureEntity) getEntity(getType());
	}
	
	/**
	 * Subclasses run the prepared input and return the output element; the public entry points
	 * have already checked the context type.
	 */
	protected abstract  GXElement execute(GXElement input)
			throws GXConnectionException, GXPathException, GXGeneralException,
			GXDesignTimeException;
	
	protected abstract GXIEntityType getType();
	
	protected GXIEntity getEntity(GXIEntityType type) throws GXDesignTimeException {

		GXIEntityDescriptor desc = getEntityDescriptor(type);

		// Yields null when no descriptor matches both the name and the type.
		return desc == null ? null : desc.fetchEntity();
	}
	
	protected GXIEntityDescriptor getEntityDescriptor(GXIEntityType type) throws GXDesignTimeException {
	
		return appContext.getEntityDescriptorByName(procName, new GXIEntityType[] { type });
	}

	private GXElement assignInputArgs(GXFlowProcedureEntity proc, Map<String, Object> inpArgs) {

		GXSchemaElement inputSchema = proc.getFlowRoot().getInput();
		// Creates the full element tree for the input schema so the path walks below can reach
		// nested children.
		GXElement input = inputSchema.createElementRecursive();
		
		if (inpArgs == null){
			return input;
		}

		// Each key is a "/"-separated path into the input; an empty segment selects the first child
		GXElement e = null;
		for (String inpArg:inpArgs.keySet()) {		
			if (inpArg == null){
				// A null key sets the value of the input's first child.
				e = input.getElementAt(0);
			}else{
				e = input;
				// For key "Customer/Id" the walk goes from input to child Customer, then to its
				// child Id. A key "/Id" splits into "" and "Id", so it first takes child 0 and
				// then Id.
				for (String arg : inpArg.split("/")) {
					if (arg.length() == 0){
						e = e.getElementAt(0);	
					}else{
						e = e.getFirstChildByName(arg);
					}
				}
			}
		    // The value is stored as given, without conversion.
		    e.setValue(inpArgs.get(inpArg));
		}

		return input;
	}
	
	/**
	 * Returns null when output is null. Otherwise each outArgs key is looked up as a "/"-separated
	 * path into output, as the input keys are, and its value is stored as a string.
	 */
	private Map<String, Object> extractResult(GXElement output, Map<String, Object> outArgs) {
		
		Map<String, Object> result = null;
		if (output != null) {
			result = new HashMap<String, Object>();			
			for (Map.Entry<String , Object> outArg:outArgs.entrySet()){
				GXElement e = output;
				// A List-valued entry first gets an empty list under its key; a successful lookup
				// below replaces it with a string.
				if (outArg.getValue() instanceof List){
					result.put(outArg.getKey(), new ArrayList<>());
				}
				for (String arg : outArg.getKey().split("/")) {
					// Once a segment is not found, e stays null for the remaining segments, and
					// the key is then either left out of the result or keeps its empty list.
					if (e != null){
						e = arg.length() == 0 ? e.getElementAt(0) : e.getFirstChildByName(arg);
					}
				}
				if (e != null){
				// The stored value is the element value's toString(), so every key found in the
				// output maps to a String.
				result.put(outArg.getKey(), e.getValue().toString());
				}								
			}
		}
		
		return result;
	}	
}
