// Stand-in for Chronon's recorder settings (not the maker's code): the packages to include and exclude.
package org.chronon.recorder;

import java.util.ArrayList;
import java.util.List;

public class RecorderSettings {

	private final List<String> m_include;
	private final List<String> m_exclude;

	public RecorderSettings(List<String> include, List<String> exclude, int level) {
		m_include = include == null ? new ArrayList<String>() : new ArrayList<String>(include);
		m_exclude = exclude == null ? new ArrayList<String>() : new ArrayList<String>(exclude);
	}

	String describe() {
		return "include " + m_include + ", exclude " + m_exclude;
	}
}
