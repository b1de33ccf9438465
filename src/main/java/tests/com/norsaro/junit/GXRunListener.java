/*
 * Writes the test report as a file of HTML tables under an xls name, which spreadsheet programs
 * open as a sheet. writeHeader emits a summary block of COUNTIF formulas and a column header row.
 * writeReport then appends one single-row table per test, with its cells in the same column order.
 * When the run finishes, the base class writes the report and the stream is closed; unless the
 * continuous-build property is true, the tests and failures are also sent to GXTestsDbReport.
 */
package tests.com.norsaro.junit;

import com.norsaro.util.GXLog;
import com.norsaro.util.GXLog4J;
import com.norsaro.util.GXStringUtil;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Level;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import tests.com.norsaro.GXBasicTestCase;
import tests.com.norsaro.junit.GXStatus.GXStatusType;

public class GXRunListener extends GXAbstractRunListener {

	public GXRunListener() {
		GXLog4J.instance().setPackageLogLevel(GXRunListener.class, Level.ALL);
	}

	protected void writeReport(GXJUnitReport unitReport) {
		writeString("<table border=1>\n");
		String style = "";
		if (unitReport.getExecution() == GXJUnitStatus.FAIL)
			style = " style=\"color:red\"";
		else if (unitReport.getExecution() == GXJUnitStatus.IGNORE)
			style = " style=\"color:gray\"";

		// Failed rows are drawn red and ignored rows gray, while passed and filtered rows keep the
		// default color.
		writeString("<tr" + style + ">\n");
		writeCell(unitReport.getId());
		writeCell(GXStringUtil.htmlEncode(unitReport.getDescription()));
		writeCell(unitReport.getExecution().toString());
		writeCell(GXStringUtil.strNoNull(unitReport.getStatusType()));
		// Column E joins execution and status, for example PassStable or IgnoreStable, so the
		// header formulas can count combinations with a single COUNTIF.
		writeCell(unitReport.getExecution().toString()
				+ GXStringUtil.strNoNull(unitReport.getStatusType()));
		writeCell(GXStringUtil.htmlEncode(unitReport.getComment()));
		writeCell(GXStringUtil.strNoNull(unitReport.getOwner()));
		writeCell(unitReport.getQualifiedName());
		DecimalFormat df = new DecimalFormat("0.000");
		// Runtime is held in milliseconds, so 1234 is written as 1.234 seconds.
		writeCell(df.format(unitReport.getRuntime() / 1000.0));
		writeString("</tr>\n");
		writeString("</table>\n");
	}

	private void writeString(String output) {
		try {
			// Bytes use the platform default charset. A write error is printed, and the report
			// carries on without that text.
			getWriter().write(output.getBytes());
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	protected String getReportName() {
		// The system property named by APPLINX_REPORT_PROPERTY overrides the default testsLog.xls
		// in the report folder.
		return System.getProperty(APPLINX_REPORT_PROPERTY,
				getReportFolder() + File.separator + "testsLog.xls");
	}

	@Override
	protected void writeHeader(Result result) {

		writeString("<table border=1>");
		// First row
		writeString("<tr>");

		writeCell("Total stable:");
		// Counts Stable in column D minus IgnoreStable in column E. The exact match on Stable
		// leaves out Stable_Online rows.
		writeCell("=COUNTIF(D:D,\"" + GXStatusType.STABLE
				+ "\") - COUNTIF(E:E, \"" + GXJUnitStatus.IGNORE + GXStatusType.STABLE + "\")");
		writeRowEndStart();
		writeCell("Stable pass:");
		writeCell("=COUNTIF(E:E,\"" + GXJUnitStatus.PASS + GXStatusType.STABLE + "\")");
		writeRowEndStart();
		writeCell("Total tests:");
		// The summary rows are 1 Total stable, 2 Stable pass, 3 Total tests, 4 Pass, 5 Fail and 6
		// Ignore, so B4:B6 adds the three outcome counts.
		writeCell("=SUM(B4:B6)");
		writeRowEndStart();
		writeCell(GXJUnitStatus.PASS.toString());
		writeCell("=COUNTIF(C:C,\"" + GXJUnitStatus.PASS + "\")");
		writeRowEndStart();
		writeCell(GXJUnitStatus.FAIL.toString());
		writeCell("=COUNTIF(C:C,\"" + GXJUnitStatus.FAIL + "\")");
		writeRowEndStart();
		writeCell(GXJUnitStatus.IGNORE.toString());
		writeCell("=COUNTIF(C:C,\"" + GXJUnitStatus.IGNORE + "\")");
		writeRowEndStart();
		writeCell("Total tests run time (sec):");
		writeCell("=SUM(I:I)");

		writeString("</tr>");
		writeString("</table>");

		// Second row - Headers
		writeString("<table border=1>");
		writeString("<tr>");
		writeCell("ID");
		writeCell("Description");
		writeCell("Execution");
		writeCell("Status");
		writeCell("ExecutionStatus");
		writeCell("Comment");
		writeCell("Owner");
		writeCell("Qualified Name");
		writeCell("Run time (sec)");
		writeString("</tr>");
		writeString("</table>");
	}

	private void writeCell(String text) {
		writeString("\n\t\t<td>" + GXStringUtil.strNoNull(text) + "</td>\n");
	}

	private void writeRowEndStart() {
		writeString("</tr>\n<tr>\n");
	}

	public void testFailure(Failure failure) throws Exception {
		GXLog.exception(this, failure.getException(),
				"Test has failed: " + failure.getTestHeader());
		GXLog.info(GXBasicTestCase.class,
				"------------------------------------------------------------");
		super.testFailure(failure);
	}

	@Override
	public void testRunFinished(Result result) throws Exception {
		// Copied first: super removes the failed tests from m_tests while writing the report.
		Map<String, GXJUnitReport> tests = new LinkedHashMap<String, GXJUnitReport>(m_tests);
		super.testRunFinished(result);
		if (getWriter() != null)
			getWriter().close();
		// Boolean.getBoolean is true only when the property is set to true (ignoring case), so an
		// unset property means the database report is sent.
		boolean isContinuousBuild = Boolean.getBoolean(CONTINUOUS_BUILD);
		if (!isContinuousBuild)
			GXTestsDbReport.reportTests(tests, result.getFailures());
	}

}
