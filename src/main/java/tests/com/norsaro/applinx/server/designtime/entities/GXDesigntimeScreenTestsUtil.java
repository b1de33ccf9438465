/*
 * Test assertions that read a single-screen entity's identifiers and referenced fields by position
 * and compare them with expected values. getScreen looks up the screen by name. The assert methods
 * then go through the private index helpers, which read the screen's identifier list or its
 * descriptor's referred list.
 */
package tests.com.norsaro.applinx.server.designtime.entities;

import com.norsaro.applinx.common.designtime.model.GXIApplicationContext;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIDescriptor;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntityType;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIReference;
import com.norsaro.applinx.common.designtime.model.entity.screen.GXIdentifier;
import com.norsaro.applinx.common.designtime.model.entity.screen.GXSingleScreenEntity;
import com.norsaro.applinx.common.designtime.model.entity.screen.GXTextIdentifier;
import com.norsaro.applinx.common.designtime.model.entity.type.GXSingleScreenType;

import java.util.List;

import junit.framework.Assert;

public class GXDesigntimeScreenTestsUtil
{
	/**
	 * Compared with the name() of a reference's role, so these values must match the role constant
	 * names exactly.
	 */
	protected static final String MAPPING_MULTIPLE_FIELD = "MAPPING_MULTIPLE_FIELD";
	protected static final String MAPPING_SINGLE_FIELD = "MAPPING_SINGLE_FIELD";

	
	public static void assertIdentifierContent(GXSingleScreenEntity screen, int index, String expectedContent)
	{
		String identifierContent = getIdentifierContentByIndex(screen, index);
			
		Assert.assertEquals("Identifier content should be '" + expectedContent + "'!", expectedContent, identifierContent);		
	}
	
	/**
	 * Checks two things about the reference at the index: its target descriptor's toString() must
	 * equal expectedContent, and its role name must be the multiple or single mapping constant, as
	 * isMultiple selects.
	 */
	public static void assertFieldContent(GXSingleScreenEntity screen, int index, String expectedContent, boolean isMultiple)
	{
		String fieldName = getFieldNameByIndex(screen, index);
		GXIReference fieldByIndex = getFieldByIndex(screen, index);
			
		Assert.assertEquals("field name should be '" + expectedContent + "'!", expectedContent, fieldName);
		
		if (isMultiple)
		{
			Assert.assertEquals(MAPPING_MULTIPLE_FIELD, fieldByIndex.getRole().name());
		}
		else
		{
			Assert.assertEquals(MAPPING_SINGLE_FIELD, fieldByIndex.getRole().name());
		}
	}
	
	/**
	 * The lookup is limited to the single-screen entity type. Any exception from the lookup or the
	 * fetch becomes an assertion failure, so callers get a non-null screen or a failed test.
	 */
	public static GXSingleScreenEntity getScreen(GXIApplicationContext application, String screenName)
	{
		GXSingleScreenEntity screen = null;
		
		try
		{
			screen = (GXSingleScreenEntity)application.getEntityDescriptorByName(screenName, new GXIEntityType[] {GXSingleScreenType.instance()}).fetchEntity();
		}
		catch(Exception ex)
		{
			Assert.fail("there isn't a screen named: " + screenName);
		}
		
		return screen;
	}
	
	/**
	 * Every identifier at the index must be a GXTextIdentifier, or the cast throws
	 * ClassCastException.
	 */
	private static String getIdentifierContentByIndex(GXSingleScreenEntity screen, int index)
	{
		List<GXIdentifier> list = screen.getIdentifiers();		
		String identifierType = list.get(index).getIdentifierType();
		GXTextIdentifier identifier=(GXTextIdentifier)list.get(index);
		
		if (identifier.isEmpty()){
			return identifier.getIdentifierType().toString();
		}
		// Drops the first and last characters of the identifier type; for example, a 5-character
		// type "xABCx" yields "ABC".
		return identifier.getIdentifierType().subSequence(1, identifierType.length() - 1).toString();
	}
	
	private static String getFieldNameByIndex(GXSingleScreenEntity screen, int index)
	{
		GXIDescriptor field = getFieldByIndex(screen, index).getTarget();
			
		return field.toString();
	}
	
	/**
	 * The index is a position in the descriptor's referred list, so an index outside that list
	 * throws IndexOutOfBoundsException.
	 */
	private static GXIReference getFieldByIndex(GXSingleScreenEntity screen, int index)
	{
		List<? extends GXIReference> referred = screen.getDescriptor().getReferred();
			
		return referred.get(index);
	}
}
