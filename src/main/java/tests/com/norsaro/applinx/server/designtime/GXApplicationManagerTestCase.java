/*
 * Abstract JUnit base for application manager tests. It ties each test to the shared basic setup
 * and teardown, exposes the test server context, and compares a stored entity with its original.
 * After all tests in a class have run, it deletes the temporary applications created for them.
 */
package tests.com.norsaro.applinx.server.designtime;

import com.norsaro.applinx.common.designtime.exceptions.GXDesignTimeException;
import com.norsaro.applinx.common.designtime.model.GXIServerContext;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntity;
import com.norsaro.applinx.common.designtime.model.entity.type.GXSessionDataType;
import com.norsaro.util.GXStringUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;

import tests.com.norsaro.GXAssertUtils;
import tests.com.norsaro.GXBasicTestCase;
import tests.com.norsaro.applinx.server.messages.GXTestServerContext;

public abstract class GXApplicationManagerTestCase extends GXBasicTestCase {

	@Before
	public void setUp() throws Exception {
		super.basicSetUp();
	}

	@After
	public void tearDown() throws Exception {
		super.basicTearDown();
	}

	/**
	 * create a positive long
	 * 
	 * @return the random number.
	 */
	protected long createRandomPositiveNumber() {
		return randomizer.nextPositiveLong();
	}

	public GXIServerContext getServer() {
		return GXTestServerContext.instance();
	}

	/**
	 * Validates that the two entities has the same values. Also validates that
	 * the received entity has guid and that its creation time is no more than an
	 * hour ago.
	 * 
	 * @param originalEntity
	 * @param entity
	 * @throws GXDesignTimeException 
	 */
	protected void validateEntity(GXIEntity originalEntity, GXIEntity entity) throws GXDesignTimeException {
		// The timing check is skipped for session data, for the entity with the specific GUID
		// below and for predefined entities. It is applied to every other entity.
		if (!isSessionData(originalEntity) && !isPPMPredefined(originalEntity)
				&& !GXApplicationTestsUtil.isPredefinedEntity(originalEntity)) {
			// The difference is server time minus creation time, in milliseconds. It must lie
			// between 0 and 3600000, which is one hour. An entity created ten minutes earlier
			// gives 600000 and passes.
			long timeDiff =
				(((GXTestServerContext) getServer()).getServerTimeMillis() - entity.getDescriptor().getCreated()
						.getTime());
			GXAssertUtils.assertLessEqualsTo("Entities creation time is more than an hour ago", timeDiff, 3600000L);
			GXAssertUtils.assertLessEqualsTo("Entities creation time is later than now", 0L, timeDiff);
		}
		// Every entity must have a non-empty GUID and be equal to the original, whether or not the
		// timing check ran.
		Assert.assertFalse(GXStringUtil.isStringEmpty(entity.getDescriptor().getGuid()));
		Assert.assertEquals(originalEntity, entity);
	}

	private boolean isPPMPredefined(GXIEntity originalEntity) {
		return originalEntity.getDescriptor().getGuid().equals("572F7E7D-3E45-FA8B-F55A-C0920AFBC0D2");
	}

	private boolean isSessionData(GXIEntity originalEntity) {
		return originalEntity.getDescriptor().getEntityType() instanceof GXSessionDataType;
	}

	@AfterClass
	public static void cleanApplication() throws GXDesignTimeException {
		GXApplicationTestsUtil.deleteTempApplications();
	}

}
