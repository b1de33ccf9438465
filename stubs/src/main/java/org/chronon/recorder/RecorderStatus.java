// Stand-in for Chronon's recorder status (not the maker's code): whether a recording is running.
package org.chronon.recorder;

public enum RecorderStatus {
	STARTED, STOPPED
}
