/*
 * Exercises GXApplicationTestsUtil against a server process started once for the class:
 * applications are created, imported, copied, exported and replaced, and their hosts, repositories
 * and entities are then read back from the server. Entities are looked up by name through fetch
 * and compared with validateEntity and getServer, which come from GXApplicationManagerTestCase.
 * Each test makes its own applications, so the tests do not depend on one another's order. Only
 * the server process is shared.
 */
package tests.com.norsaro.applinx.server.designtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norsaro.applinx.common.designtime.exceptions.GXDesignTimeException;
import com.norsaro.applinx.common.designtime.message.GXExportResponse;
import com.norsaro.applinx.common.designtime.model.GXEntityDescriptor;
import com.norsaro.applinx.common.designtime.model.GXIApplicationContext;
import com.norsaro.applinx.common.designtime.model.config.GXApplicationConfiguration;
import com.norsaro.applinx.common.designtime.model.config.hosts.GXAbstractHostConfiguration.GXHostCategory;
import com.norsaro.applinx.common.designtime.model.config.hosts.GXIHostConfiguration;
import com.norsaro.applinx.common.designtime.model.config.hosts.GXNatuxHostConfiguration;
import com.norsaro.applinx.common.designtime.model.db.GXAbstractDBConfiguration.GXDBType;
import com.norsaro.applinx.common.designtime.model.db.GXFolderBasedDBConfiguration;
import com.norsaro.applinx.common.designtime.model.db.GXInnerDBConfiguration;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntity;
import com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntityDescriptor;
import com.norsaro.applinx.common.designtime.model.entity.type.GXConnectionPoolType;
import com.norsaro.applinx.common.designtime.model.entity.type.GXScreenGroupType;
import com.norsaro.applinx.common.designtime.model.entity.type.GXSingleScreenType;
import com.norsaro.applinx.common.designtime.model.entity.type.GXTransformationType;
import com.norsaro.util.serialization.xml.GXXStreamFactory;
import com.thoughtworks.xstream.XStream;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import tests.com.norsaro.GXServerProcess;
import tests.com.norsaro.applinx.GXApplicationName;
import tests.com.norsaro.applinx.server.messages.GXTestServerContext;
import tests.com.norsaro.junit.GXTest;
import tests.com.norsaro.junit.GXTest.GXDeveloper;

/** Applications, hosts, entities and archives on the stand-in server, through GXApplicationTestsUtil. */
public class GXApplicationTestsUtilTest extends GXApplicationManagerTestCase {

    /**
     * At 86 characters this id is longer than 70. Read with dots as underscores, it is what the
     * random-name test expects to see cropped: its first 60 characters, then "__", then the last
     * four, "ABCD".
     */
    private static final String LONG_ID = "id.of.a.test.whose.name.is.much.longer.than.seventy.characters.so.it.gets.cropped.ABCD";

    /**
     * Runs once before any test, because every helper used here talks to the running server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        GXServerProcess.start();
    }

    /**
     * Opens a new stream on each call, since a stream can be read only once and several tests
     * import this archive.
     */
    static InputStream sampleApp() {
        return GXApplicationTestsUtilTest.class.getResourceAsStream("/apps/SampleApp.gxar");
    }

    /**
     * Passes null as the second lookup argument and returns null when no entity has that name, so
     * tests can assert that an entity is gone as well as fetch one.
     */
    private static GXIEntity fetch(GXIApplicationContext app, String name) throws GXDesignTimeException {
        GXIEntityDescriptor descriptor = app.getEntityDescriptorByName(name, null);
        return descriptor == null ? null : descriptor.fetchEntity();
    }

