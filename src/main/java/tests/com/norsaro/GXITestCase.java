/*
 * Marker interface with no members; the basic test case implements it.
 */
package tests.com.norsaro;

public interface GXITestCase {

}
