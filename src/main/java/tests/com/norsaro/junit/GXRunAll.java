package tests.com.norsaro.junit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a test method with the kind of test run it belongs to.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface GXRunAll {
	/**
	 * Tests without an explicit type count as CONTINUOUS.
	 */
	GXTestRunType type() default GXTestRunType.CONTINUOUS;

	public enum GXTestRunType {
		CONTINUOUS, NIGHTLY;
	}

}