    /** Every overload: language, each host category (its host registered by name), the two DB types handled. */
    @Test
    public void createsApplicationsOfEachKind() throws Exception {
        // The server finds the new application by its name with the same guid, so the helper has
        // registered it under that name.
        GXIApplicationContext app = GXApplicationTestsUtil.createApplication();
        assertEquals(app.getGuid(), getServer().getApplicationByName(app.getName()).getGuid());
        // the language configuration has no getter: it is compared, as XML, with one of the language asked for
        GXApplicationConfiguration.GXLanguageConfiguration language = new GXApplicationConfiguration.GXLanguageConfiguration();
        language.setType(5);
        XStream xstream = GXXStreamFactory.createSerializer("UTF-8");
        assertEquals(xstream.toXML(language), xstream.toXML(GXApplicationTestsUtil.createApplication(5).getConfiguration().getLanguageConfig()));
        // The third argument sets the language type (37 here), as the XML comparison below shows;
        // the archive's Login entity must still be imported.
        GXIApplicationContext gxz = GXApplicationTestsUtil.createApplicationFromGXZ(sampleApp(), null, 37);
        language.setType(37);
        assertEquals(xstream.toXML(language), xstream.toXML(gxz.getConfiguration().getLanguageConfig()));
        assertNotNull(fetch(gxz, "Login"));

        // Every host category is tried. The host must be registered on the server under its own
        // name, and only NATUX yields a GXNatuxHostConfiguration.
        for (GXHostCategory category : GXHostCategory.values()) {
            GXIHostConfiguration host = GXApplicationTestsUtil.createApplication(category).getHostConfiguration();
            assertNotNull(category.name(), ((GXTestServerContext) getServer()).getHostByName(host.getName()));
            assertEquals(category == GXHostCategory.NATUX, host instanceof GXNatuxHostConfiguration);
        }

        // Repository paths are relative and include the application name: an application named X
        // gets the Derby folder host-applications/X/db or the inner DB file
        // host-applications/X/X.gxdb.
        GXIApplicationContext derby = GXApplicationTestsUtil.createApplication(GXDBType.APACHE_DERBY);
        String path = ((GXFolderBasedDBConfiguration) derby.getConfiguration().getRepositoryConfig().getDb()).getPath();
        assertEquals("host-applications/" + derby.getName() + "/db", path);
        GXIApplicationContext inner = GXApplicationTestsUtil.createApplication(GXDBType.INNER);
        String file = ((GXInnerDBConfiguration) inner.getConfiguration().getRepositoryConfig().getDb()).getFileName();
        assertEquals("host-applications/" + inner.getName() + "/" + inner.getName() + ".gxdb", file);
        // DB types other than the two above are refused with UnsupportedOperationException; fail()
        // is reached only if no exception is thrown.
        try {
            GXApplicationTestsUtil.createApplication(GXDBType.MS_SQL_SERVER);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }

    /** One entity of each type: the server stamps guid, full name and creation time; each reads back equal. */
    @Test
    public void entitiesReadBackEqualAndValid() throws Exception {
        // This application holds the seven named entities at the root folder, so each full name is
        // "/" followed by the name.
        GXIApplicationContext app = GXApplicationTestsUtil.createApplicationContextWithEntityRefernces();
        for (String name : Arrays.asList("myConnectionPool", "myScreen", "myGroup", "myFlow", "myPath", "myTransformation", "myProgram")) {
            GXIEntity entity = fetch(app, name);
            assertEquals("/" + name, entity.getDescriptor().getFullName());
            validateEntity(entity, app.getEntity(entity.getDescriptor().getGuid()));
        }
        // A locally built entity has no creation time until the server creates it. createEntity
        // returns the server's copy, which must match the local one, and a later fetch by name
        // must match again.
        for (GXEntityTypeCase type : GXEntityTypeCase.values()) {
            GXIEntity local = GXApplicationTestsUtil.createEntity(app, type.type, "local" + type);
            assertNull(local.getDescriptor().getCreated());
            validateEntity(local, app.createEntity(local));
            validateEntity(local, fetch(app, "local" + type));
        }
        // A second entity named "myScreen" in the same folder must be refused with
        // GXDesignTimeException.
        try {
            app.createEntity(GXApplicationTestsUtil.createEntity(app, GXSingleScreenType.instance(), "myScreen"));
            fail("a second screen of the same name in the same folder");
        } catch (GXDesignTimeException expected) {
        }
        // The one-entity helper always names its entity "myEntity" and gives it the type asked
        // for.
        GXIApplicationContext one = GXApplicationTestsUtil.createApplicationContextWithOneEntity(GXConnectionPoolType.instance());
        assertEquals(GXConnectionPoolType.instance(), fetch(one, "myEntity").getDescriptor().getEntityType());
    }

    /**
     * The four types built locally in entitiesReadBackEqualAndValid. Each constant's name goes
     * into the entity name, for example "localPOOL".
     */
    private enum GXEntityTypeCase {
        POOL(GXConnectionPoolType.instance()), SCREEN(GXSingleScreenType.instance()), GROUP(GXScreenGroupType.instance()), TRANSFORMATION(
                GXTransformationType.instance());

        final com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntityType type;

        GXEntityTypeCase(com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntityType type) {
            this.type = type;
        }
    }

    /** Import, export, copy and replace keep the configuration and the entities; a missing named application fails. */
    @Test
    public void archivesRoundTrip() throws Exception {
        // Importing the sample archive also brings in its replay file list, here the single
        // sample.GCT.
        GXIApplicationContext app = GXApplicationTestsUtil.importApplication(sampleApp());
        GXIEntity login = fetch(app, "Login");
        assertEquals(Arrays.asList("sample.GCT"), app.getReplayFiles());

        // With both flags true the copy gets a new name, keeps the Login entity and is editable;
        // with both false, as below, it has no Login entity.
        GXIApplicationContext copy = GXApplicationTestsUtil.copyApplication(app, true, true);
        assertFalse(copy.getName().equals(app.getName()));
        validateEntity(login, fetch(copy, "Login"));
        assertTrue(copy.getConfiguration().isEditable());

        GXIApplicationContext empty = GXApplicationTestsUtil.copyApplication(app, false, false);
        assertNull(fetch(empty, "Login"));
        // The export taken with true is loaded into the empty copy. The result keeps the copy's
        // name but takes the exported entities, the active replay setting and the host
        // SAMPLE_HOST.
        GXExportResponse export = GXApplicationTestsUtil.exportApplication(app, true);
        GXIApplicationContext replaced = GXApplicationTestsUtil.replaceApplication(empty, export);
        assertEquals(empty.getName(), replaced.getName());
        validateEntity(login, fetch(replaced, "Login"));
        GXApplicationConfiguration config = replaced.getConfiguration();
        assertTrue(config.getReplayConfig().isActive());
        assertEquals("SAMPLE_HOST", config.getApplicationHostConfig().getHostConfiguration().getName());

        // Copying a named application the server doesn't have fails with an AssertionError, and
        // its message text is checked exactly.
        try {
            GXApplicationTestsUtil.copyApplication(GXApplicationName.SAGVT);
            fail();
        } catch (AssertionError expected) {
            assertEquals("Application SAGVT doesn't exists", expected.getMessage());
        }
    }

    /** A GXZ repository is read-only until made editable; an inner DB file's entities load on reload. */
    @Test
    public void gxzAndInnerDbRepositories() throws Exception {
        // makeGXZApplicationContext returns a new context, so the variable is reassigned. The
        // entity made before the change stays readable throughout.
        GXIApplicationContext gxz = GXApplicationTestsUtil.createApplicationContextWithOneEntity(GXScreenGroupType.instance());
        gxz = GXApplicationTestsUtil.makeGXZApplicationContext(gxz);
        assertTrue(gxz.getConfiguration().getRepositoryConfig().isUseGXZAsRepository());
        assertNotNull(fetch(gxz, "myEntity"));
        try {
            gxz.createEntity(GXApplicationTestsUtil.createEntity(gxz, GXScreenGroupType.instance(), "other"));
            fail("a GXZ repository is read-only");
        } catch (GXDesignTimeException expected) {
        }
        // Only after this call does createEntity succeed on the GXZ repository.
        GXApplicationTestsUtil.makeApplicationEditable(gxz);
        gxz.createEntity(GXApplicationTestsUtil.createEntity(gxz, GXScreenGroupType.instance(), "other"));
        assertNotNull(fetch(gxz, "myEntity"));

        // The archive's entities must be loaded from the inner DB file, so Login is found.
        GXIApplicationContext inner = GXApplicationTestsUtil.createApplicationWithInnerDb(sampleApp(), GXDBType.INNER);
        assertNotNull(fetch(inner, "Login"));
    }

    /** The clean-up logs a delete that fails and goes on with the others. */
    @Test
    public void cleanUpGoesOnPastAFailedDelete() throws Exception {
        // The first of the three applications is deleted directly, so the clean-up meets one it
        // cannot delete. All three names must still be gone afterwards, which shows it carried on
        // past that failure.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            names.add(GXApplicationTestsUtil.createApplication().getName());
        }
        GXIApplicationContext gone = getServer().getApplicationByName(names.get(0));
        getServer().deleteApplication(gone, true, true);
        GXApplicationTestsUtil.deleteTempApplications();
        for (String name : names) {
            assertNull(name, getServer().getApplicationByName(name));
        }
    }

