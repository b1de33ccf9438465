package tests.com.norsaro.applinx.baseobject;

import com.norsaro.applinx.baseobject.GXIField;
import com.norsaro.applinx.baseobject.GXIFieldCollection;
import com.norsaro.applinx.baseobject.GXIScreen;
import com.norsaro.applinx.baseobject.GXPathResponse;
import com.norsaro.applinx.baseobject.table.GXITable;
import com.norsaro.applinx.baseobject.table.GXITableColumn;
import com.norsaro.applinx.baseobject.table.GXITableRowCollection;
import com.norsaro.applinx.common.runtime.message.GXReplayerSendData;
import com.norsaro.util.GXLog;
import com.norsaro.util.GXPosition;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import junit.framework.Assert;

import tests.com.norsaro.GXAssertUtils;

/**
 * Static assertion helpers. Only the assert methods fail the test; assertSingleServerResponse only
 * logs and returns false.
 */
public class GXBaseObjectAssert {

	/**
	 * Assert that the List object, which was received by the server request returns the
	 * expected result.
	 *
	 * Handle all BaseObject types separately to log clear errors for each differing item. Fails the test if the lists differ.
	 *
	 * @param expectedResults
	 * @param results
	 */
	public static void assertServerResponse(List<?> expectedResults, List<?> results) {
		// List equality depends on element order. Equal lists pass with nothing logged.
		if (results.equals(expectedResults)) {
			return; // test Pass
		}
		// Test Failed
		if (results.size() != expectedResults.size()) {
			// When the sizes differ, items are not compared one by one; only the count is logged.
			GXLog.error(GXBaseObjectAssert.class, "Expected " + expectedResults.size() + " results, but got " + results.size());
		} else {
			for ( int i = 0; i < expectedResults.size(); i++ ) {
				// The return value is ignored. Each call logs at most the first difference it
				// finds for that item.
				assertSingleServerResponse(expectedResults.get(i), results.get(i), i);
			}
		}
		// Always reached once the lists were unequal, even if every per-item check returned true.
		Assert.fail("Results differ");
	}

	/**
	 * Logs one difference and returns false without failing the test. Sequence numbers are checked
	 * before content, so a sequence mismatch is reported on its own.
	 */
	public static boolean assertSingleServerResponse(Object expectedResult, Object result, int resultIndex) {
		GXIScreen orgScreen;
		GXIScreen newScreen;

		if ((expectedResult instanceof GXIScreen) && (result instanceof GXIScreen)) {
			orgScreen = (GXIScreen) expectedResult;
			newScreen = (GXIScreen) result;
			if (orgScreen.getSeqNumber() != newScreen.getSeqNumber()) {
				GXLog.info(GXBaseObjectAssert.class, "Screen #" + resultIndex + " expected seq #" + orgScreen.getSeqNumber()
						+ ", but was seq #" + newScreen.getSeqNumber());
				return false;
			}
			if (!orgScreen.equals(newScreen)) {
				GXLog.info(GXBaseObjectAssert.class, "Screen (#" + resultIndex + ") differ");
				return false;
			}
		} else if ( (expectedResult instanceof GXPathResponse) && (result instanceof GXPathResponse)) {
			if (!expectedResult.equals(result)) {
				GXLog.info(GXBaseObjectAssert.class, "Path response (#" + resultIndex + ") differ");
				return false;
			}
		} else if ( (expectedResult instanceof GXITable) && (result instanceof GXITable)) {
			if (!expectedResult.equals(result)) {
				GXLog.info(GXBaseObjectAssert.class, "Table (#" + resultIndex + ") differ");
				return false;
			}
		} else {
			// Also reached when the two types differ or either value is null, since instanceof is
			// false for null.
			GXLog.info(GXBaseObjectAssert.class, "Unknown reponse: " + result + ", expected: " + expectedResult);
			return false;
		}

		return true;

	}

	/**
	 * Assert unknown screen was recognized.
	 * Fail the current test in case the screen was identified as a different screen.
	 *
	 * @param screen screen to check if it was identified or not
	 */
	public static void assertUnknownScreenId(GXIScreen screen) {
		Assert.assertEquals("Screen was identified but was not suppose to", "UNKNOWN", screen.getName());
	}

