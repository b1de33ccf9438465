package test.com.norsaro.util.flow;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import tests.com.norsaro.util.GXLog4JTester;

/** The dummy is a root flow context that starts without an auditor or start information. */
public class GXRunFlowDummyTest {

	@Test
	public void rootContextStartsSilently() {
		GXLog4JTester log = GXLog4JTester.instance();
		log.clearLog();
		try {
			new GXRunFlowDummy(true);
			assertEquals("", log.getWtittenLog());
		} finally {
			log.destroy();
		}
	}
}
