package tests.com.norsaro.junit;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import com.norsaro.applinx.chronon.GXChrononListener;
import com.norsaro.junit.testResults.GXRunListenerForXML;

/** Test help: runs suites through GXJUnitRunner with new listeners, and collects log lines. */
final class GXSuiteRuns {

	private GXSuiteRuns() {
	}

	/**
	 * GXJUnitRunner keeps its listeners in statics, and a listener writes its report once: each
	 * test run here gets new ones, as a JVM that runs one suite would.
	 */
	static Result run(Class<?>... classes) throws Exception {
		setListener("m_runListener", new GXRunListener());
		setListener("m_runListenerForXML", new GXRunListenerForXML());
		setListener("m_chrononListener", new GXChrononListener());
		return new JUnitCore().run(classes);
	}

	private static void setListener(String field, Object listener) throws Exception {
		Field f = GXJUnitRunner.class.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, listener);
	}

	/** Collects every log4j event (message and throwable) while attached to the root logger. */
	static final class LogCapture extends AppenderSkeleton {
		final List<String> lines = new ArrayList<String>();

		LogCapture() {
			Logger.getRootLogger().addAppender(this);
		}

		@Override
		protected synchronized void append(LoggingEvent event) {
			StringBuilder line = new StringBuilder(String.valueOf(event.getRenderedMessage()));
			if (event.getThrowableInformation() != null) {
				line.append(" | ").append(event.getThrowableInformation().getThrowable().getMessage());
			}
			lines.add(line.toString());
		}

		synchronized int count(String text) {
			int n = 0;
			for (String line : lines) {
				n += line.contains(text) ? 1 : 0;
			}
			return n;
		}

		@Override
		public void close() {
			Logger.getRootLogger().removeAppender(this);
		}

		@Override
		public boolean requiresLayout() {
			return false;
		}
	}
}
