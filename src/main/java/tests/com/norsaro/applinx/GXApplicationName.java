/*
 * Names of applications the tests refer to; constants keep their declared spelling exactly.
 */
package tests.com.norsaro.applinx;

public enum GXApplicationName {

    CompositeDemo51, 
    SAGVT, 
    SabraFood,

	InstantDemo,
	
	AS400Hebrew,
	HebrewRTL,
	WindowSample,

	VT,

    testRedirector,

    ConnectionPoolTest,

	NatuxNdt,
	NatuxNdtHostSunnat5z5,
	
	MainFrameNdtTest,
	
	AS400Redirector,
	MFRedirector
	
}
