/*
 * Contract for test-source generators: template and class names, template loading, substitution
 * arguments, saving, and whether generation always restarts from the template.
 */
package tests.com.norsaro.applinx.server.designtime.entities.procedure.junit.generator;

import java.io.IOException;
import java.util.Map;

public interface GXITestGenerator {
	public void generate() throws IOException;
	public String getTemplateName();
	public String loadTemplate() throws IOException;
	String getClassName();
	void save(String content, String fileName) throws IOException;
	Map<String,String> getArgs();
	
	boolean isBasedOnTemplate();
}
