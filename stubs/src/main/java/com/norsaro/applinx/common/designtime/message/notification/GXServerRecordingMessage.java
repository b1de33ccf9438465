// Stand-in for the server's recording notification (not the maker's code): a test name, a recording state and the packages to record.
package com.norsaro.applinx.common.designtime.message.notification;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GXServerRecordingMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum GXServerRecordingState {
		START, STOP, SPLIT, DELETE_RECORDING
	}

	private final String m_testName;
	private final GXServerRecordingState m_state;
	private final ArrayList<String> m_includePatterns;

	public GXServerRecordingMessage(String testName, GXServerRecordingState state, List<String> includePatterns) {
		m_testName = testName;
		m_state = state;
		m_includePatterns = includePatterns == null ? null : new ArrayList<String>(includePatterns);
	}

	public String getTestName() {
		return m_testName;
	}

	public GXServerRecordingState getRecordingState() {
		return m_state;
	}

	public List<String> getIncludePatterns() {
		return m_includePatterns;
	}
}