    @Test
    @GXTest(id = LONG_ID, description = "cropping", owner = GXDeveloper.none)
    public void applicationNamesAreCroppedPast70Characters() {
        // Expected layout, with dots as underscores: 60 characters of the id, "__", "ABCD", "_"
        // (together 67 characters), then only digits from index 67 to the end.
        String name = GXApplicationTestsUtil.createRandomApplicationName();
        String id = LONG_ID.replace(".", "_");
        assertTrue(name, name.startsWith(id.substring(0, 60) + "__" + "ABCD_"));
        assertTrue(name, name.substring(67).matches("\\d+"));
    }

    @Test
    public void predefinedEntitiesAreKnownByExactNameAndType() {
        // A match needs both the exact, case-sensitive name and the type. "All" counts as a screen
        // group but not as a transformation, and "DateToCalendar" counts as a transformation but
        // not as a single screen.
        assertTrue(GXApplicationTestsUtil.isPredefinedEntity(descriptor("DateToCalendar", GXTransformationType.instance())));
        assertTrue(GXApplicationTestsUtil.isPredefinedEntity(descriptor("All", GXScreenGroupType.instance())));
        assertFalse(GXApplicationTestsUtil.isPredefinedEntity(descriptor("datetocalendar", GXTransformationType.instance())));
        assertFalse(GXApplicationTestsUtil.isPredefinedEntity(descriptor("All", GXTransformationType.instance())));
        assertFalse(GXApplicationTestsUtil.isPredefinedEntity(descriptor("DateToCalendar", GXSingleScreenType.instance())));
    }

