/*
 * Runs the Cases tests through GXJUnitRunner in a child JVM so that GXTestsDbReport stores one
 * gx_tests row per test, then reads those rows back over JDBC. runSuite starts the child under
 * unshare --uts with a chosen host name and a private hosts file. The child's main sets the
 * version and picks the suite. Rows are tagged with a version unique to each test instance and
 * deleted after every test. Rows appear only when the host name is BUILD_HOST and a version is
 * set; a rerun replaces them, and a suite without a group stores TestType as NULL.
 */
package tests.com.norsaro.junit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Assert;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runners.Suite.SuiteClasses;

import tests.com.norsaro.junit.GXStatus.GXStatusType;
import tests.com.norsaro.junit.GXTest.GXDeveloper;
import tests.com.norsaro.junit.GXTestGroup.TestGroupType;

/**
 * A suite run with a version set, on a host named like the build machine, stores its
 * results in gx_tests. Each run is a child JVM in its own UTS namespace (unshare, as root) whose
 * host file maps db-host.example and that host name to 127.0.0.1. Skipped without MariaDB or unshare.
 */
public class GXTestsDbReportTest {

	/**
	 * The host name the child must carry for rows to be written; runs under
	 * "ci.other-host.example" write nothing.
	 */
	private static final String BUILD_HOST = "ci.build-host.example";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * JUnit creates a new instance for each test method, so each test gets its own version, and
	 * the rows it reads or deletes are only its own.
	 */
	private final String m_version = "db-test-" + System.nanoTime();

	public static class Cases {
		@org.junit.Test
		@GXTest(id = "DB-1", description = "stored as passed", owner = GXDeveloper.avdi)
		@GXStatus(type = GXStatusType.STABLE)
		public void passes() {
		}

		@org.junit.Test
		@GXTest(id = "DB-2", description = "stored as failed", owner = GXDeveloper.dgke)
		public void fails() {
			Assert.fail("db boom");
		}

		@org.junit.Ignore("not today")
		@org.junit.Test
		@GXTest(id = "DB-3", description = "stored as ignored", owner = GXDeveloper.neha)
		@GXStatus(type = GXStatusType.ONLINE)
		public void ignored() {
		}
	}

	/**
	 * The integration group becomes the TestType column; NoGroupSuite leaves that column NULL.
	 */
	@RunWith(GXJUnitRunner.class)
	@SuiteClasses(Cases.class)
	@GXTestGroup(testGroupType = TestGroupType.integration)
	public static class DbSuite {
	}

	@RunWith(GXJUnitRunner.class)
	@SuiteClasses(Cases.class)
	public static class NoGroupSuite {
	}

	/** The child JVM: runs DbSuite (NoGroupSuite with a second argument), after setVersion(args[0]) unless it is "-". */
	public static void main(String[] args) {
		// "-" leaves the version unset, which the no-version case relies on.
		if (!"-".equals(args[0])) {
			GXTestsDbReport.setVersion(args[0]);
		}
		// Any second argument selects NoGroupSuite; its value is not read.
		new JUnitCore().run(args.length > 1 ? NoGroupSuite.class : DbSuite.class);
		// The exit status is 0 even though Cases contains a failing test, which runSuite requires.
		System.exit(0);
	}

	/**
	 * Reads the private static String field of GXTestsDbReport by reflection, so the test connects
	 * with the same credentials the report uses.
	 */
	private static String constant(String name) throws Exception {
		Field f = GXTestsDbReport.class.getDeclaredField(name);
		f.setAccessible(true);
		return (String) f.get(null);
	}

	private static Connection connect() throws Exception {
		// Database trac on the local server at port 3306, reached with a jdbc:mysql URL.
		return DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/trac", constant("DB_USER"), constant("DB_PWD"));
	}

	@BeforeClass
	public static void needsMariaDbAndUnshare() throws Exception {
		// If the connection or the gx_tests query fails for any reason, the class is skipped
		// instead of failing.
		try (Connection c = connect()) {
			c.createStatement().executeQuery("SELECT COUNT(*) FROM gx_tests").close();
		} catch (Exception ex) {
			Assume.assumeNoException("MariaDB with database trac and table gx_tests on 127.0.0.1:3306", ex);
		}
		Process p = new ProcessBuilder("unshare", "--uts", "true").redirectErrorStream(true).start();
		// The && short-circuits, so exitValue is read only once the probe has ended within 20
		// seconds. A non-zero exit, as happens without root, skips the class.
		Assume.assumeTrue("unshare --uts (root)", p.waitFor(20, TimeUnit.SECONDS) && p.exitValue() == 0);
	}

