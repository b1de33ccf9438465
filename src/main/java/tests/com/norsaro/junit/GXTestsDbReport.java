/*
 * Writes JUnit results into a MySQL table as one transaction. reportTests first checks that it
 * runs on the build machine and that setVersion has supplied a version. It then opens a connection
 * with auto-commit off and walks the reports. For each report it looks up a matching Failure by
 * display name and lets insertTest replace the row keyed by test id and version. Any exception
 * rolls back every row written in the run and is only logged, never rethrown. insertTest works
 * through the static connection, so it can only run while reportTests holds that connection open.
 */
package tests.com.norsaro.junit;

import com.norsaro.util.GXLog;
import com.norsaro.util.GXLog4J;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;
import org.junit.runner.notification.Failure;

public class GXTestsDbReport {
	
	/**
	 * Chooses the alternate test database in reportTests; nothing shown sets it to anything but
	 * false.
	 */
	private static boolean TEST_MODE = false;
	
	private static final String INSERT_TEST_QUERY = "INSERT INTO gx_tests (TestId,Description,Owner,ExecutionStatus,Runtime,Comment,QualifiedName,StatusType,Version,Date,TestType) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
	/**
	 * Removes an earlier row for the same test id and version, so rerunning a version replaces its
	 * rows instead of adding duplicates.
	 */
	private static final String DELETE_TEST_QUERY = "DELETE FROM gx_tests WHERE TestID=? AND Version=?";
	private static final String DB_DRIVER = "com.mysql.jdbc.Driver";
	private static final String CONNECTION_STRING = "jdbc:mysql://db-host.example:3306/trac";
	private static final String CONNECTION_STRING_TEST = "jdbc:mysql://db-host.example:3306/test";
	private static final String DB_USER = "<DB_USER>";
	private static final String DB_PWD = "<DB_PASSWORD>";
	private static final String BUILD_MACHINE = "build-host.example";

	/**
	 * Opened in reportTests, used by every insertTest call, and closed in the finally block of
	 * reportTests.
	 */
	private static Connection m_connection;

	/**
	 * Stays null until setVersion is called, and while it is null reportTests logs an error and
	 * writes nothing. It is both a column of every inserted row and half of the delete key.
	 */
	private static String m_version = null;

	public static void reportTests(Map<String, GXJUnitReport> testsMap, List<Failure> failures) {
		
		GXLog4J.create(Level.INFO);
		
		try {
			// The lowercased host name must contain BUILD_MACHINE; if the name cannot be resolved
			// the report is also skipped after logging.
			String hostName = InetAddress.getLocalHost().getHostName();
			if (!hostName.toLowerCase().contains(BUILD_MACHINE)) {
				GXLog.warning(GXTestsDbReport.class, "The report will not be written to the DB since it was not run from the build machine. Machine name is: " + hostName);
				return; 
			}
		} catch (UnknownHostException ex) {
			GXLog.exception(GXTestsDbReport.class, ex, ex.getMessage());
			return; 
		}
		if (m_version == null) {
			GXLog.error(GXTestsDbReport.class, "Version was not set - required for DB writing");
			return; 
		}
		try {
				
			// The driver is created by reflection, and its checked reflection exceptions fall into
			// the generic catch below like the SQL errors.
			DriverManager.registerDriver((Driver) Class.forName(DB_DRIVER).newInstance());
			String conStr = TEST_MODE ? CONNECTION_STRING_TEST : CONNECTION_STRING;
			m_connection = DriverManager.getConnection(conStr, DB_USER, DB_PWD);
			// Without auto-commit, all deletes and inserts of the run become visible together at
			// commit or are all undone by the rollback below.
			m_connection.setAutoCommit(false);
			
			Collection<GXJUnitReport> tests = testsMap.values();
			for (GXJUnitReport test : tests) {
				// failure is null for a test with no matching Failure, and insertTest then keeps
				// the report's own status and comment.
				Failure failure = findFailure(test, failures);
				insertTest(test, failure);
			}
			m_connection.commit();
		} catch (Exception ex) { 
			// Rolling back restores the rows deleted for this version, so a failed run leaves the
			// previous report in place.
			try {
				m_connection.rollback();
			} catch (Exception ex1) {
				GXLog.exception(GXTestsDbReport.class, ex1, ex1.getMessage());
			}
			GXLog.exception(GXTestsDbReport.class, ex, ex.getMessage());
		} finally {
			try {
				if (m_connection != null)
					m_connection.close();
			} catch (SQLException ex) {
				GXLog.exception(GXTestsDbReport.class, ex, ex.getMessage());
			}
		}
	}

