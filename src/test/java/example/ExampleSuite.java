package example;

import org.junit.runner.RunWith;
import org.junit.runners.Suite.SuiteClasses;

import tests.com.norsaro.junit.GXJUnitRunner;
import tests.com.norsaro.junit.GXTestGroup;
import tests.com.norsaro.junit.GXTestGroup.TestGroupType;

/** The README's example suite. */
@RunWith(GXJUnitRunner.class)
@SuiteClasses({ ServerTime.class })
@GXTestGroup(testGroupType = TestGroupType.functional)
public class ExampleSuite {
}