	/**
	 * Assert that the expected screen was identified. If "UNKNOWN" was returned, override the assert error message to indicate this.
	 * Fail the current test in case the screen was identified as a different screen.
	 *
	 * @param screen screen to check id
	 * @param expectedId id to assert
	 */
	public static void assertScreenId(GXIScreen screen, String expectedId) {
		assertScreenId(screen.getName(), expectedId);
	}

	public static void assertScreenId(String screenName, String expectedId) {
		// Both null and "UNKNOWN" produce the not-identified message instead of the comparison
		// message.
		if ("UNKNOWN".equals(screenName) || (screenName == null) ) {
			Assert.fail("Screen was not identified, expected screen: " + expectedId);
		}

		Assert.assertEquals("Wrong screen identified", expectedId, screenName);
	}

	/**
	 * Assert that the expected field was found and has the expected value. The field will be retrieved by name.
	 * Fail the current test in case the field was not found or was found with different value.
	 *
	 * @param screen screen to look for field
	 * @param fieldName requested field name
	 * @param multipleFieldIndex in case of multiple fields with the same name, the index of the requested field in the fields having the same name. For example, the second field with the same name will have multipleFieldIndex of 1
	 * @param expectedContent field value to assert
	 */
	public static void assertField(GXIScreen screen, String fieldName, int multipleFieldIndex, String expectedContent) {
		GXIFieldCollection fieldCollection = screen.getFields(fieldName);
		Assert.assertNotNull("Requested field " + fieldName + " not found", fieldCollection);

		// multipleFieldIndex is zero-based. For example, index 1 needs at least two fields with
		// that name.
		Assert.assertTrue("Received too few fields with the given name", fieldCollection.getFieldCount() > multipleFieldIndex);

		GXIField field = fieldCollection.getFieldAt(multipleFieldIndex);
		Assert.assertEquals("Field contain wrong content", expectedContent, field.getContent());
	}

	/**
	 * Assert that the expected field was found and has the expected value. The field will be retrieved by name.
	 * Fail the current test in case the field was not found or was found with different value.
	 *
	 * @param screen screen to look for field
	 * @param fieldName requested field name
	 * @param expectedContent field value to assert
	 */
	public static void assertField(GXIScreen screen, String fieldName, String expectedContent) {

		GXIFieldCollection fieldCollection = screen.getFields(fieldName);

		Assert.assertNotNull("Requested field " + fieldName + " not found", fieldCollection);
		// Exactly one field must match, so zero fields also fail with this message.
		Assert.assertEquals("Received more than one field with the given name", 1, fieldCollection.getFieldCount());

		GXIField field = fieldCollection.getFieldAt(0);
		Assert.assertEquals("Field contain wrong content", expectedContent, field.getContent());
	}

	/**
	 * Assert that the requested field was found and has the expected value. The field will be retrieved by position.
	 * Fail the current test in case the field was not found or was found with different value.
	 *
	 * @param screen screen to look for field
	 * @param fieldPosition position of the field to check
	 * @param expectedLength the expected length of the requested field.
	 * @param expectedContent field value to assert
	 */
	public static void assertField(GXIScreen screen, GXPosition fieldPosition, int expectedLength, String expectedContent) {
		// A null result from the position lookup is reported by the not-null check in the
		// overload.
		assertField(screen.getFields().getFieldByPosition(fieldPosition), fieldPosition, expectedLength, expectedContent);
	}

	/**
	 * Assert that the given field exists and has the expected length and value.
	 * Fail the current test in case the field was not found or was found with different value.
	 *
	 * @param field field to check
	 * @param fieldPosition position of the field, used in the failure message
	 * @param expectedLength the expected length of the requested field.
	 * @param expectedContent field value to assert
	 */
	public static void assertField(GXIField field, GXPosition fieldPosition, int expectedLength, String expectedContent) {
		Assert.assertNotNull("Requested field at " + fieldPosition + " not found", field);
		Assert.assertEquals("Field length wrong", expectedLength , field.getLength());
		Assert.assertEquals("Field contain wrong content", expectedContent, field.getContent());
	}

