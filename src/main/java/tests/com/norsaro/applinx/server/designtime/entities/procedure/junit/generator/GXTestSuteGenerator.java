/*
 * Maintains one test-suite source file per application and adds a given test class to it. It
 * starts from the existing suite file when there is one, otherwise from the suite template. When
 * the class is not yet listed, it adds an import line and appends the class to the list of
 * ".class" entries.
 */
package tests.com.norsaro.applinx.server.designtime.entities.procedure.junit.generator;

import com.norsaro.util.GXStringUtil;

import java.util.Map;
import java.util.regex.Pattern;

public class GXTestSuteGenerator extends GXAbstractTestGenerator {
	
	protected static final String TEMPLATE_CLASS_NAME="GXTemplateAppTestSuite";
	protected static final String SUFIX_CLASS_NAME="AppTestSuite";
	protected static final String TEST_CALSS_HOLDER = "<~TEST_CLASS~>";
	
	protected String testPackage = null;
	protected String testClassName = null;
	protected String testSimpleName = null;
	
	/**
	 * className must be fully qualified: with no dot, lastIndexOf gives -1 and substring(0,-1)
	 * throws. "Demo.procedure.XProcTest" splits into "Demo.procedure" and "XProcTest".
	 */
	public GXTestSuteGenerator(String appName,String className,String targetDir){
		super(appName,targetDir);
		testClassName = className;
		int idx = testClassName.lastIndexOf(".");
		testPackage = testClassName.substring(0,idx);
		testSimpleName = testClassName.substring(idx+1);
	}

	public String getTemplateName() {
		return TEMPLATE_CLASS_NAME;
	}
	
	public String getClassName() {
		return app + SUFIX_CLASS_NAME;
	}
	
	@Override
	public Map<String, String> getArgs() {
		args = super.getArgs();
		args.put(TEST_CALSS_HOLDER,testSimpleName +CLASS_EXT);
		return args;
	}
	
	@Override
	protected String createContent(){
		// Returning baseContent itself makes shouldSave see the same reference, so an already
		// listed test leaves the file untouched.
		if (contains()){
			return baseContent;
		}
		content = super.createContent();
		addTest();
		return content;
	}

	/**
	 * The second check is needed because substituting into a fresh template already puts the class
	 * name in place of the test-class placeholder.
	 */
	protected void addTest(){
		if (!getClassPackage().equals(testPackage)){
			// The text goes right after the last "import ", so "import a.B;" becomes "import
			// Demo.procedure.XProcTest;" followed by a new line and "import a.B;".
			insert(IMPORT,testClassName + ";" + nl + IMPORT );
		}
		String className = testSimpleName +CLASS_EXT;
		if (!Pattern.compile("\\b" + Pattern.quote(className)).matcher(content).find()){
			// After the last ".class", e.g. "Foo.class" becomes "Foo.class," then a new line, a
			// tab and "XProcTest.class".
			insert(CLASS_EXT,"," + nl + "\t" + className);
		}
	}
	
	protected void insert(String placeHolder, String insertion) {
		int idx = content.lastIndexOf(placeHolder);
		String s = content.substring(idx + placeHolder.length());
		StringBuffer sb = new StringBuffer(s);
		sb.insert(0,insertion);
		// The tail after the placeholder is swapped for insertion plus tail through a whole-text
		// replace, so an identical tail earlier in the text would also change.
		content = GXStringUtil.replaceAll(content,s,sb.toString());
	}

	protected boolean contains() {
		// Only a whole class name counts: "XAlphaTest.class" does not list "AlphaTest.class".
		return Pattern.compile("\\b" + Pattern.quote(testSimpleName +CLASS_EXT)).matcher(baseContent).find();
	}

	public boolean isBasedOnTemplate() {
		return false;
	}
}
