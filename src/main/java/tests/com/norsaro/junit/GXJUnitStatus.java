/*
 * Outcome of a test run, carrying the capitalised text used by the reports and the spreadsheet
 * formulas.
 */
package tests.com.norsaro.junit;

public enum GXJUnitStatus {
	IGNORE("Ignore"),
	FAIL("Fail"),
	PASS("Pass"),
	FILTERED("Filtered");
	
	private String m_name;
	GXJUnitStatus(String name ) { 
		m_name = name;
	}
	public String toString(){
		return m_name;
	}
	
	/**
	 * Matches the text exactly, so Pass gives PASS while PASS or pass gives null.
	 */
	public static GXJUnitStatus fromString(String status){
		GXJUnitStatus[] values = GXJUnitStatus.values();
		for (GXJUnitStatus unitStatus : values) {
			if (unitStatus.toString().equals(status)){
				return unitStatus;
			}
		}
		return null;
	}
}
