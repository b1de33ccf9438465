package tests.com.norsaro;

import com.norsaro.util.GXArraysForJdk1_1;
import com.norsaro.util.GXLog;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.custommonkey.xmlunit.XMLUnit;
import org.junit.Assert;
import org.xml.sax.SAXException;

/*
 * Assertion utilities for tests
 */
public class GXAssertUtils extends Assert 
{
	private GXAssertUtils()
	{
	}

	/**
	 * Asserts that both the property values under <code>expected</code> and <code>result</code> are the same.
	 * The test verify the equality of all the properties that are returned from getter operations under the <code>comparisonInterface</code>.
	 * For compound properties (i.e. object values in the result/expected object), the same test will be performed recursively.
	 * Note: if both of the property values are not null and their dynamic types (i.e. classes) are equal, then the test will
	 * be performed using <code>assertEquals</code> operations.
	 * 
	 * @param message 			the message to report if the assertion fails.
	 * @param expected 			the expected value - must implement the <code>comparisonInterface</code>.
	 * @param result 			the result object - must implement <code>comparisonInterface</code>.
	 * @param comparisonInterface - the interface that defines the aspect of the objects' properties that will be compared. .
	 * 							The property getters should return a wrapper object (e.g. Boolean(true)) just in case the getter method returns primitive type.  
	 * 							Must not be null.
	 * 							Note: for arrays, the test will be performed using the assumption that the array elements are oredered in the same look
	 * 							in both the expected result array, and result array.
	 */
	public static void assertEquals( String message, Object expected, Object result, Class comparisonInterface )
	{
		// A null exclusion set means every getter is compared.
		assertEquals(message, expected, result, comparisonInterface, null);
	}
	
	/**
	 * Compares the getter properties of two objects under <code>comparisonInterface</code>,
	 * skipping the methods in <code>excludedMethods</code>
	 * @param message
	 * @param expected
	 * @param result
	 * @param comparisonInterface
	 * @param excludedMethods
	 */
	public static void assertEquals( String message, Object expected, Object result, Class comparisonInterface, Set excludedMethods )
	{
		// Defaults useEqualsWhenPossible to true, so property values of the same runtime class are
		// compared with equals instead of recursing.
		assertEquals(message, expected, result, comparisonInterface, excludedMethods, true);
	}
	/** 
	 * Asserts that both the property values under <code>expected</code> and <code>result</code> are the same.
	 * The test verify the equality of all the properties that are returned from getter operations under the <code>comparisonInterface</code>.
	 * For compound properties (i.e. object values in the result/expected object), the same test will be performed recursively.
	 * 
	 * @param message 			the message to report if the assertion fails.
	 * @param expected 			the expected value - must implement the <code>comparisonInterface</code>.
	 * @param result 			the result object - must implement <code>comparisonInterface</code>.
	 * @param comparisonInterface	the interface that defines the aspect of the objects' properties that will be compared. .
	 *							The property getters should return a wrapper object (e.g. Boolean(true)) just in case the getter method returns primitive type.  
	 * 							Must not be null.
	 * 							Note: for arrays, the test will be performed using the assumption that the array elements are oredered in the same look
	 * 							in both the expected result array, and result array.
	 * @param useEqualsWhenPossible 	a flag: If it is true, then the <code>equals</code> method will be used to compare objects
	 * 									whenever possible (i.e. for object that are not "instanceof" <code>comparisonInterface</code>).    
	 */
	public static void assertEquals( String message, Object expected, Object result, Class comparisonInterface,  boolean useEqualsWhenPossible)
	{
		assertEquals(message, expected, result, comparisonInterface, null, useEqualsWhenPossible);
	}

