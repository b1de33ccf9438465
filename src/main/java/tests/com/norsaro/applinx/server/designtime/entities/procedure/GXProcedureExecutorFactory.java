/*
 * Chooses an executor class from the runtime class of an entity type. Flow, path, program and web
 * procedure types each map to their own executor. Any other type, including null, is rejected with
 * an IllegalArgumentException that names the procedure.
 */
package tests.com.norsaro.applinx.server.designtime.entities.procedure;

import com.norsaro.applinx.common.designtime.model.GXIApplicationContext;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntityType;
import com.norsaro.applinx.common.designtime.model.entity.type.GXFlowProcedureType;
import com.norsaro.applinx.common.designtime.model.entity.type.GXPathProcedureType;
import com.norsaro.applinx.common.designtime.model.entity.type.GXProgramProcedureType;
import com.softwareag.applinx.web.api.entity.GXWebProcedureType;

import java.util.Map;

public class GXProcedureExecutorFactory {
	public static GXProcedureExecutor getProcedureExecutor(GXIEntityType type, String procName,
			GXIApplicationContext application) {
		
		if (type instanceof GXFlowProcedureType){
			return new GXFlowProcedureExecutor(application, procName);
		
		} else if (type instanceof GXPathProcedureType){
			return new GXPathProcedureExecutor(application, procName);
		
		} else if (type instanceof GXProgramProcedureType){
			return new GXProgramProcedureExecutor(application, procName);
		
		} else if (type instanceof GXWebProcedureType){
			return new GXWebProcedureExecutor(application, procName);
		} 
		
		throw new IllegalArgumentException("Running the entity with name:" + procName + " of type: " + type + " is illegal");
	}
	
	/**
	 * The data configuration is used only for path procedures. Every other type goes through the
	 * plain overload, and the configuration is not passed on.
	 */
	public static GXProcedureExecutor getProcedureExecutor(Map<String, String> dataConfig,
			GXIEntityType type, String procName,
			GXIApplicationContext application) {
		
		if (type instanceof GXPathProcedureType){
			return new GXPathProcedureExecutor(application, procName, dataConfig);
		}else{
			return getProcedureExecutor(type,procName,application);
		}		
	}		
}
