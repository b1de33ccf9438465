/*
 * Each test calls GXAssertUtils directly on inputs that should pass, and through failure on inputs
 * that should fail. failure returns the AssertionError's message, so the test can check its
 * wording. The Bean and Inner interfaces and their implementations let the getter-by-getter
 * assertEquals be tried on different classes that share one interface. The polling tests also
 * measure elapsed time, so they depend on the wall clock.
 */
package tests.com.norsaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

/** The rules of GXAssertUtils, each checked on a passing and a failing case. */
public class GXAssertUtilsTest {

	/**
	 * Interfaces whose getters the interface-typed assertEquals walks; Inner is nested inside Bean
	 * through getInner.
	 */
	public interface Inner { String getLabel(); }
	public interface Bean { String getName(); int[] getValues(); Inner getInner(); }

	/**
	 * InnerA and InnerB are unrelated classes. InnerA("x") and InnerB both give the label "x", so
	 * they can only match through Inner's getter.
	 */
	static class InnerA implements Inner { String l; InnerA(String l) { this.l = l; } public String getLabel() { return l; } }
	static class InnerB implements Inner { public String getLabel() { return "x"; } }
	/**
	 * BeanImpl does not override equals, so two distinct instances compare equal only when the
	 * assertion compares them getter by getter.
	 */
	static class BeanImpl implements Bean {
		String n; int[] v; Inner i;
		BeanImpl(String n, int[] v, Inner i) { this.n = n; this.v = v; this.i = i; }
		public String getName() { return n; }
		public int[] getValues() { return v; }
		public Inner getInner() { return i; }
	}

	/** The message of the AssertionError the action raises; fails when it raises none. */
	static String failure(GXAssertUtils.Action action) {
		// The action is expected to throw an AssertionError. Its message is returned, even when it
		// is null.
		try {
			action.act();
		} catch (AssertionError e) {
			return e.getMessage();
		} catch (Throwable t) {
			// Any other throwable is wrapped and rethrown, so an unexpected exception fails the
			// test instead of counting as a failed assertion.
			throw new RuntimeException(t);
		}
		// Reached only when act returned normally. The return after fail only satisfies the
		// compiler, because fail always throws.
		fail("no assertion failed");
		return null;
	}

	@Test
	public void comparesGetterByGetterWithExclusionsArraysAndNestedInterfaces() throws Exception {
		// The reference bean has name "a", values {1, 2} and an InnerA labelled "x".
		Bean a = new BeanImpl("a", new int[] { 1, 2 }, new InnerA("x"));
		// other classes on each level: the nested Inner is compared through its own getters
		GXAssertUtils.assertEquals("m", a, new BeanImpl("a", new int[] { 1, 2 }, new InnerB()), Bean.class);
		// Only the name differs, and the message names the interface and the getter where the
		// comparison stopped.
		String msg = failure(() -> GXAssertUtils.assertEquals("m", a, new BeanImpl("b", new int[] { 1, 2 }, new InnerB()), Bean.class));
		assertTrue(msg, msg.contains("Failed on method: " + Bean.class + "#getName"));
		// Passing getName in the set of excluded methods makes the same pair compare equal.
		GXAssertUtils.assertEquals("m", a, new BeanImpl("b", new int[] { 1, 2 }, new InnerB()), Bean.class,
				new HashSet<>(Arrays.asList(Bean.class.getMethod("getName"))));
		// The arrays differ only in their second element, 2 against 3, and the failure is reported
		// under getValues.
		msg = failure(() -> GXAssertUtils.assertEquals("m", a, new BeanImpl("a", new int[] { 1, 3 }, new InnerB()), Bean.class));
		assertTrue(msg, msg.contains("#getValues"));
		// The label "y" differs inside the nested object, yet the message names the outer getter,
		// getInner.
		msg = failure(() -> GXAssertUtils.assertEquals("m", a, new BeanImpl("a", new int[] { 1, 2 }, new InnerA("y")), Bean.class));
		assertTrue(msg, msg.contains("#getInner"));
		// A String does not implement Bean, so it is rejected before any getter is called.
		msg = failure(() -> GXAssertUtils.assertEquals("m", a, "text", Bean.class));
		assertTrue(msg, msg.contains("is not assignable"));
		// arrays of any component type compare by content
		GXAssertUtils.assertEquals("m", new int[] { 1, 2 }, new Integer[] { 1, 2 });
		// Nested arrays are compared element by element when the declared type is int[][].
		GXAssertUtils.assertEquals("m", new int[][] { { 1, 2 } }, new int[][] { { 1, 2 } }, int[][].class);
		failure(() -> GXAssertUtils.assertEquals("m", new int[][] { { 1, 2 } }, new int[][] { { 1, 3 } }, int[][].class));
	}