	/** 
	 * Asserts that both the property values under <code>expected</code> and <code>result</code> are the same.
	 * The test verify the equality of all the properties that are returned from getter operations under the <code>comparisonInterface</code>
	 * and are not included under <code>excludedMethods</code> set.
	 * For compound properties (i.e. object values in the result/expected object), the same test will be performed recursively.
	 * 
	 * @param message 			the message to report if the assertion fails.
	 * @param expected 			the expected value - must implement the <code>comparisonInterface</code>.
	 * @param result 			the result object - must implement <code>comparisonInterface</code>.
	 * @param comparisonInterface	the interface that defines the aspect of the objects' properties that will be compared. .
	 * 							The property getters should return a wrapper object (e.g. Boolean(true)) just in case the getter method returns primitive type. 
	 * 							Must not be null.
	 * 							Note: for arrays, the test will be performed using the asumption that the array elements are oredered in the same look
	 * 							in both the expected result array, and result array.
	 * @param excludedMethods	the set of methods that will be excluded from that test. 
	 * 							Can be null.   
	 * @param useEqualsWhenPossible 	a flag: If it is true, then the <code>equals</code> method will be used to compare objects
	 * 									whenever possible (i.e. for object that are not "instanceof" <code>comparisonInterface</code>).    
	 */
	public static void assertEquals( String message, Object expected, Object result, Class comparisonInterface, Set excludedMethods, boolean useEqualsWhenPossible )
	{	
		// fail throws, so the return below is never reached.
		if ( comparisonInterface == null )
		{
			fail("comparisonInterface cannot be null");
			return;
		}		
		// Primitive and java-package types have no project getters to walk, so they end the
		// recursion with plain equals. By this prefix, javax types count as java ones. The call
		// goes to the array-aware overload in this class. An array type has no package; its
		// arrays are compared element by element below.
		if (	comparisonInterface.isPrimitive() ||
				(!comparisonInterface.isArray() && comparisonInterface.getPackage().getName().startsWith("java")) )
		{
			assertEquals(message, expected, result);
			return;
		}

		if ( expected == null )
		{
			if ( result == null )
			{
				return ;
			}
			else
			{
				fail(message + " Expected is null, but result is not (result = " + result +  ")");
				return;
			}
		}
		else if ( result == null )
		{
			fail(message + " Result is nullm but expected is not (expected = " + expected +  ")");
			return;
		}
		//=========================================================================
		// Array processing
		//=========================================================================
		Class expectedClass = expected.getClass();
		Class resultClass   = result.getClass(); 
		// Arrays are compared position by position, so {a, b} against {b, a} fails. Each element
		// pair is checked against the expected array's component type, not comparisonInterface.
		if (	  expectedClass.isArray() && 
				  resultClass.isArray() )
		{
			// Both sides must be arrays to get here; an array against a non-array falls through to
			// the getter comparison.
			assertEquals( message + ", Array size differ", Array.getLength(expected), Array.getLength(result) );
			for (int j = 0; j < Array.getLength(expected); j++)
			{
				assertEquals(message, Array.get(expected, j), Array.get(result, j), expectedClass.getComponentType(), excludedMethods, useEqualsWhenPossible);
			}
			return;
		}
		//=========================================================================
		// Normal value processing ( DTO )
		//=========================================================================
		if ( !comparisonInterface.isPrimitive() )
		{
			// fail throws, so a type mismatch stops the comparison here, before any getter is
			// invoked on an unrelated class.
			if ( !comparisonInterface.isAssignableFrom(expectedClass) )
			{
				fail( message +  " Expected class (" + expectedClass.toString() +  ") is not assignable from the comparison aspect interface (" + comparisonInterface.toString() + ")" );
			}
			if ( !comparisonInterface.isAssignableFrom(resultClass) )
			{
				fail( message +  " Result class (" + resultClass.toString() +  ") is not assignable from the comparison aspect interface" );
			}
		}

		// getMethods also returns getters inherited from super-interfaces. If comparisonInterface
		// is a class, public getters from Object such as getClass qualify as well.
		final Method[] methods = comparisonInterface.getMethods();
		for (int i = 0; i < methods.length; i++ )
		{
			if ( !isGetterMethod(methods[i]) )
			{
				continue;
			}
			// Entries are matched with Method.equals, so an excluded Method must be obtained from
			// the type that declares it. The same set applies at every level of the recursion.
			if ( excludedMethods != null && 
				 excludedMethods.contains(methods[i]) )
			{
				continue;
			}
			final String fullMessage = message + 
								"\n\tFailed on method: " + comparisonInterface + '#' + methods[i].getName();
			try
			{
				final Object expectedDatum 	= methods[i].invoke(expected);
				final Object resultDatum	= methods[i].invoke(result);
				Class 		 returnType 	= methods[i].getReturnType();
				// A null on either side, or, when useEqualsWhenPossible is set, two values of the
				// same runtime class, are compared flat with equals. Every other pair is compared
				// property by property, using the getter's declared return type as the new
				// comparison interface.
				if (expectedDatum == null ||
					resultDatum   == null ||
					(useEqualsWhenPossible &&
					    expectedDatum.getClass().equals(resultDatum.getClass())))
				{
					// Processing of DOMAIN Objects ( values , not DTO )
					if ( expectedDatum != null &&
						 expectedDatum.getClass().isArray() )
					{
						// Object.equals on arrays compares identity only, so array property values
						// go through GXArraysForJdk1_1.equals instead.
						assertTrue(fullMessage, GXArraysForJdk1_1.equals(expectedDatum, resultDatum) );
					}
					else
					{
						assertEquals(fullMessage, expectedDatum, resultDatum);
					}
				}
				else 
				{
					// Reached only with two non-null values of different runtime classes, or with
					// any two non-null values when useEqualsWhenPossible is false. A primitive or
					// java-package return type makes the recursive call fall back to plain equals
					// at the top.
					if (returnType.isArray())
					{
						assertEquals(fullMessage + ", Array size differ", Array.getLength(expectedDatum), Array.getLength(resultDatum));
						for (int j = 0; j < Array.getLength(expectedDatum); j++)
						{
							assertEquals(fullMessage, Array.get(expectedDatum, j), Array.get(resultDatum, j), returnType.getComponentType(), excludedMethods, useEqualsWhenPossible);
						}
					}
					else
					{
						assertEquals(fullMessage, expectedDatum, resultDatum, returnType, excludedMethods, useEqualsWhenPossible);
					}
				}				
			}
			catch (IllegalArgumentException e)
			{
				fail( fullMessage + " " + e );
			}
			catch (IllegalAccessException e)
			{
				fail( fullMessage + " " + e);
			}
			catch (InvocationTargetException e)
			{
				// Logs the getter's own exception with its stack before failing, since the failure
				// message carries only its toString.
				GXLog.exception(GXBasicTestCase.class, e.getTargetException(), message);
				fail( fullMessage + " " + e + ", Inner exception: " + e.getTargetException() );
			}
		}
	}	

