package tests.com.norsaro.junit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// This is to provide some classification of tests - to define if the test 
// is unit, functional, integration, epi etc.
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface GXTestGroup {
	/**
	 * GXJUnitRunner reads this from the suite class and passes it on to the run listener.
	 */
	TestGroupType testGroupType();
	
	public enum TestGroupType {unittest,serverStart,functional,integration,epi}
}
