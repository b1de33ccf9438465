/*
 * Tests the exclusion filter built from a properties file named by a system property. Tests whose
 * @GXStatus or @GXRunAll type is listed are dropped, and so are methods or whole classes listed by
 * name. Annotated no-op methods of this class give test descriptions real annotations. Each test
 * writes the file, sets the property, builds a filter and compares a string of "name+" or "name-"
 * shouldRun results. The property is cleared after each test.
 */
package tests.com.norsaro.junit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.Description;

import tests.com.norsaro.junit.GXRunAll.GXTestRunType;
import tests.com.norsaro.junit.GXStatus.GXStatusType;

/** The exclusion filter's criteria, its untrimmed entries and a missing file. */
public class GXExclusionFilterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * These three methods are not JUnit tests; they exist only so test() can copy their
	 * annotations into descriptions.
	 */
	@GXStatus(type = GXStatusType.STABLE_ONLINE)
	public void stableOnline() {
	}

	@GXStatus(type = GXStatusType.STABLE)
	@GXRunAll(type = GXTestRunType.CONTINUOUS)
	public void stableContinuous() {
	}

	@GXRunAll(type = GXTestRunType.NIGHTLY)
	public void nightly() {
	}

	@After
	public void clearProperty() {
		System.clearProperty("tests.com.softwareag.applinx.junit.filter");
	}

	/**
	 * Null content leaves the file unwritten, and since the temporary folder is new for each test,
	 * the filter is pointed at a path with no file.
	 */
	private GXExclusionFilter filter(String content) throws Exception {
		File file = new File(tmp.getRoot(), "filter.properties");
		if (content != null) {
			Files.write(file.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
		}
		System.setProperty("tests.com.softwareag.applinx.junit.filter", file.getPath());
		return new GXExclusionFilter(Description.createSuiteDescription("suite"));
	}

	/**
	 * Finds a public method of this class by name, with the last match winning. A name with no
	 * such method, such as a.B.one, gives a description with no annotations.
	 */
	private static Description test(String className, String method) throws Exception {
		java.lang.reflect.Method m = null;
		for (java.lang.reflect.Method candidate : GXExclusionFilterTest.class.getMethods()) {
			if (candidate.getName().equals(method)) {
				m = candidate;
			}
		}
		return Description.createTestDescription(className, method,
				m == null ? new java.lang.annotation.Annotation[0] : m.getAnnotations());
	}

	/**
	 * Appends "+ " for each description shouldRun passes and "- " for each it drops; the trim
	 * removes the final space.
	 */
	private static String runs(GXExclusionFilter filter, Description... descriptions) {
		StringBuilder sb = new StringBuilder();
		for (Description d : descriptions) {
			sb.append(d.getMethodName()).append(filter.shouldRun(d) ? "+ " : "- ");
		}
		return sb.toString().trim();
	}

	@Test
	public void statusRunTypeAndMethodEntries() throws Exception {
		String cls = getClass().getName();
		// The values differ in case from the enum names (stable_online, Nightly), yet both tests
		// are dropped, so these entries match regardless of case.
		GXExclusionFilter f = filter("FILTER_ANNOTATIONS_STATUS=stable_online\nFILTER_ANNOTATIONS_RUN_ALL=Nightly\n"
				+ "FILTER_METHODS=a.B.one;a.C.*\n");
		assertEquals("stableOnline- stableContinuous+ nightly-", runs(f, test(cls, "stableOnline"),
				test(cls, "stableContinuous"), test(cls, "nightly")));
		// a.C.* drops every method of a.C, but "a.c" still runs, so class names in method entries
		// are compared case-sensitively.
		assertEquals("one- two+ any- any+", runs(f, test("a.B", "one"), test("a.B", "two"), test("a.C", "any"), test("a.c", "any")));
		assertEquals("a whole class entry drops the class too", false, f.shouldRun(Description.createSuiteDescription("a.C")));
	}

	@Test
	public void entriesAreNotTrimmed() throws Exception {
		// The values after "; " keep their leading space and match nothing, so a.B.two and the
		// Stable test still run.
		GXExclusionFilter f = filter("FILTER_ANNOTATIONS_STATUS=Beta; Stable\nFILTER_METHODS=a.B.one; a.B.two\n");
		assertEquals("one- two+ stableContinuous+", runs(f, test("a.B", "one"), test("a.B", "two"),
				test(getClass().getName(), "stableContinuous")));
	}

	@Test
	public void missingFileFiltersNothing() throws Exception {
		GXSuiteRuns.LogCapture log = new GXSuiteRuns.LogCapture();
		try {
			// With no file, every test runs and exactly one log line says that no filtering will
			// occur.
			GXExclusionFilter f = filter(null);
			assertEquals("nightly+ stableOnline+", runs(f, test(getClass().getName(), "nightly"), test(getClass().getName(), "stableOnline")));
			assertTrue(log.lines.toString(), log.count("no filtering will occur") == 1);
		} finally {
			log.close();
		}
	}
}