	/* 
	 * Helper method: returns true for any method which can be described as the "getter method" of a property.
	 * Such methods are characterized by their method names, which has to begin with "get" of "is",
	 * they should not take parameters and must not be static
	 */
	private static boolean isGetterMethod(Method method)
	{
		// Only the name prefix is checked, so "issue()" or "getaway()" count as getters. A public
		// void "isX()" counts too, and its two null results compare as equal.
		return (((method.getName().startsWith("is")) || 
				  (method.getName().startsWith("get")))	 &&
				 (method.getParameterTypes().length == 0) &&
				 (!Modifier.isStatic( method.getModifiers() )) );
	}
	
	/**
	 * Asserts that a condition is false. If it isn't it throws an AssertionFailedError with the given message.
	 */
	public static void assertFalse(String message, boolean condition) 
	{
		assertTrue(message,!condition);
	}
	
	
	/**
	 * Version of Assert.assertEquals which also supports arrays of any type.
	 * Comparison is based on the fact the the arrays are ordered in the same way.
	 * Asserts that two objects or two arrays of objects are equal. If they are not
	 * an AssertionFailedError is thrown with the given message.
	 */
	public static void assertEquals(String message, Object expected, Object actual) 
	{
		// isArray treats null as an array, so null against an array is compared as lists, where
		// baseAssertEquals reports it.
		if (isArray(expected) && (isArray(actual))) 
		{
			// Converting to lists compares any array type by content. For example, int[]{1, 2}
			// equals Integer[]{1, 2}, since both become [1, 2].
			assertEquals(message, asList(expected), asList(actual));
		} 
		else 
		{
			Assert.assertEquals(message, expected, actual);
		}
	}	
	
	
	/**
	 * Asserts there is an inequality between objects.
	 * 
	 * @param message
	 *            the identifying message for the AssertionError (<code>null</code> okay)
	 * @param expected
	 *            the 1st object to compare with the 2nd one
	 * @param actual
	 *            the 2nd object to compare with the 1st one
	 */
	public static void assertNotEquals(String message, Object expected, Object actual) {
		// case both expected and actual are the same instance
		if (expected == actual) {
			// Two nulls are the same instance too, so they fail here.
			fail(message);
		}
		// case expected is not null
		if (expected != null) {
			// A null expected with a non-null actual passes without any check. Otherwise the
			// result rests on expected.equals(actual).
			Assert.assertTrue(message, !expected.equals(actual));
		}
	}	
	
	public static void assertEquals(String message, Set expected, Set actual){
		
		// baseAssertEquals returns true on equality and fails outright if exactly one side is
		// null, so both sets are non-null below.
		if (baseAssertEquals(message, expected, actual)) {
			return;
		}
		
		Set missing = new HashSet(expected);
		missing.removeAll(actual);
		Set additional = new HashSet(actual);
		additional.removeAll(expected);
		
		StringBuffer sb = new StringBuffer();
		if (message != null) {
			sb.append(message);
		}
		
		if (missing.size() > 0) {
		    sb.append('\n');
		    sb.append("missing elements: <");
		    sb.append(missing.toString());
		    sb.append('>');
		}	
		
		if (additional.size() > 0) {
		    sb.append('\n');
		    sb.append("additional elements: <");
		    sb.append(additional.toString());
		    sb.append('>');
		}

		sb.append('\n');
		sb.append(">>>");
		
		// The sets differ at this point, so this always fails. The text built above is prepended
		// to JUnit's own expected/actual report.
		Assert.assertEquals(sb.toString(), expected, actual);
	
	} 
	
