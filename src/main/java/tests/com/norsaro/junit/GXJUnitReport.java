/*
 * Builds a report row for one finished JUnit test from its Description. The display name is parsed
 * into a class-qualified name, and the GXTest, GXStatus and Ignore annotations supply the id,
 * owner, description, stability status and ignore reason. Outcome, runtime, group and comment come
 * from the caller. Missing annotations yield empty strings, a null owner or BETA status rather
 * than an error.
 */
package tests.com.norsaro.junit;

import org.junit.Ignore;
import org.junit.runner.Description;

import tests.com.norsaro.junit.GXStatus.GXStatusType;
import tests.com.norsaro.junit.GXTest.GXDeveloper;
import tests.com.norsaro.junit.GXTestGroup.TestGroupType;

public class GXJUnitReport {

	private String m_id;
	private GXDeveloper m_owner;
	private GXJUnitStatus m_execution;
	private String m_description;
	private String m_qualifiedName;
	private String m_comment;
	private long m_runtime;
	private GXStatusType m_statusType;
	private TestGroupType m_groupType;
	private String m_displayName;

	/**
	 * Order matters here: m_qualifiedName must be set before m_id, because the parameter suffix is
	 * cut from it. For example, an id of T12 on a test shown as run[1](pkg.MyTest) gives the id
	 * T12[1].
	 */
	public GXJUnitReport(Description description, GXJUnitStatus execution,
			long runtime, TestGroupType type, String comment) {
		m_displayName = description.getDisplayName();
		m_qualifiedName = extractQualifiedName(description.getDisplayName());
		m_id = getTestId(description) + getParameterizedId(m_qualifiedName);
		m_owner = getTestOwner(description);
		m_description = getTestDescription(description);
		m_comment = comment;
		m_statusType = getStatusType(description);
		m_runtime = runtime;
		m_execution = execution;
		m_groupType = type;
	}

	public String getId() {
		return m_id;
	}

	public GXDeveloper getOwner() {
		return m_owner;
	}

	public GXJUnitStatus getExecution() {
		return m_execution;
	}

	public String getDescription() {
		return m_description;
	}

	public String getDisplayName() {
		return m_displayName;
	}

	public String getQualifiedName() {
		return m_qualifiedName;
	}

	public String getComment() {
		return m_comment;
	}

	public long getRuntime() {
		return m_runtime;
	}

	public GXStatusType getStatusType() {
		return m_statusType;
	}

	public TestGroupType getGroupType() {
		return m_groupType;
	}

	public static String getTestId(Description description) {
		GXTest annotation = description.getAnnotation(GXTest.class);
		if (annotation == null)
			return "";
		return annotation.id();
	}


	private String getTestDescription(Description description) {
		GXTest annotation = description.getAnnotation(GXTest.class);
		if (annotation == null)
			return ""; // No annotation (maybe ignored?)
		return annotation.description();
	}
	
	private GXDeveloper getTestOwner(Description description) {
		GXTest annotation = description.getAnnotation(GXTest.class);
		if (annotation == null)
			return null; // No annotation (maybe ignored?)
		return annotation.owner();
	}

	public static String getIgnoreReason(Description description) {
		Ignore annotation = description.getAnnotation(Ignore.class);
		if (annotation == null)
			return null; // No annotation (maybe ignored?)
		return annotation.value();
	}

	/**
	 * Tests without GXStatus count as BETA, the same value the annotation itself defaults to.
	 */
	private GXStatusType getStatusType(Description description) {
		GXStatus annotation = description.getAnnotation(GXStatus.class);
		if (annotation == null)
			return GXStatusType.BETA; // No annotation (maybe ignored?)
		return annotation.type();
	}

	/**
	 * Display names look like method(class). Everything before the first '(' is the method, and
	 * the last character is dropped as the closing ')'. So run[1](pkg.MyTest) yields
	 * pkg.MyTest.run[1], and a name without '(' yields an empty string.
	 */
	private String extractQualifiedName(String displayName) {
		int bracketIndex = displayName.indexOf("(");
		if (bracketIndex == -1) {
			return "";
		}

		String methodName = displayName.substring(0, bracketIndex);
		String className = displayName.substring(bracketIndex + 1,
				displayName.length() - 1);
		return className + "." + methodName;
	}

	/**
	 * Parameterized runs end in an index such as [1], and the suffix from the first '[' onward is
	 * returned. So pkg.MyTest.run[1] gives [1], and an empty name gives an empty string.
	 */
	private String getParameterizedId(String qualifiedName) {
		if (!qualifiedName.endsWith("]")) { // non-parameterized test
			return "";
		}
		return qualifiedName.substring(qualifiedName.indexOf('['));
	}
}
