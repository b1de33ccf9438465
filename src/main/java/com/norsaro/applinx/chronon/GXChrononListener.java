/*
 * A JUnit run listener that drives Chronon recordings per test, using instructions read from a
 * properties file whose keys are test names and whose values name a recording target and the
 * packages to include. Before each test it picks instructions by exact test name, then by
 * "ClassName.*", then by the global "*" key, and starts recording on the chosen SERVER, CLIENT or
 * BOTH target. After the test the recording is split and kept when testFailure was reported, and
 * deleted otherwise. The last target and include patterns are kept across tests so one recording
 * can continue over consecutive tests with the same settings, and testRunFinished stops it. JUnit
 * is expected to call testStarted, optionally testFailure, then testFinished for each test.
 */
package com.norsaro.applinx.chronon;

import com.norsaro.applinx.chronon.GXChrononListener.GXChrononFilter.GXChrononTestInstructions;
import com.norsaro.applinx.chronon.GXChrononListener.GXChrononFilter.GXChrononTestInstructions.GXChrononRecodingTarget;
import com.norsaro.applinx.common.designtime.exceptions.GXDataRetrievalException;
import com.norsaro.applinx.common.designtime.exceptions.GXDesignTimeException;
import com.norsaro.applinx.common.designtime.message.notification.GXServerRecordingMessage;
import com.norsaro.applinx.common.designtime.message.notification.GXServerRecordingMessage.GXServerRecordingState;
import com.norsaro.util.GXLog;
import com.norsaro.util.GXStringUtil;
import com.norsaro.util.GXSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;

import tests.com.norsaro.applinx.server.messages.GXTestServerContext;

/**
 * {@link RunListener} that sends recording request to {@link GXTestServerContext} 
 * according to the active {@link GXChrononFilter}
 * 
 * @see RunListener
 * @see GXTestServerContext
 * @see GXChrononFilter
 */

public class GXChrononListener extends RunListener {
	
	/**
	 * Enum object that represents the current test status   
	 *
	 */
	public enum GXTestStatus {
		/**
		 * NOT_STARTED is the initial value and is restored by testFinished, STARTED is set at the
		 * end of testStarted, and FAILED is set by testFailure and read by testFinished.
		 */
		NOT_STARTED, 
		STARTED, 
		FAILED 
	}
	
	/**
	 * Shared between testStarted, testFailure and testFinished; if testStarted logs a
	 * GXDesignTimeException it is not set to STARTED and keeps its previous value.
	 */
	private GXTestStatus m_recordingStatus = GXTestStatus.NOT_STARTED;
	
	/**Filter object that contains the current filter */
	private GXChrononFilter m_chrononFilter = null;
	
	/** Instructions that apply to all test*/
	private GXChrononTestInstructions m_globalInstructions = null;
	
	/** Keep track of the last start recording packages */
	private List<String> m_lastRecordedPatterns;
	
	/** Recordings target of the last test run */
	private GXChrononRecodingTarget m_lastRecordingTarget;

	
	/**
	 * The filter loads its properties file here, once per listener; the global instructions stay
	 * null when the file has no "*" key or could not be read.
	 */
	public GXChrononListener(){
		m_chrononFilter = new GXChrononFilter();
		m_globalInstructions = m_chrononFilter.getGlobalTestsInstructions();
	}
	
	/**
	 * Steps before running a test
	 * @param description
	 * @throws Exception
	 */
	@Override
	public void testStarted(Description description) throws Exception {
		
		try {
			String testName = getTestName(description);
			
			// Null when neither the test, its class roll-up nor the "*" key has an entry.
			GXChrononTestInstructions testInstructions = getTestInstructions(description);
			if (testInstructions != null) {
				GXChrononRecodingTarget recordingTarget = testInstructions.getRecordingTarget();
				
				// With no previous target the stop is sent to the new target, so a recorder left
				// running with other settings is stopped before the new start.
				List<String> includePatterns = testInstructions.getIncludePatterns();
				
				//stop the last target's recording to keep the same log only if the packages to include or the target change
				if (!includePatterns.equals(m_lastRecordedPatterns) || recordingTarget != m_lastRecordingTarget){
					(m_lastRecordingTarget != null ? m_lastRecordingTarget : recordingTarget).stopRecording(testName);					
				}
				
				// List.equals compares element by element in order, so "a.*,b.*" and "b.*,a.*"
				// count as a change and force a stop.
				m_lastRecordedPatterns = includePatterns;
				recordingTarget.startRecoding(testName, m_lastRecordedPatterns);
				
				// Remembered for the next test's comparison and for the final stop in
				// testRunFinished.
				m_lastRecordingTarget = recordingTarget;
				
			} else if (m_lastRecordingTarget != null){
				//force the last recording to stop in case that the last test and the current test are both not filtered   
				m_lastRecordingTarget.stopRecording(testName);
			}
			
			// Also reached when no instructions apply, so a test with no filter entry still moves
			// to STARTED.
			m_recordingStatus = GXTestStatus.STARTED;			
			
		} catch (GXDesignTimeException ex) {
			// The test still runs; only the recording for it is lost and the status is left
			// unchanged.
			GXLog.exception(this, ex, "Cannot start recording for current test " + ex.getMessage());
		} catch (GXDataRetrievalException ex) {
			// recording is skipped for this test
		}
	}
	