	public static void assertEquals(String message, List expected, List actual){
		
		if (baseAssertEquals(message, expected, actual)) {
			return;
		}
		
		// we know that both lists contain different elements
		
		StringBuffer sb = new StringBuffer();
		if (message != null) {
			sb.append(message);
		}			
		
		// Copying into sets hides order and duplicates, so [a, a, b] against [a, b, b] reports
		// nothing here. The index loop below shows the mismatch at index 1.
		Set missing = new HashSet(expected);
		missing.removeAll(actual);
		Set additional = new HashSet(actual);
		additional.removeAll(expected);		
		
		if (missing.size() > 0) {
		    sb.append('\n');
		    sb.append("missing elements: <");
		    sb.append(missing.toString());
		    sb.append('>');
		}	
		
		if (additional.size() > 0) {
		    sb.append('\n');
		    sb.append("additional elements: <");
		    sb.append(additional.toString());
		    sb.append('>');
		}		
		
		// compare elements up to the shorter list's size
		for (int i=0; i<Math.min(expected.size(), actual.size()); i++) {
			// Extra trailing elements of the longer list show only through the sets above or the
			// final JUnit message.
			if (!equals(expected.get(i),actual.get(i))) {
				sb.append('\n');
				sb.append("element at index: <");
				sb.append(Integer.toString(i));
				sb.append("> expected: <");
				sb.append(toString(expected.get(i)));
				sb.append("> but was: <");
				sb.append(toString(actual.get(i)));
				sb.append('>');
			}
		}
	
		sb.append('\n');
		sb.append(">>>");

		Assert.assertEquals(sb.toString(), expected, actual);
		
	}		
	
	public static void assertEquals(String message, Map expected, Map actual){

		if (baseAssertEquals(message, expected, actual)) {
			return;
		}		

		// we know that both maps contain different elements
		
		StringBuffer sb = new StringBuffer();
		if (message != null) {
			sb.append(message);
		}			
		
		Set missing = new HashSet(expected.keySet());
		missing.removeAll(actual.keySet());
		Set additional = new HashSet(actual.keySet());
		additional.removeAll(expected.keySet());
		
		if (missing.size() > 0) {
		    sb.append('\n');
		    sb.append("missing keys: <");
		    sb.append(missing.toString());
		    sb.append('>');
		}	
		
		if (additional.size() > 0) {
		    sb.append('\n');
		    sb.append("additional keys: <");
		    sb.append(additional.toString());
		    sb.append('>');
		}			
		
		for (Iterator keysIter = expected.keySet().iterator(); keysIter.hasNext();) {
			Object key = keysIter.next();
			if (missing.contains(key)) {
				// a missing key was already reported
				continue;
			}
			// Keys present only in actual are listed above but never value-checked. A key mapped
			// to null on both sides counts as equal.
			if (!equals(expected.get(key),actual.get(key))) {
				sb.append('\n');
				sb.append("value for key: <");
				sb.append(toString(key));
				sb.append("> expected: <");
				sb.append(toString(expected.get(key)));
				sb.append("> but was: <");
				sb.append(toString(actual.get(key)));
				sb.append('>');				
			}			
		}
		
		sb.append('\n');
		sb.append(">>>");

		Assert.assertEquals(sb.toString(), expected, actual);

	}
	
	/**
	 * Checks that a condition is true after a specified delay
	 * Condition is represented by a ConditionTester. 
	 * In case of failure, AssertionFailedError is thrown with the given message 
	 * @param message - message to report in case of failure
	 * @param condition - condition tester. Must not be null
	 * @param delay - time to wait (in milliseconds) before testing. must not be negative
	 */
	public static void delayedAssert(String message, ConditionTester condition, long delay)
	{

		// The condition is tested only once, after the full delay, so an earlier true that later
		// turns false fails.
		safeSleep(delay);
		assertTrue(message, condition.isTrue() );
	}
	
	/**
	 * Checks that a condition becomes true within a specified time limit
	 * Condition is represented by a ConditionTester. 
	 * In case of failure, AssertionFailedError is thrown with the given message 
	 * @param message - message to report in case of failure
	 * @param condition - condition tester. Must not be null
	 * @param maxDelay - maximal time to wait (in ms). must not be negative
	 * @param pollingInterval - time interval in which conditions are tested (in ms). must not be negative
	 */
	public static void delayedAssert(String message, ConditionTester condition, long maxDelay, long pollingInterval)
	{
		// With maxDelay 1000 and pollingInterval 300, the condition is tested at about 0, 300, 600
		// and 900 ms, then once more after a 100 ms sleep. maxDelay 0 skips the loop and tests
		// once.
		long timeLimit = System.currentTimeMillis() + maxDelay;
		
		while (System.currentTimeMillis() < timeLimit) 
		{
			if (condition.isTrue()) 
			{
				return;
			}
			// check how much time left
			long timeLeft = Math.max(timeLimit - System.currentTimeMillis(), 0);
			// Capping the sleep at the time left keeps the last wait from overshooting the limit
			// by up to a whole interval.
			safeSleep(Math.min(pollingInterval, timeLeft));
		}
		// final check once the time limit has passed
		assertTrue(message, condition.isTrue() );	
	}