	/**
	 * Returns the first Failure whose description display name equals the report's display name.
	 * With duplicate names the earliest one wins, and an empty list or no match gives null.
	 */
	private static Failure findFailure(GXJUnitReport test, List<Failure> failures) {
		
		for (Failure failure : failures) {
			String failName = failure.getDescription().getDisplayName();
			if (failName.equals(test.getDisplayName())) {
				return failure;
			}
		}
		return null;
	}

	private static void insertTest(GXJUnitReport unitReport, Failure failure) 
		throws SQLException {
		
		// A matching Failure overrides both values: the status becomes FAIL and the comment
		// becomes the failure message.
		GXJUnitStatus status = unitReport.getExecution();
		String comment = unitReport.getComment();
		if (failure != null) {
			status = GXJUnitStatus.FAIL;
			comment = failure.getMessage();
		}
		// A 1000-character comment keeps indices 0 to 798, which is 799 characters; a null comment
		// is stored as null.
		if (comment != null && comment.length() > 800) {
			comment = comment.substring(0, 799);
		}
		
		// Delete the previous record for the same test and version, then insert a new row
		PreparedStatement delStmt = m_connection.prepareStatement(DELETE_TEST_QUERY);
		delStmt.setString(1, unitReport.getId());
		delStmt.setString(2, m_version);
		// result is the number of deleted rows, and the message is logged only when exactly one
		// row was removed.
		int result = delStmt.executeUpdate();
		delStmt.close();
		if (result == 1) {
			GXLog.info(GXTestsDbReport.class, MessageFormat.format("Test {0} was found "
					+ " for version {1}. Deleting test before insert", unitReport.getId(), m_version));
		}

		PreparedStatement stmt = m_connection.prepareStatement(INSERT_TEST_QUERY);
		
		// java.sql.Date keeps the millisecond value it is given, so the Timestamp holds the
		// current time including the time of day.
		Date today = new Date();
		java.sql.Date sqlToday = new java.sql.Date(today.getTime());
		Timestamp time = new Timestamp(sqlToday.getTime());

		stmt.setString(1, unitReport.getId());
		String desc = unitReport.getDescription();
		// The description must not be null. A text longer than 600 characters is cut to its first
		// 599.
		if (desc.length() > 600) {
			desc = desc.substring(0, 599);
		}
		stmt.setString(2, desc);
		// The owner and the status type must not be null, because toString is called on them.
		stmt.setString(3, unitReport.getOwner().toString());
		stmt.setString(4, status.toString());
		stmt.setLong(5, unitReport.getRuntime());
		stmt.setString(6, comment);
		stmt.setString(7, unitReport.getQualifiedName());
		stmt.setString(8, unitReport.getStatusType().toString());
		stmt.setString(9, m_version);
		stmt.setTimestamp(10, time);
		// A suite without GXTestGroup has no group type.
		stmt.setString(11, unitReport.getGroupType() == null ? null : unitReport.getGroupType().toString());
		
		result = stmt.executeUpdate();
		stmt.close();
		
		// A single inserted row is logged; any other count passes silently.
		if (result == 1) {
			GXLog.info(GXTestsDbReport.class, "Add test to report:" + unitReport.getId());
		}
	}

	/**
	 * Call this before reportTests. The static value persists for all later reports.
	 */
	public static void setVersion(String version) {
		m_version = version;
	}

}
