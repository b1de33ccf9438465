/*
 * Suite runner that, for each suite it runs, attaches the shared report, XML and Chronon listeners
 * and drops excluded tests through a GXExclusionFilter. It brackets the run with run-started and
 * run-finished events whose totals come from a fresh Result. The listeners are static, so every
 * suite, nested ones included, reports into the same listener objects. The suite's GXTestGroup
 * annotation is pushed into the report listener for the duration of the run.
 */
package tests.com.norsaro.junit;

import com.norsaro.applinx.chronon.GXChrononListener;
import com.norsaro.junit.testResults.GXRunListenerForXML;
import com.norsaro.util.GXLog;
import com.norsaro.util.GXLog4J;

import org.apache.log4j.Level;
import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.manipulation.Filter;
import org.junit.runner.manipulation.NoTestsRemainException;
import org.junit.runner.notification.RunListener;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.Suite;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.RunnerBuilder;

public class GXJUnitRunner extends Suite {
	private static GXAbstractRunListener m_runListener = new GXRunListener();
	private static GXRunListenerForXML m_runListenerForXML = new GXRunListenerForXML();
	private static RunListener m_chrononListener = new GXChrononListener();

	public GXJUnitRunner(Class<?> klass, RunnerBuilder builder)
			throws InitializationError {
		super(klass, builder);
		GXLog4J.instance().setPackageLogLevel(GXJUnitRunner.class, Level.INFO);

	}

	public GXJUnitRunner(RunnerBuilder builder, Class<?>[] classes)
			throws InitializationError {
		super(builder, classes);
		GXLog4J.instance().setPackageLogLevel(GXJUnitRunner.class, Level.INFO);
	}

	@Override
	public void run(RunNotifier notifier) {
		// Pass the test group of the suite class on to the run listener
		GXTestGroup testGroup = getTestClass().getJavaClass().getAnnotation(
				GXTestGroup.class);
		// Restored when this suite ends, so a suite without the annotation keeps the group of an
		// enclosing suite only, not that of a suite run before it.
		GXTestGroup.TestGroupType previousGroupType = m_runListener.m_testGroupType;
		if (testGroup != null) {
			m_runListener.setTestGroupType(testGroup.testGroupType());
		}

		Result result = new Result();
		RunListener listener = result.createListener();

		// Added first so the Result counts each event before the other listeners see it. It is
		// removed at the end so that nested suites do not leave their counters attached.
		notifier.addFirstListener(listener); // "before" listener

		// Removing before adding keeps each static listener registered only once, even when nested
		// suites reach this code with the same notifier.
		notifier.removeListener(m_runListener);
		notifier.addListener(m_runListener);
		notifier.removeListener(m_runListenerForXML);
		notifier.addListener(m_runListenerForXML);
		notifier.removeListener(m_chrononListener);
		notifier.addListener(m_chrononListener);

		Filter exclusionFilter = getExclusionFilter(getDescription());
		// The XML listener receives the same filter instance that is applied below.
		m_runListenerForXML.setFilter(exclusionFilter);

		notifier.fireTestRunStarted(getDescription());

		// When the filter excludes every child, the error is only logged and the run still
		// proceeds, firing the start and finish events.
		try {
			filter(exclusionFilter);
		} catch (NoTestsRemainException ex) {
			GXLog.exception(this, ex, "There are no tests to run: "
					+ ex.getMessage());
		}
		super.run(notifier);
		notifier.fireTestRunFinished(result);
		notifier.removeListener(listener);
		m_runListener.setTestGroupType(previousGroupType);
	}

	public Filter getExclusionFilter(Description description) {
		return new GXExclusionFilter(description);
	}
}