	/**
	 * Check whether a condition is true while a specified time period elapses
	 * Condition is represented by a ConditionTester. 
	 * In case of failure, AssertionFailedError is thrown with the given message 
	 * @param message - message to report in case of failure
	 * @param condition - condition tester. Must not be null
	 * @param requiredTimePeriod - time period to test. must not be negative
	 */
	public static void assertConsistency(String message, ConditionTester condition, long requiredTimePeriod)
	{
		
		if (!condition.isTrue()) 
		{
			fail(message);
		}
		
		// Only the start and the end of the period are tested, so a lapse in between that recovers
		// goes unnoticed.
		safeSleep(requiredTimePeriod);
		assertTrue(message, condition.isTrue() );
	}
	
	/**
	 * Check whether a condition is true while a specified time period elapses
	 * Condition is represented by a ConditionTester. 
	 * In case of failure, AssertionFailedError is thrown with the given message 
	 * @param message - message to report in case of failure
	 * @param condition - condition tester. Must not be null
	 * @param requiredTimePeriod - time period to test. must not be negative
	 * @param pollingInterval - time interval in which conditions are tested (in ms). must not be negative
	 */
	public static void assertConsistency(String message, ConditionTester condition, long requiredTimePeriod, long pollingInterval)
	{
		// adding the required time period to current time
		long goal = System.currentTimeMillis() + requiredTimePeriod;
		
		while (System.currentTimeMillis() < goal)  
		{
			// Fails at the first polled false, because the condition is read again and asserted.
			if (!condition.isTrue()) 
			{
				assertTrue(message, condition.isTrue() );	
			}
			
			// check how much time left
			long timeLeft = Math.max(goal - System.currentTimeMillis(), 0);
			
			safeSleep(Math.min(pollingInterval, timeLeft));
		}

		// final check at the end of the period
		assertTrue(message, condition.isTrue());	
	}

	/**
	 * Asserts that first is less-equals than second
	 * NOTE: both objects must be comparable and  of the same type
	 */
	public static void assertLessEqualsTo(String message, Comparable first, Comparable second) 
	{
		// compareTo decides, so both values must be mutually comparable. A null first throws
		// NullPointerException, and Integer against Long throws ClassCastException.
		if (first.compareTo(second) <= 0) {
			return;
		}
		failNotLessEqualsTo(message, first, second);
	}
	
	public static void assertLessEqualsTo(String message, long first, long second) 
	{
		// Boxing both operands to the same wrapper type meets the Comparable overload's need for
		// matching types.
		assertLessEqualsTo(message, new Long(first), new Long(second));
	}	

	public static void assertLessEqualsTo(String message, byte first, byte second) 
	{
		assertLessEqualsTo(message, new Byte(first), new Byte(second));
	}
	
	public static void assertLessEqualsTo(String message, char first, char second) 
	{
		assertLessEqualsTo(message, new Character(first), new Character(second));
	}
	
	public static void assertLessEqualsTo(String message, short first, short second) 
	{
		assertLessEqualsTo(message, new Short(first), new Short(second));
	}
	
	public static void assertLessEqualsTo(String message, int first, int second) 
	{
		assertLessEqualsTo(message, new Integer(first), new Integer(second));
	}

	/**
	 * Asserts that first is less than second
	 */
	public static void assertLessThan(String message, Comparable first, Comparable second) 
	{
		if (first.compareTo(second) < 0) 
		{
			return;
		}
		failNotLessThan(message, first, second);		
	}

	/**
	 * Passes only when the gap strictly exceeds delta: 1.0 < 1.5 fails with delta 0.5 and passes
	 * with delta 0.4. Two positive infinities fail. NaN operands fail too, except a NaN first
	 * against positive infinity.
	 */
	public static void assertLessThan(String message, double first, double second, double delta) 
	{
        // handle infinity specially since subtracting to infinite values gives NaN and the
        // the following test fails
        if ( second == Double.POSITIVE_INFINITY && (first != Double.POSITIVE_INFINITY) )
        {
        	return;
        }
        else if (first < second && Math.abs(second - first) > delta) 
        {
        	return;
        }
		failNotLessThan(message, new Double(first), new Double(second));
	}	
	
	/**
	 * Same rules as the double version, in float precision.
	 */
	public static void assertLessThan(String message, float first, float second, float delta) 
	{
		// handle infinity specially since subtracting to infinite values gives NaN and the
		// the following test fails
		if ( second == Float.POSITIVE_INFINITY  && (first != Float.POSITIVE_INFINITY) )
		{
			return ;
		}
		else if (first < second && Math.abs(second - first) > delta) 
		{
			return;
		}
		failNotLessThan(message, new Float(first), new Float(second));
	}
	
	public static void assertLessThan(String message, long first, long second) 
	{
		assertLessThan(message, new Long(first), new Long(second));
	}
	
