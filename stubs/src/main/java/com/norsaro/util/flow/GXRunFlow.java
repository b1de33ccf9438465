// Stand-in for the utility jar's flow run context (not the maker's code): a root context starts an audit log and writes where the run starts.
package com.norsaro.util.flow;

import org.apache.log4j.Logger;

import com.norsaro.util.GXLog;

public abstract class GXRunFlow {

	private Logger m_auditor;

	/** A root context creates its auditor and writes its start information as it is built. */
	public GXRunFlow(boolean isRootContext) {
		if (isRootContext) {
			createAuditor();
			writeStartPathInformation();
		}
	}

	public abstract String getShortName();

	public abstract String getFullName();

	public abstract String getApplicationName();

	/** The auditor is the log4j logger "audit.&lt;application&gt;". */
	protected void createAuditor() {
		m_auditor = Logger.getLogger("audit." + getApplicationName());
	}

	protected void writeStartPathInformation() {
		String text = "Starting " + getFullName() + " (" + getShortName() + ") of application " + getApplicationName();
		if (m_auditor != null) {
			m_auditor.info(text);
		}
		GXLog.info(this, text);
	}
}