	@Test
	public void collectionDifferencesAreSpelledOut() {
		// For the sets {1, 2} and {2, 3}, the element 1 is reported missing and 3 additional.
		String msg = failure(() -> GXAssertUtils.assertEquals("s", new HashSet<>(Arrays.asList(1, 2)), new HashSet<>(Arrays.asList(2, 3))));
		assertTrue(msg, msg.contains("missing elements: <[1]>") && msg.contains("additional elements: <[3]>"));
		// Lists are compared by position: the first mismatch is "b" against "x" at index 1.
		msg = failure(() -> GXAssertUtils.assertEquals("l", Arrays.asList("a", "b", "c"), Arrays.asList("a", "x", "c")));
		assertTrue(msg, msg.contains("element at index: <1> expected: <b> but was: <x>"));
		// Expected {k=1, gone=2} against actual {k=5, new=3}: one message gives the missing key,
		// the added key and the changed value of k.
		Map<String, Integer> expected = new HashMap<>();
		expected.put("k", 1);
		expected.put("gone", 2);
		Map<String, Integer> actual = new HashMap<>();
		actual.put("k", 5);
		actual.put("new", 3);
		msg = failure(() -> GXAssertUtils.assertEquals("m", expected, actual));
		assertTrue(msg, msg.contains("missing keys: <[gone]>") && msg.contains("additional keys: <[new]>")
				&& msg.contains("value for key: <k> expected: <1> but was: <5>"));
		// An empty list against null still fails; only the presence of a message is checked.
		msg = failure(() -> GXAssertUtils.assertEquals("n", Collections.emptyList(), null));
		assertNotNull(msg);
	}

	@Test
	public void orderingHonoursDeltaAndInfinities() {
		// 1.5 - 1.0 = 0.5 exceeds the delta 0.4 and passes. With a delta of 0.5 it fails, so the
		// gap must be strictly larger than the delta.
		GXAssertUtils.assertLessThan("d", 1.0, 1.5, 0.4);
		assertTrue(failure(() -> GXAssertUtils.assertLessThan("d", 1.0, 1.5, 0.5)).contains("to be less than"));
		// Positive infinity counts as above 1e300, but not as below itself.
		GXAssertUtils.assertLessThan("inf", 1e300, Double.POSITIVE_INFINITY, 0);
		failure(() -> GXAssertUtils.assertLessThan("inf", Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, 0));
		GXAssertUtils.assertGreaterThan("inf", -1e30f, Float.NEGATIVE_INFINITY, 0f);
		// 1.2 is above 1.0 by only 0.2, which is within the delta 0.5, so the check fails.
		failure(() -> GXAssertUtils.assertGreaterThan("f", 1.2f, 1.0f, 0.5f));
		// Equal values pass the or-equal forms, and char values are compared as well.
		GXAssertUtils.assertLessEqualsTo("le", 3, 3);
		GXAssertUtils.assertGreaterEqualsTo("ge", 'b', 'a');
		assertTrue(failure(() -> GXAssertUtils.assertGreaterThan("gt", 3L, 3L)).contains("to be greater than"));
		GXAssertUtils.assertInstanceOf("i", CharSequence.class, "s");
		failure(() -> GXAssertUtils.assertInstanceOf("i", Number.class, "s"));
	}

	@Test
	public void throwableMustBeOfTheExpectedType() {
		// A subclass of the expected type counts as the expected throwable.
		GXAssertUtils.assertThrowableThrown("t", RuntimeException.class, () -> { throw new IllegalStateException(); });
		// A thrown supertype does not count, and the message names the class that was actually
		// thrown.
		String msg = failure(() -> GXAssertUtils.assertThrowableThrown("t", IllegalStateException.class, () -> { throw new Exception(); }));
		assertTrue(msg, msg.contains("thrown: <class java.lang.Exception>"));
		msg = failure(() -> GXAssertUtils.assertThrowableThrown("t", IllegalStateException.class, () -> { }));
		assertTrue(msg, msg.contains("wasn't thrown"));
		// Even when Throwable is expected, the utility's own failure for a missing throw must
		// reach the caller instead of matching the expected type.
		failure(() -> GXAssertUtils.assertThrowableThrown("t", Throwable.class, () -> { }));
	}

	@Test
	public void datesXmlAndIncludes() throws Exception {
		Date early = new Date(1000), late = new Date(2000);
		GXAssertUtils.assertDateEquals("d", early, new Date(1000));
		GXAssertUtils.assertDateAfter("d", late, early);
		// The after check is strict: two dates at the same millisecond fail.
		failure(() -> GXAssertUtils.assertDateAfter("d", early, new Date(1000)));
		GXAssertUtils.assertDateBeforeOrEquals("d", early, new Date(1000));
		failure(() -> GXAssertUtils.assertDateBefore("d", late, early));
		// The XML strings differ only in the text of b, 1 against 2, and that difference fails the
		// check.
		GXAssertUtils.assertXmlFiles("x", "<a><b>1</b></a>", "<a><b>1</b></a>");
		assertTrue(failure(() -> GXAssertUtils.assertXmlFiles("x", "<a><b>1</b></a>", "<a><b>2</b></a>")).contains("to be identical"));
		GXAssertUtils.assertIncludes("i", "hello world", "world");
		failure(() -> GXAssertUtils.assertIncludes("i", "hello world", "moon"));
	}

	@Test
	public void delayedAndConsistencyAssertsPoll() {
		long start = System.currentTimeMillis();
		// The condition turns true after about 150 ms. Polling every 20 ms returns soon after
		// that, well inside the 2000 ms limit, as the next line checks.
		GXAssertUtils.delayedAssert("late", () -> System.currentTimeMillis() - start > 150, 2000, 20);
		assertTrue(System.currentTimeMillis() - start < 1500);
		// A condition that never holds fails once the 100 ms limit has passed.
		failure(() -> GXAssertUtils.delayedAssert("never", () -> false, 100, 20));
		GXAssertUtils.assertConsistency("stays", () -> true, 100, 20);
		long from = System.currentTimeMillis();
		// The condition holds only for the first 100 ms of a 1000 ms window, so the check fails.
		// Its message is exactly the text passed in.
		assertEquals("consistency", failure(() -> GXAssertUtils.assertConsistency("consistency",
				() -> System.currentTimeMillis() - from < 100, 1000, 20)));
	}
}