	public static void assertLessThan(String message, byte first, byte second) 
	{
		assertLessThan(message, new Byte(first), new Byte(second));
	}	
	
	public static void assertLessThan(String message, char first, char second) 
	{
		assertLessThan(message, new Character(first), new Character(second));
	}
	
	public static void assertLessThan(String message, short first, short second) 
	{
		assertLessThan(message, new Short(first), new Short(second));
	}
	
	public static void assertLessThan(String message, int first, int second) 
	{
		assertLessThan(message, new Integer(first), new Integer(second));
	}
	
	/**
	 * Asserts that first is greater-equals than second
	 */
	public static void assertGreaterEqualsTo(String message, Comparable first, Comparable second) 
	{
		if (first.compareTo(second) >= 0) {
			return;
		}
		failNotGreaterEqualsTo(message, first, second);
	}

	public static void assertGreaterEqualsTo(String message, long first, long second) 
	{
		assertGreaterEqualsTo(message, new Long(first), new Long(second));
	}	

	public static void assertGreaterEqualsTo(String message, byte first, byte second) 
	{
		assertGreaterEqualsTo(message, new Byte(first), new Byte(second));
	}
	
	public static void assertGreaterEqualsTo(String message, char first, char second) 
	{
		assertGreaterEqualsTo(message, new Character(first), new Character(second));
	}
	
	public static void assertGreaterEqualsTo(String message, short first, short second) 
	{
		assertGreaterEqualsTo(message, new Short(first), new Short(second));
	}
	
	public static void assertGreaterEqualsTo(String message, int first, int second) 
	{
		assertGreaterEqualsTo(message, new Integer(first), new Integer(second));
	}	
	
	/**
	 * Asserts that first is greater than second
	 * NOTE: both objects must be comparable and  of the same type
	 */
	public static void assertGreaterThan(String message, Comparable first, Comparable second) 
	{
		if (first.compareTo(second) > 0) 
		{
			return;
		}

		failNotGreaterThan(message, first, second);
	}
	
	/**
	 * Mirror of assertLessThan. Passes only when first exceeds second by more than delta, or when
	 * second is negative infinity and first is not.
	 */
	public static void assertGreaterThan(String message, double first, double second, double delta) 
	{
	    // handle infinity specially since subtracting to infinite values gives NaN and the
	    // the following test fails
	    if ( (second == Double.NEGATIVE_INFINITY) && (first != Double.NEGATIVE_INFINITY) ) 
	    {
	    	return ;
	    } 
	    else if (first > second && Math.abs(first - second) > delta) 
	    {
	    	return;
	    }
	    	
	    failNotGreaterThan(message, new Double(first), new Double(second));
	}
		
	/**
	 * Same rules as the double version, in float precision.
	 */
	public static void assertGreaterThan(String message, float first, float second, float delta) 
	{
	    // handle infinity specially since subtracting to infinite values gives NaN and the
	    // the following test fails
	    if ( (second == Float.NEGATIVE_INFINITY) && (first !=Float.NEGATIVE_INFINITY) ) 
	    {
	    	return ;
	    } 
	    else if (first > second && Math.abs(first - second) > delta) 
	    {
	    	return;
	    }
	    	
	    failNotGreaterThan(message, new Float(first), new Float(second));
	}
		
	public static void assertGreaterThan(String message, long first, long second) 
	{
		assertGreaterThan(message, new Long(first), new Long(second));
	}

	public static void assertGreaterThan(String message, byte first, byte second) 
	{
		assertGreaterThan(message, new Byte(first), new Byte(second));
	
	}	
	
	public static void assertGreaterThan(String message, char first, char second) 
	{
		assertGreaterThan(message, new Character(first), new Character(second));
	}
	
	public static void assertGreaterThan(String message, short first, short second) 
	{
		assertGreaterThan(message, new Short(first), new Short(second));
	}
	
	public static void assertGreaterThan(String message, int first, int second) 
	{
		assertGreaterThan(message, new Integer(first), new Integer(second));
	}	
	
	/**
	 * Asserts that obj is instance of cls
	 */

	public static void assertInstanceOf(String message, Class cls, Object obj) 
	{
		// obj must not be null. isAssignableFrom on its runtime class also accepts subclasses and
		// implementations of cls.
		if ( cls.isAssignableFrom(obj.getClass())) 
		{
			return;
		}
		failNotInstanceOf(message, cls, obj);
	}

	/**
	 * Checks to see if action causes a given Throwable to be thrown
	 */
	public static void assertThrowableThrown(String message, Class throwable, Action action) 
	{		
		try 
		{
			action.act();
		} 
		catch (Throwable ex)  
		{
			// if the throwable is of the expected type then test passed
			if (! throwable.isAssignableFrom(ex.getClass()))
			{
				failUnexpectedThrowableThrown(message, throwable, ex);	
			}
			return;
		}
		failNoThrowableThrown(message, throwable);	
	}

