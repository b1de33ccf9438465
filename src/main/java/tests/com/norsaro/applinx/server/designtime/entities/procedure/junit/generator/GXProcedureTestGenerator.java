/*
 * Generates one test class per procedure in the "<app>.procedure" package, named after the
 * procedure with the "ProcTest" suffix. It fills the application, procedure and folder-path
 * placeholders on top of the base class and package placeholders.
 */
package tests.com.norsaro.applinx.server.designtime.entities.procedure.junit.generator;

import java.util.Map;

public class GXProcedureTestGenerator extends GXAbstractTestGenerator {
		
	protected static final String FOLDERPATH_PLACE_HOLDER = "<~FOLDER_PATH~>";
	protected static final String PROCEDURE_PLACE_HOLDER = "<~PROCEDURE_NAME~>";
	protected static final String APPLICATION_PLACE_HOLDER = "<~APPLICATION_NAME~>";
	protected static final String TEMPLATE_CLASS_NAME="GXTemplateProcTest";
	protected static final String SUFIX_CLASS_NAME="ProcTest";
	protected static final String PROCEDURE_PACKAGE = "procedure";
	
	
	private String proc;
	private String folderPath;
	
	public GXProcedureTestGenerator(String appName, String procName, String folderlocation,String targetDir){
		super(appName,targetDir);
		proc = procName;
		folderPath = folderlocation;
	}

	public String getTemplateName() {
		return TEMPLATE_CLASS_NAME;
	}
	
	public String getClassName() {
		// For example, procedure "X" gives class "XProcTest".
		return proc + SUFIX_CLASS_NAME;
	}
	
	@Override
	protected String getClassPackage(){
		// For example, application "Demo" gives package "Demo.procedure".
		return super.getClassPackage() + "." + PROCEDURE_PACKAGE ;
	}
	
	@Override
	public Map<String, String> getArgs() {
		args = super.getArgs();
		args.put(APPLICATION_PLACE_HOLDER, app);
		args.put(PROCEDURE_PLACE_HOLDER, proc);
		args.put(FOLDERPATH_PLACE_HOLDER, folderPath);
		return args;
	}

	public boolean isBasedOnTemplate() {
		// Always true, so an existing test file is overwritten with freshly substituted template
		// text on each generate().
		return true;
	}

}
