/*
 * Method annotation giving a test's stability status, which the report shows in its Status column.
 * Tests without it are treated as BETA.
 */
package tests.com.norsaro.junit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface GXStatus {

	GXStatusType type() default GXStatusType.BETA;

	public enum GXStatusType {
		BETA("Beta"), ONLINE("Online"), STABLE ("Stable"), STABLE_ONLINE("Stable_Online");
		private String m_statusName;
		GXStatusType(String statusName){
			m_statusName = statusName;
		}
		public String toString(){
			return m_statusName;
		}
		/**
		 * Matches the display names, so Stable_Online gives STABLE_ONLINE, while the constant name
		 * STABLE_ONLINE gives null.
		 */
		public static GXStatusType fromString(String string) {
			GXStatusType[] values = GXStatusType.values();
			for (GXStatusType unitStatus : values) {
				if (unitStatus.toString().equals(string)) {
					return unitStatus;
				}
			}
			return null;
		}
		
		
	}

	
}
