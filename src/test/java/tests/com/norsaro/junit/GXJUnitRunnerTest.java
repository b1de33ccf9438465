/*
 * Runs a small suite through GXJUnitRunner, with a filter file, a spreadsheet path and the
 * continuous-build flag set as system properties. It then checks the run result, the spreadsheet
 * written as HTML tables, and the XML report written beside it. Cases covers a pass, a fail, an
 * ignore, exclusion by run type and by method name, and a test without @GXTest. ReportSuite wraps
 * Cases in a unit-test group. GXSuiteRuns.run gives the runner new listeners so each report is
 * written only for this run. The properties are cleared after the test.
 */
package tests.com.norsaro.junit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Assert;
import org.junit.Ignore;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runners.Suite.SuiteClasses;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tests.com.norsaro.junit.GXRunAll.GXTestRunType;
import tests.com.norsaro.junit.GXStatus.GXStatusType;
import tests.com.norsaro.junit.GXTest.GXDeveloper;
import tests.com.norsaro.junit.GXTestGroup.TestGroupType;

/** A suite run by JUnitCore through GXJUnitRunner, its exclusion filter and both reports. */
public class GXJUnitRunnerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Run only through ReportSuite; the two filtered methods fail if the filter lets them through.
	 */
	public static class Cases {
		@org.junit.Test
		@GXTest(id = "T1", description = "passes <ok>", owner = GXDeveloper.avdi)
		@GXStatus(type = GXStatusType.STABLE)
		public void passStable() {
		}

		@org.junit.Test
		@GXTest(id = "T2", description = "fails", owner = GXDeveloper.dgke)
		@GXStatus(type = GXStatusType.BETA)
		public void failBeta() {
			Assert.fail("boom");
		}

		@Ignore("later")
		@org.junit.Test
		@GXTest(id = "T3", description = "ignored", owner = GXDeveloper.neha)
		@GXStatus(type = GXStatusType.ONLINE)
		public void ignoredOnline() {
		}

		@org.junit.Test
		@GXTest(id = "T4", description = "nightly only", owner = GXDeveloper.or)
		@GXRunAll(type = GXTestRunType.NIGHTLY)
		@GXStatus(type = GXStatusType.STABLE)
		public void filteredNightly() {
			Assert.fail("filtered by run type, must not run");
		}

		@org.junit.Test
		@GXTest(id = "T5", description = "by name", owner = GXDeveloper.or)
		@GXStatus(type = GXStatusType.BETA)
		public void filteredByMethod() {
			Assert.fail("filtered by name, must not run");
		}

		@org.junit.Test
		public void withoutId() {
		}
	}

	/**
	 * The body is empty; the annotations name the runner, the class it runs and the test group.
	 */
	@RunWith(GXJUnitRunner.class)
	@SuiteClasses(Cases.class)
	@GXTestGroup(testGroupType = TestGroupType.unittest)
	public static class ReportSuite {
	}

	@After
	public void clearProperties() {
		System.clearProperty("tests.com.softwareag.applinx.report");
		System.clearProperty("tests.com.softwareag.applinx.junit.filter");
		System.clearProperty("tests.continuous.build");
	}

	@Test
	public void suiteRunWritesFilteredSpreadsheetAndOneXmlDocument() throws Exception {
		File filter = tmp.newFile("filter.properties");
		Files.write(filter.toPath(), ("FILTER_ANNOTATIONS_RUN_ALL=nightly\n"
				+ "FILTER_METHODS=" + Cases.class.getName() + ".filteredByMethod\n").getBytes(StandardCharsets.ISO_8859_1));
		System.setProperty("tests.com.softwareag.applinx.junit.filter", filter.getPath());
		File xls = new File(tmp.getRoot(), "testsLog.xls");
		System.setProperty("tests.com.softwareag.applinx.report", xls.getPath());
		System.setProperty("tests.continuous.build", "true");

		Result result = GXSuiteRuns.run(ReportSuite.class);
		// Of six methods, T4 and T5 are filtered and T3 is ignored, which leaves three runs; only
		// failBeta fails.
		assertEquals("passStable, failBeta, withoutId", 3, result.getRunCount());
		assertEquals(1, result.getFailureCount());
		assertEquals(1, result.getIgnoreCount());

		String sheet = new String(Files.readAllBytes(xls.toPath()));
		assertTrue(sheet.contains("=COUNTIF(D:D,\"Stable\") - COUNTIF(E:E, \"IgnoreStable\")"));
		assertTrue(sheet.contains("=COUNTIF(E:E,\"PassStable\")"));
		assertTrue(sheet.contains("=SUM(B4:B6)"));
		assertRow(sheet, "T1", "<tr>", "passes &lt;ok&gt;", "Pass", "PassStable", "avdi", Cases.class.getName() + ".passStable");
		assertRow(sheet, "T2", "<tr style=\"color:red\">", "Fail", "FailBeta", "boom", "dgke");
		assertRow(sheet, "T3", "<tr style=\"color:gray\">", "Ignore", "IgnoreOnline", "later", "neha");
		assertFalse("filtered tests and tests without @GXTest have no row",
				sheet.contains("<td>T4</td>") || sheet.contains("<td>T5</td>") || sheet.contains("withoutId"));
		// Splitting on the table tag gives one piece more than there are tables. The five tables
		// are the rows for T1 to T3 plus two header tables.
		assertEquals("header tables plus one table per row", 5, sheet.split("<table border=1>").length - 1);

		// JUnitCore fires testRunFinished again after the runner: the file must stay one document.
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(tmp.getRoot(), "ReportSuiteReport.xml"));
		Element root = doc.getDocumentElement();
		assertEquals("BuildResult", root.getTagName());
		// TotalTests 4 is pass 2 (passStable and withoutId), fail 1 and ignore 1. Filtered tests
		// count only under TotalFiltered, so TotalStable is 1 although T4 is stable, and TotalBeta
		// is 1 although T5 is beta. TotalOnline is 0 even with ignored T3.
		String[][] totals = { { "TotalTests", "4" }, { "TotalPass", "2" }, { "TotalFail", "1" }, { "TotalIgnore", "1" },
				{ "TotalFiltered", "2" }, { "TotalStable", "1" }, { "StablePass", "1" }, { "StableFail", "0" },
				{ "TotalBeta", "1" }, { "BetaPass", "0" }, { "BetaFail", "1" }, { "TotalOnline", "0" } };
		for (String[] total : totals) {
			assertEquals(total[0], total[1], text(root, total[0]));
		}
		NodeList results = root.getElementsByTagName("TestResult");
		java.util.List<String> executions = new java.util.ArrayList<String>();
		for (int i = 0; i < results.getLength(); i++) {
			Element r = (Element) results.item(i);
			executions.add(text(r, "ID") + "=" + text(r, "Execution") + "/" + text(r, "ExecutionStatus"));
		}
		// Sorted so that the check does not depend on the order of TestResult elements in the
		// document.
		java.util.Collections.sort(executions);
		assertEquals("[T1=Pass/PassStable, T2=Fail/FailBeta, T3=Ignore/IgnoreOnline, T4=Filtered/FilteredStable, "
				+ "T5=Filtered/FilteredBeta]", executions.toString());
	}

	/**
	 * Requires exactly one descendant with the tag, so a repeated element fails the check instead
	 * of the first one being read.
	 */
	private static String text(Element parent, String tag) {
		NodeList nodes = parent.getElementsByTagName(tag);
		assertEquals(tag, 1, nodes.getLength());
		return nodes.item(0).getTextContent().trim();
	}

	/**
	 * Finds the table piece that holds the id's cell and checks that it opens with the expected
	 * row tag (red for a fail, gray for an ignore) and holds every given cell. Fails if no piece
	 * has the id.
	 */
	private static void assertRow(String sheet, String id, String rowStart, String... cells) {
		for (String table : sheet.split("<table border=1>")) {
			if (table.contains("<td>" + id + "</td>")) {
				assertTrue(table, table.startsWith("\n" + rowStart));
				for (String cell : cells) {
					assertTrue(id + " lacks " + cell + ": " + table, table.contains("<td>" + cell + "</td>"));
				}
				return;
			}
		}
		Assert.fail("no row " + id + " in " + sheet);
	}
}