    /*=======================================================================
     *                             Auxiliaries 
     *=======================================================================*/
	
	/*
     * Sleeps for the specified amount of time
     * safe - no exception is thrown in case of interruption
     */
    private static void safeSleep(long delay) 
    {
    	try 
    	{
    		// A negative delay makes Thread.sleep throw IllegalArgumentException, which is not
    		// caught here. An interrupt ends the wait early, so the following check may run before
    		// the full delay, and the thread's interrupt status stays cleared.
    		Thread.sleep(delay);
    	} 
    	catch (InterruptedException e) 
    	{
    		//can ignore
    	}    	
    } 
    
    private static boolean baseAssertEquals(String message, Object expected, Object actual) {
        if (equals(expected, actual)) {
            return true;
        }
        // Exactly one side is null here, so this call always fails. That lets callers dereference
        // both sides after a false return.
        if ((expected == null) || (actual == null)) {
        	assertEquals(message, expected, actual);
        }
        return false;
    }
    
    /**
     * Null-safe equality: two nulls match, and otherwise the left side's equals decides.
     */
    private static boolean equals(Object a, Object b){
        if ((a == null) && (b == null)) {
        	return true;
        }
        if ((a != null) && a.equals(b)) {
            return true;
        }
        return false;
    }    	

    
    private static String toString(Object o) {
        return ((o == null) ? "null" : o.toString());
    }

    private static boolean isArray(Object array) {
        
    	return (array == null) || (array.getClass().isArray());
    }

    /**
     * Object arrays are wrapped as a fixed-size view. Primitive arrays are boxed element by
     * element into a new unmodifiable list.
     */
    private static List asList(Object array) {
        if (array == null) {
            return null;
        }
        if (array instanceof Object[])
            return Arrays.asList((Object[]) array);

        int length = Array.getLength(array);
        List result = new ArrayList(length);
        for (int i = 0; i < length; i++) {
            result.add(Array.get(array, i));
        }
        return Collections.unmodifiableList(result);
    }    
    
	/* 
	 * Following methods are used to report failures of Assertion methods
	 */
	private static void failNotLessThan(String message, Comparable first, Comparable second) 
	{
		String formatted= "";
		if (message != null) 
		{
			formatted= message + " ";
		}
		fail(formatted + "expected: <" + first + "> to be less than: <" + second + ">");
	}
		
	private static void failNotLessEqualsTo(String message, Comparable first, Comparable second) 
	{
		String formatted= "";
		if (message != null) 
		{
			formatted= message + " ";
		}
		fail(formatted + "expected: <" + first + "> to be less/equals to: <" + second + ">");
	}
	
	private static void failNotGreaterThan(String message, Comparable first, Comparable second) 
	{
		String formatted= "";
		if (message != null) 
		{
			formatted= message + " ";
		}
		fail(formatted + "expected: <" + first + "> to be greater than: <" + second + ">");
	}

	private static void failNotGreaterEqualsTo(String message, Comparable first, Comparable second) 
	{
		String formatted= "";
		if (message != null) 
		{
			formatted= message + " ";
		}
		fail(formatted + "expected: <" + first + "> to be greater/equals to: <" + second + ">");
	}

	private static void failNotInstanceOf(String message, Class cls, Object obj) 
	{
		String formatted= "";
		if (message != null) 
		{
			formatted= message + " ";
		}
		fail(formatted + "expected: <" + obj.getClass().getName() + "> to be instance of: <" + cls.getName() + ">");
	}	

	
	
	/**
	 * Implemented by tests to supply a polled condition. isTrue may be called many times, always
	 * on the asserting thread.
	 */
	public interface ConditionTester 
		{
			/**
			 * Returns true when the condition holds
			 */
			public boolean isTrue(); 	
		}
 	
	/**
	 * act may throw anything; assertThrowableThrown catches every Throwable it raises.
	 */
	public interface Action 
	{
		/**
		 * Accomplishes a particular action
		 */
		public void act() throws Throwable; 	
	}
 	
 	
	/**
	 * Asserts that the two dates are the same.
	 */
	public static void assertDateEquals(String message, Date expected, Date actual)
	{
		// Both dates must be non-null. compareTo compares millisecond instants, so dates one
		// millisecond apart are not equal.
		int result = expected.compareTo(actual);
		if (result != 0)
		{
			failDateNotEquals(message, expected, actual);	
		}
	}

	/**
	 * Asserts that expected date is after the actual date.
	 */
	public static void assertDateAfter(String message, Date expected, Date actual)
	{
		int result = expected.compareTo(actual);
		// Passes only when expected is strictly later than actual.
		if (result < 0  || result == 0)
		{
			failDateNotAfter(message, expected, actual);	
		}
	}

	
	/**
	 * Asserts that expected date is after of equals to the actual date.
	 */
	public static void assertDateAfterOrEquals(String message, Date expected, Date actual)
	{
		int result = expected.compareTo(actual);
		if (result < 0)
		{
			failDateNotAfterOrEquals(message, expected, actual);	
		}
	}
	