	@After
	public void deleteRows() throws Exception {
		// Runs after every test, even a failed one, and removes only the rows carrying this
		// instance's version.
		try (Connection c = connect(); PreparedStatement st = c.prepareStatement("DELETE FROM gx_tests WHERE Version=?")) {
			st.setString(1, m_version);
			st.executeUpdate();
		}
	}

	private String runSuite(String hostName, String... version) throws Exception {
		File hosts = new File(tmp.getRoot(), "hosts");
		Files.write(hosts.toPath(), ("127.0.0.1 localhost db-host.example " + hostName + "\n").getBytes(StandardCharsets.US_ASCII));
		// In the sh -c script, $0 is hostName and "$@" is the java command line. The host name is
		// changed only inside the new UTS namespace, and exec replaces the shell with the JVM. The
		// report property points the child's spreadsheet log into the temporary folder.
		List<String> cmd = new ArrayList<String>(Arrays.asList("unshare", "--uts", "sh", "-c", "hostname \"$0\" && exec \"$@\"",
				hostName, new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "-Djdk.net.hosts.file=" + hosts.getPath(),
				"-Dtests.com.softwareag.applinx.report=" + new File(tmp.getRoot(), "testsLog.xls").getPath(),
				getClass().getName()));
		// Each version argument becomes an element of args in the child's main.
		cmd.addAll(Arrays.asList(version));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// Reading the merged output to its end drains the pipe, so the child never blocks on a
		// full buffer.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue("child JVM timed out", p.waitFor(120, TimeUnit.SECONDS));
		// The child's output is the failure message, so a failing run shows its log.
		assertEquals(out, 0, p.exitValue());
		return out;
	}

	private List<String> rows() throws Exception {
		List<String> rows = new ArrayList<String>();
		// Columns 9 and 10 are SQL conditions that read back as "1" when true. ORDER BY TestId
		// gives the order DB-1, DB-2, DB-3.
		try (Connection c = connect(); PreparedStatement st = c.prepareStatement("SELECT TestId,Description,Owner,"
				+ "ExecutionStatus,Comment,QualifiedName,StatusType,TestType,Runtime>=0,Date IS NOT NULL "
				+ "FROM gx_tests WHERE Version=? ORDER BY TestId")) {
			st.setString(1, m_version);
			try (ResultSet rs = st.executeQuery()) {
				while (rs.next()) {
					StringBuilder row = new StringBuilder();
					// The ten columns are joined with "|". A NULL column reads as null and is
					// appended as "null", while an empty Comment gives "||", as in the passing
					// row.
					for (int i = 1; i <= 10; i++) {
						row.append(i > 1 ? "|" : "").append(rs.getString(i));
					}
					rows.add(row.toString());
				}
			}
		}
		return rows;
	}

	@Test
	public void suiteResultsAreStoredOncePerTestAndVersion() throws Exception {
		String cls = Cases.class.getName();
		List<String> expected = Arrays.asList(
				"DB-1|stored as passed|avdi|Pass||" + cls + ".passes|Stable|integration|1|1",
				"DB-2|stored as failed|dgke|Fail|db boom|" + cls + ".fails|Beta|integration|1|1",
				"DB-3|stored as ignored|neha|Ignore|not today|" + cls + ".ignored|Online|integration|1|1");
		runSuite(BUILD_HOST, m_version);
		assertEquals(expected, rows());
		// A second run with the same version must still give exactly the three rows.
		runSuite(BUILD_HOST, m_version);
		assertEquals("a second run replaces the rows", expected, rows());
	}

	@Test
	public void otherHostOrNoVersionWritesNothing() throws Exception {
		String out = runSuite("ci.other-host.example", m_version);
		assertTrue(out, out.contains("not run from the build machine. Machine name is: ci.other-host.example"));
		// The "-" run follows the other-host run, and rows() must then find nothing stored under
		// m_version from either run.
		out = runSuite(BUILD_HOST, "-");
		assertTrue(out, out.contains("Version was not set"));
		assertEquals(0, rows().size());
	}

	@Test
	public void aSuiteWithoutAGroupIsStoredWithoutOne() throws Exception {
		// The text "no group" only acts as a second argument that selects NoGroupSuite.
		runSuite(BUILD_HOST, m_version, "no group");
		List<String> rows = rows();
		assertEquals(3, rows.size());
		assertTrue(rows.get(0), rows.get(0).endsWith("|Stable|null|1|1"));
	}
}