	/**
	 * Assert that the expected field was sent exactly and has the expected value. The field will be retrieved by name.
	 * Fail the current test in case the field was not found or was found with different value.
	 *
	 * @param sentData ReplayerSentData instance to look for field inside the sent data
	 * @param screen screen that will be used to find the field by name
	 * @param fieldName requested field name
	 * @param expectedContent field value to assert
	 */
	public static void assertField(GXReplayerSendData sentData, GXIScreen screen, String fieldName, String expectedContent) {
		GXIFieldCollection fieldCollection = screen.getFields(fieldName);
		Assert.assertNotNull("Requested field " + fieldName + " not found", fieldCollection);
		Assert.assertEquals("Received more than one field with the given name", 1, fieldCollection.getFieldCount());

		GXIField field = fieldCollection.getFieldAt(0);

		// the replayer field position is one column to the right of the screen field position
		GXPosition replayerFieldPosition = new GXPosition(field.getPosition().getRow(), field.getPosition().getColumn() + 1);

		field = sentData.getFields().getFieldByPosition(replayerFieldPosition);

		Assert.assertEquals("Field contain wrong content", expectedContent, field.getContent());
	}

	/**
	 * Assert that the received table has the expected records
	 * Fail the current test in case the table was not received or has a different records count.
	 *
	 * @param table on which the asserts will occur
	 * @param expectedRecords expected records
	 */
	public static void assertTable(GXITable table, int expectedRecords) {

		Assert.assertNotNull("Table not recieved", table);

		// Only the row count is checked here, not the content.
		Assert.assertEquals(table.getName() + " table returned with wrong records count", expectedRecords, table.getRows().getRowCount());
	}

	/**
	 * Assert that the received table has the expected records and has the same values as the screen
	 * Fail the current test in case if there is a record which not equal to the correct record
	 *
	 * @param table on which the asserts will occur
	 * @param screen on which the table has been identified, the fields names of the table will be used to retrieve the values on the screen
	 * @param expectedRecords expected records
	 */
	public static void assertTable(GXITable table, GXIScreen screen, int expectedRecords) {
		assertTable(table, expectedRecords);

		GXITableColumn[] columns = table.getColumns().getColumns();

		// The j-th screen field named like column i is expected in row j of that column. The
		// number of screen fields sets how many rows are checked.
		for ( int i = 0; i < columns.length; i++ ) {
			GXIFieldCollection expectedColumn = screen.getFields(columns[i].getAppFieldName());

			for (int j = 0 ; j < expectedColumn.getFieldCount() ; j++) {

				String expectedContent =  expectedColumn.getFieldAt(j).getContent();
				String resultContent = table.getRows().getRow(j).getItem(i).getContent();

				Assert.assertEquals("Column #" + i + " (" + columns[i].getAppFieldName() + ")" + ", Row #" + j + " contains wrong content", expectedContent, resultContent);
			}
		}
	}

	/**
	 * Assert that the returned table is same as expected table, ignoring the row filters, column screen names,
	 * column full field names and the primary key.
	 *
	 *
	 * @param message the assertion message
	 * @param expectedTable GXITable object representing the expected data
	 * @param resultTable GXITable object representing the results data
	 */
	public static void assertTablesEquals(String message, GXITable expectedTable, GXITable resultTable) {
		// The comparison skips these getters. Each one is looked up by exact name with no
		// parameters, so renaming one makes the test fail with the lookup error.
		Set<java.lang.reflect.Method> excludedSet = new HashSet<>();
		try {
			excludedSet.add(GXITableRowCollection.class.getMethod("getFilters"));
			excludedSet.add(GXITableColumn.class.getMethod("getScreenNames"));
			excludedSet.add(GXITableColumn.class.getMethod("getAppFieldFullName"));
			excludedSet.add(GXITable.class.getMethod("getPrimaryKey"));
		} catch (SecurityException e) {
			Assert.fail(message + "\n" + e.toString());
		} catch (NoSuchMethodException e) {
			Assert.fail(message + "\n" + e.toString());
		}
		GXAssertUtils.assertEquals(message, expectedTable, resultTable, GXITable.class, excludedSet, false);
	}
}
