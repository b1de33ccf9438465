/*
 * Builds a Java test source file from a text template and writes it under a target directory.
 * generate() first works out the file path, and creates its package directories as a side effect.
 * It then loads the starting text, which is either the template or the existing file, and applies
 * the placeholder substitutions that getArgs returns. The result is saved only when createContent
 * hands back a different String object than the starting text. Subclasses supply the template
 * name, the class name, the substitutions and whether to always start from the template.
 */
package tests.com.norsaro.applinx.server.designtime.entities.procedure.junit.generator;

import com.norsaro.util.GXFileUtil;
import com.norsaro.util.GXStringUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public abstract class GXAbstractTestGenerator implements GXITestGenerator {
	
	protected static final String CLASS_EXT = ".class";
	protected static final String JAVA_EXT = ".java";
	/**
	 * Templates are looked up by file name, e.g. "GXTemplateProcTest.java.resource".
	 */
	protected static final String RESOURCE_EXT = JAVA_EXT + ".resource";
	protected static final String nl = System.getProperty("line.separator");
	protected static final String IMPORT = "import ";
	protected static final char SEP_CHAR = File.separatorChar;
	protected static final String  PACKAGE_PLACE_HOLDER= "<~PACKAGE~>";
	
	/**
	 * Text before substitution; shouldSave compares it with content by reference, not by value.
	 */
	protected String baseContent = null;
	protected String content = null;
	protected String trgDir = null;
	protected String app = null;
	protected Map<String,String> args = null;
	
	
	public GXAbstractTestGenerator(String appName,String targetDir) {
		app = appName;
		trgDir = targetDir;
	}
	
	/* (non-Javadoc)
	 * @see tests.com.norsaro.applinx.server.designtime.entities.procedure.junit.generator.GXITestGenerator#generate()
	 */
	public void generate() throws IOException {
		// The path comes first because getBaseContent checks whether a file already exists there.
		String testFilePath = getTestFilePath();
		baseContent = getBaseContent(testFilePath);
		content = createContent();
		if(shouldSave()){
			save(content,testFilePath);
		}
		
	}
	
	private String getTestFilePath(){
		StringBuilder sb = new StringBuilder(trgDir);
		// trgDir must be non-empty: with an empty string this becomes charAt(-1) and throws.
		if (sb.charAt(trgDir.length()-1) != SEP_CHAR){
			sb.append(SEP_CHAR);
		}
		sb.append(GXStringUtil.replaceAll(getClassPackage(),".",File.separator));	
		File dir = new File(sb.toString());
		// mkdirs returns false for an existing directory as well, so failure is reported only if
		// the directory still does not exist afterwards.
		if(!dir.mkdirs() && !dir.exists()){
			throw new RuntimeException("Cannot create directory: " + dir.getPath());
		}
		// For example, trgDir "/out", package
		// "Demo.procedure" and class "XProcTest" give "/out/Demo/procedure/XProcTest.java" on
		// Unix.
		return dir.getPath()+ SEP_CHAR +getClassName()+JAVA_EXT;
	}
	
	protected String getBaseContent(String testFilePath) throws IOException {
		// An existing file is used as the starting text only when the subclass is not
		// template-based.
		return isBasedOnTemplate() || !(new File(testFilePath).exists()) ? loadTemplate() : GXFileUtil.readEntireFile(testFilePath);
	}

	protected String createContent(){
		String newContent = new String(baseContent);
		// String.replaceAll treats each key as a regular expression and each value as a
		// replacement string; HashMap order is unspecified, so no substitution may depend on
		// another having run first.
		for (Map.Entry<String, String> entry : getArgs().entrySet()){
			newContent = newContent.replaceAll(entry.getKey(), entry.getValue());
		}
		return newContent;
	}

	protected File findTemplate(final String templateFile){
		 File searchDir = new File(URI.create(ClassLoader.getSystemResource(".").toString()));
		 
		 // The first filter matches the template's file name ignoring case; the second lets the
		 // search go through readable directories.
		 return GXFileUtil.findFile(searchDir,new FileFilter(){

			public boolean accept(File file) {
				return file.isFile() && file.getName().equalsIgnoreCase(templateFile);
			}
			 
		 },new FileFilter(){
			public boolean accept(File file) {
				return file.isDirectory() && file.canRead();
			}
		 });
	}
	
	/* (non-Javadoc)
	 * @see tests.com.norsaro.applinx.server.designtime.entities.procedure.junit.generator.GXITestGenerator#loadTemplate()
	 */
	public String loadTemplate() throws IOException{
		File file = findTemplate(getTemplateName() + RESOURCE_EXT);
		if (file == null){
			throw new RuntimeException("Cannot find template file: " + getTemplateName() + JAVA_EXT);
		}
		return GXFileUtil.readEntireFile(file.getAbsolutePath());
	}
	

	public void save(String content,String fileName) throws IOException {
		GXFileUtil.saveToFile(fileName,content);
	}
	
	/* (non-Javadoc)
	 * @see tests.com.norsaro.applinx.server.designtime.entities.procedure.junit.generator.GXITestGenerator#getArgs()
	 */
	public Map<String, String> getArgs() {
		// A fresh map is built on each call. Mapping the template name to the class name renames
		// the template's own class, e.g. "GXTemplateProcTest" to "XProcTest".
		args = new HashMap<String,String>();
		args.put(getTemplateName(), getClassName());
		args.put(PACKAGE_PLACE_HOLDER, getClassPackage());
		return args;
	}
	
	protected String getClassPackage(){
		return app;
	}
	
	private boolean shouldSave(){
		// The base createContent always builds a new String, so it always saves; an override that
		// returns baseContent itself skips the write.
		return baseContent != content; 
	}
}