	/**
	 * Example: for method c in class a.B the keys tried are "a.B.c", then "a.B.*", then the cached
	 * "*" entry.
	 */
	private GXChrononTestInstructions getTestInstructions(Description description) {
		
		String testName = getTestName(description);
		
		// try to return instructions by specific test name
		GXChrononTestInstructions testInstructions = m_chrononFilter.getTestInstructions(testName);
		if (testInstructions == null) {
			// try to return instructions by roll-up name
			String rollUpName = description.getClassName() + ".*";
			testInstructions = m_chrononFilter.getTestInstructions(rollUpName);
		}
		if (testInstructions == null) {
			testInstructions = m_globalInstructions;
		}
		
		return testInstructions;
	}
	
	/**
	 * Builds "ClassName.methodName", the same form used as keys in the filter file and as
	 * recording names.
	 */
	private String getTestName(Description description) {
		return (description.getClassName() + "." + description.getMethodName());
	}
	
	/**
	 * Steps after a test finished running
	 * @param description
	 * @throws Exception
	 */
	public void testFinished(Description description) throws Exception {

	    String testName = getTestName(description);
	    // Looked up again rather than stored from testStarted; the filter map does not change
	    // after construction, so the result is the same as at start.
	    GXChrononTestInstructions testInstructions = getTestInstructions(description);
		try {
			if (testInstructions != null) {
				// keep the recording of a failed test, otherwise delete it
				if (m_recordingStatus.equals(GXTestStatus.FAILED)) {
					testInstructions.getRecordingTarget().splitRecording(testName);
				} else {
					testInstructions.getRecordingTarget().deleteRecording(testName);
				}
			}
		} catch (GXDataRetrievalException ex) {
			// recording is skipped for this test
		}

		// Reset here so a failure in one test cannot make the next test's recording be kept.
		m_recordingStatus = GXTestStatus.NOT_STARTED;
	}

	@Override
	public void testFailure(Failure failure) throws Exception {
		// Only marks the state; the recording is acted on later, in testFinished.
		m_recordingStatus = GXTestStatus.FAILED;
	}
	
	@Override
	public void testRunFinished(Result result) throws Exception {
		// Passes a null test name, since the stop belongs to the whole run rather than to one
		// test.
		if (m_lastRecordingTarget != null){
			m_lastRecordingTarget.stopRecording(null);
		}
		super.testRunFinished(result);
	}
	
	
	/**
	 * Maps filter keys to parsed instructions; a value such as "SERVER;com.foo.*,com.bar.*" gives
	 * target SERVER with two include patterns.
	 */
	public static class GXChrononFilter {
		
		/**
		 * System property naming the filter file; when it is unset or blank the fixed default path
		 * below is used.
		 */
		private static final String CHRONON_FILTER_SYSTEM_PROPERTY = "tests.com.norsaro.junit.gxchrononfilter";
		private static final String CHRONON_FILTER_DEFAULT_LOCATION = "c:\\chrononFilter.properties";
		
		/** testName, instructions */
		private Map<String, GXChrononTestInstructions> m_testFilterInstructions = new HashMap<String, GXChrononTestInstructions>();
		
		/** Class that contains the recording settings for a given test*/
		public static class GXChrononTestInstructions {
			