	/**
	 * Asserts that expected date is before or equals  to the actual date.
	 */
	public static void assertDateBeforeOrEquals(String message, Date expected, Date actual)
	{
		int result = expected.compareTo(actual);
		if (result > 0)
		{
			failDateNotBeforeOrEquals(message, expected, actual);	
		}
	}	

	/**
	 * Asserts that expected date is before the actual date.
	 */
	public static void assertDateBefore(String message, Date expected, Date actual)
	{
		int result = expected.compareTo(actual);
		// Passes only when expected is strictly earlier than actual.
		if (result > 0 || result == 0)
		{
			failDateNotBefore(message, expected, actual);	
		}
	}	
	
	/**
	 * Asserts that expected xml file is same as actual 
	 * xml file given as parameters.
	 * @param expected
	 * @param actual
	 */
	public static void assertXmlFiles(String message, String expected, String actual) throws SAXException, IOException, ParserConfigurationException 
	{
    	// Both arguments are XML text, not file paths. identical() is the stricter of XMLUnit's
    	// two verdicts, so differences XMLUnit rates merely similar still fail.
    	boolean xmlIdentical = XMLUnit.compareXML(actual,expected).identical(); 
    	if(!xmlIdentical)
			failXmlFilesNotIdentical(message,expected,actual);  			
	}		
	
	/**
	* Asserts that the first string contains the second string.
	* @param expected the string to search in
	* @param actual the string to search for
	*/
	public static void assertIncludes(String message, String expected, String actual) 
	{
		// An empty actual is always found, since indexOf of an empty string returns 0.
		boolean includes = ( expected.indexOf(actual) >= 0 );
		if(!includes)
			failStringIsNotIncluded(message,expected,actual);
	}

	/*
	* Following methods are used to report failures of Assertion methods
	*/
	private static void failNoThrowableThrown(String message, Class expectedThrowable)
	{
		StringBuffer failMsg= new StringBuffer();
		if (message != null) 
		{
			failMsg.append(message + " ");
		}
		failMsg.append("Expected throwable: <" + expectedThrowable + "> wasn't thrown.");
		fail(failMsg.toString());
	}
	
	
	private static void failUnexpectedThrowableThrown(String message, Class expectedThrowable, Throwable receivedThrowable)
	{
		StringBuffer failMsg= new StringBuffer();
		if (message != null) 
		{
			failMsg.append(message + " ");
		}
		failMsg.append("Expected the following throwable: " +
		"<" + expectedThrowable + "> to be thrown. thrown: " +
		"<" + receivedThrowable.getClass() + ">.");
	
		fail(failMsg.toString());
	
	}
 	
	private static void failDateNotEquals(String message, Date expected, Date actual) 
	{
		String formatted= "";
		if (message != null) 
		{
			formatted= message + " ";
		}
		fail(formatted + "expected: <" + expected.toString() + "> to be equals to: <" + actual.toString() + ">");
	}	
	
	private static void failDateNotAfterOrEquals(String message, Date expected, Date actual) 
	{
		String formatted= "";
		if (message != null) 
		{
			formatted= message + " ";
		}
		fail(formatted + "expected: <" + expected.toString() + "> to be after or equals to: <" + actual.toString() + ">");
	}	
	
	private static void failDateNotBeforeOrEquals(String message, Date expected, Date actual) 
	{
		String formatted= "";
		if (message != null) 
		{
			formatted= message + " ";
		}
		fail(formatted + "expected: <" + expected.toString() + "> to be before or equals to: <" + actual.toString() + ">");
	}	
	
	private static void failDateNotBefore(String message, Date expected, Date actual) 
	{
		String formatted= "";
		if (message != null) 
		{
			formatted= message + " ";
		}
		fail(formatted + "expected: <" + expected.toString() + "> to be before: <" + actual.toString() + ">");
	}	
	

	private static void failXmlFilesNotIdentical(String message, String expected, String actual) 
	{
		String formatted= "";
		if (message != null) 
		{
			formatted= message + " ";
		}
		fail(formatted + "expected: <" + expected + "> to be identical to: <" + actual + ">");
	}	
	
	private static void failStringIsNotIncluded(String message, String expected, String actual)
	{
		String formatted= "";
		if (message != null) 
		{
			formatted= message + " ";
		}
		fail(formatted + ",String: <" + expected + "> doesn't include string : <" + actual + ">");
	}	
	
	private static void failDateNotAfter(String message, Date expected, Date actual) 
	{
		String formatted= "";
		if (message != null) 
		{
			formatted= message + " ";
		}
		fail(formatted + "expected: <" + expected.toString() + "> to be after : <" + actual.toString() + ">");
	}	
}
