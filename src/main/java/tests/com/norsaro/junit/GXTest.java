/*
 * Method annotation carrying report metadata: a required id, description and owning developer,
 * plus an optional reviewer that defaults to none.
 */
package tests.com.norsaro.junit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface GXTest {
	String id();
	String description();
	GXDeveloper owner();
	GXDeveloper reviewer() default GXDeveloper.none;
	
	public enum GXDeveloper{none,avdi,dgke,ilguna,ilromo,ilabr,lyaf,ilmica,ilaydr,ilasa,ilgsa,icha,ilyo,ilmta,ilidzo,ilmaja,ilgbe,neha,iltany,ofl,nial,or,ilyan,asolov,wama;
	
		/**
		 * toString is not overridden, so this matches the constant name exactly, and any other
		 * text returns null.
		 */
		public static GXDeveloper fromString(String name){
			GXDeveloper[] values = GXDeveloper.values();
			for (GXDeveloper owner : values) {
				if (owner.toString().equals(name)){
					return owner;
				}
			}
			return null;
		}
	
	}
}
