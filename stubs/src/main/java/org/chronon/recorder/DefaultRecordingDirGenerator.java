// Stand-in for Chronon's default folder generator (not the maker's code): holds the folder recordings would go under.
package org.chronon.recorder;

import java.io.File;

public class DefaultRecordingDirGenerator implements IRecordingDirGenerator {

	private final File m_parent;

	public DefaultRecordingDirGenerator(File parent) {
		m_parent = parent;
	}

	File parent() {
		return m_parent;
	}
}