    /**
     * Builds a descriptor that belongs to no application, with a fixed guid and null elsewhere;
     * the tests vary only its name and type.
     */
    private static GXEntityDescriptor descriptor(String name, com.norsaro.applinx.common.designtime.model.entity.interfaces.GXIEntityType type) {
        return new GXEntityDescriptor(null, "guid", name, type, null);
    }

    /** An entity created two hours ago (by the server's clock) is not valid. */
    @Test
    public void validateEntityFailsOnAnOldCreationTime() throws Exception {
        // The two hours (2 × 3,600,000 = 7,200,000 ms) are subtracted from the server's clock, the
        // same clock that stamps creation times, so a gap between the two machines' clocks does
        // not shift the check.
        GXIApplicationContext app = GXApplicationTestsUtil.createApplicationContextWithOneEntity(GXConnectionPoolType.instance());
        GXIEntity entity = fetch(app, "myEntity");
        long twoHoursAgo = ((GXTestServerContext) getServer()).getServerTimeMillis() - 2 * 3600000L;
        ((GXEntityDescriptor) entity.getDescriptor()).stamp(new Date(twoHoursAgo), null, Collections.emptyList());
        // validateEntity rejects a creation time more than an hour old with an AssertionError;
        // only the start of its message is checked.
        try {
            validateEntity(entity, entity);
            fail();
        } catch (AssertionError expected) {
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("Entities creation time is more than an hour ago"));
        }
    }

    /** An archive may leave out its replay files, its entities or a screen's field mappings: each reads as empty. */
    @Test
    public void archivesMayLeaveOutParts() throws Exception {
        // The archive is written as XStream XML with full class names. It holds only a screen with
        // guid S1 and name S, and has no replay files or field mappings.
        String model = "com.norsaro.applinx.common.designtime.model.";
        String screen = model + "entity.screen.GXSingleScreenEntity";
        GXIApplicationContext app = GXApplicationTestsUtil.importApplication(("<application><entities><" + screen + "><m_descriptor class=\"" + model
                + "GXEntityDescriptor\"><m_guid>S1</m_guid><m_name>S</m_name><m_type class=\"" + model + "entity.type.GXSingleScreenType\"/></m_descriptor></"
                + screen + "></entities></application>").getBytes());
        // With no replay files in the archive the list reads as empty, not null.
        assertEquals(Collections.emptyList(), app.getReplayFiles());
        assertNotNull(fetch(app, "S"));
        // Replacing with an empty application element removes the entities; the same context then
        // no longer finds S, so the return value is not needed.
        GXApplicationTestsUtil.replaceApplication(app, "<application/>".getBytes());
        assertNull(fetch(app, "S"));
    }
}