			/**
			 * Recording target for {@link GXTestServerContext}
			 *
			 */
			public enum GXChrononRecodingTarget {
				/**
				 * Forwards each request to the GXTestServerContext singleton.
				 */
				SERVER {				
					@Override
					public void startRecoding(String testName, List<String> includePatterns) throws GXDesignTimeException {
						GXTestServerContext.instance().startRecording(testName, includePatterns);
					}
					
					@Override
					public void stopRecording(String testName) throws GXDesignTimeException {
						GXTestServerContext.instance().stopRecording(testName);
					}
					
					@Override
					public void splitRecording(String testName) throws GXDesignTimeException {
						GXTestServerContext.instance().splitRecording(testName);
					}
					
					@Override
					public void deleteRecording(String testName) throws GXDesignTimeException {
						GXTestServerContext.instance().deleteRecording(testName);
					}
				},
				/**
				 * Builds a GXServerRecordingMessage and hands it straight to GXChrononRecorder in
				 * this process.
				 */
				CLIENT {
					
					@Override
					public void startRecoding(String testName, List<String> includePatterns) throws GXDesignTimeException {
						GXServerRecordingMessage recordingMessage = new GXServerRecordingMessage(testName, GXServerRecordingState.START, includePatterns);
						GXChrononRecorder.handleRecordingMessage(recordingMessage);
					}
					@Override
					public void stopRecording(String testName) throws GXDesignTimeException {
						GXServerRecordingMessage recordingMessage = new GXServerRecordingMessage(testName, GXServerRecordingState.STOP, null);
						GXChrononRecorder.handleRecordingMessage(recordingMessage);
					}				
					@Override
					public void splitRecording(String testName) throws GXDesignTimeException {
						GXServerRecordingMessage recordingMessage = new GXServerRecordingMessage(testName, GXServerRecordingState.SPLIT, null);
						GXChrononRecorder.handleRecordingMessage(recordingMessage);
					}
					@Override
					public void deleteRecording(String testName) throws GXDesignTimeException {
						GXServerRecordingMessage recordingMessage = new GXServerRecordingMessage(testName, GXServerRecordingState.DELETE_RECORDING, null);
						GXChrononRecorder.handleRecordingMessage(recordingMessage);
					}
				},
				/**
				 * Calls SERVER before CLIENT; if the SERVER call throws, the CLIENT call is not
				 * made.
				 */
				BOTH {
					@Override
					public void startRecoding(String testName, List<String> includePatterns) throws GXDesignTimeException {
						SERVER.startRecoding(testName, includePatterns);
						CLIENT.startRecoding(testName, includePatterns);
					}
					
					@Override
					public void stopRecording(String testName) throws GXDesignTimeException {
						SERVER.stopRecording(testName);
						CLIENT.stopRecording(testName);
					}
					@Override
					public void splitRecording(String testName) throws GXDesignTimeException {
						SERVER.splitRecording(testName);
						CLIENT.splitRecording(testName);
					}
					@Override
					public void deleteRecording(String testName) throws GXDesignTimeException {
						SERVER.deleteRecording(testName);
						CLIENT.deleteRecording(testName);
					}
				};
				
				public abstract void startRecoding(String testName, List<String> includePatterns) throws GXDesignTimeException;
				public abstract void stopRecording(String testName) throws GXDesignTimeException;
				public abstract void splitRecording(String testName) throws GXDesignTimeException;
				public abstract void deleteRecording(String testName) throws GXDesignTimeException;
				
			}
			
			/** Server, client or both */
			private GXChrononRecodingTarget m_recordingTarget;
			
			/** List of packages to include separated by , for instance foo.bar.* */
			private String m_includePatterns;
			
			public GXChrononRecodingTarget getRecordingTarget() {
				return m_recordingTarget;
			}
			
			/**
			 * Splits on commas without trimming, so "a.*, b.*" yields " b.*" with a leading space;
			 * each call returns a new fixed-size list.
			 */
			public List<String> getIncludePatterns(){
				return Arrays.asList(m_includePatterns.split(","));
			}
			
			/**
			 * The first segment must match an enum constant name exactly or valueOf throws, and a
			 * value with no ';' has no second segment and throws; segments after the second are
			 * ignored.
			 */
			public GXChrononTestInstructions(String[] instructions) {
				m_recordingTarget = GXChrononRecodingTarget.valueOf(instructions[0]);
				m_includePatterns = instructions[1];
			}
			
		}
		
		public GXChrononFilter() {
			// Any failure, including a missing file or a bad entry, is logged at info level;
			// entries parsed before the failure stay in the map.
			try {
		        loadFilterData();
		    } catch (Exception ex) {
		        GXLog.info(this, ex);
		    } 
		}
		
		private void loadFilterData() throws FileNotFoundException, IOException {
			Properties props = new Properties();
		    FileInputStream chrononFilterPropertyFile = getChrononFilterPropertyFile();
		    if (chrononFilterPropertyFile == null) {
				return;
			}
		    try {
		        props.load(chrononFilterPropertyFile);

		        for (Map.Entry<Object, Object> entry : props.entrySet()) {
		        	String testName = entry.getKey().toString();
		        	m_testFilterInstructions.put(testName, parseTestInstructions(entry.getValue().toString()));
		        }		        
		    }
		    finally {
		    	// Closed in finally so the file is released even when parsing an entry throws.
		    	chrononFilterPropertyFile.close();
		    }
		}
		
		private GXChrononTestInstructions parseTestInstructions(String testInstructions) {

			String[] instructions = testInstructions.split(";");

			return new GXChrononTestInstructions(instructions);
		}
		
		private FileInputStream getChrononFilterPropertyFile() throws FileNotFoundException {
			// The system property takes priority over the default location.
			String chrononFilterLocation = GXSystem.getProperty(CHRONON_FILTER_SYSTEM_PROPERTY);
			if(GXStringUtil.isStringEmptyWithTrim(chrononFilterLocation)) {
				chrononFilterLocation = CHRONON_FILTER_DEFAULT_LOCATION;
				if(GXStringUtil.isStringEmptyWithTrim(chrononFilterLocation)) {
					return null;
				}
			}
			return new FileInputStream(new File(chrononFilterLocation));
		}
		
		public GXChrononTestInstructions getTestInstructions(String testName) {
			return m_testFilterInstructions.get(testName);
		}
		
		public GXChrononTestInstructions getGlobalTestsInstructions() {
			// The "*" key holds the instructions used when a test has no exact or class-level
			// entry.
			return m_testFilterInstructions.get("*");
		}

	}

}
