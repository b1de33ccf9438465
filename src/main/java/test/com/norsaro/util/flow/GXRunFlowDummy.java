/*
 * Makes GXRunFlow concrete: the name getters return fixed interned strings, and the auditor and
 * start-path hooks are overridden with empty bodies.
 */
package test.com.norsaro.util.flow;

import com.norsaro.util.flow.GXRunFlow;

/**
 *
 * Concrete implementation of GXRunFlow, used for testing
 */
public class GXRunFlowDummy extends GXRunFlow
{
	public GXRunFlowDummy(boolean isRootContext)
	{
		super( isRootContext );
	}

	public String getShortName()
	{
		// Interning returns the pooled instance, so every call yields the same String object.
		return "GXRunFlowDummyShortName".intern();
	}

	public String getFullName()
	{
		return "GXRunFlowDummyFullName".intern();
	}

	public String getApplicationName()
	{
		return "GXRunFlowDummyApplicationName".intern();
	}
	
	protected void createAuditor()
	{
	}
	
	protected void writeStartPathInformation()
	{
	}
}
