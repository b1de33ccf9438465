/*
 * Tests that loading common resources from a host-applications folder in the working directory
 * imports each .gxar archive there as a server application. The other files are copied under the
 * server home's host-applications folder, and the archive itself is not copied. The archive comes
 * from exporting a freshly created application, which is deleted before the load so that the
 * import must recreate it. The finally removes the folder and any imported application.
 */
package tests.com.norsaro.applinx.server.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.norsaro.applinx.common.designtime.model.GXIApplicationContext;

import java.io.File;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import tests.com.norsaro.GXServerProcess;
import tests.com.norsaro.applinx.server.designtime.GXApplicationTestsUtil;
import tests.com.norsaro.util.GXTestsCommonResourceLoader;

/** The host-applications folder's archives become applications, its other files go under the server home. */
public class GXTestsCommonResourceLoaderTest {

    private static File m_home;

    @BeforeClass
    public static void startServer() throws Exception {
        m_home = GXServerProcess.start();
    }

    @Test
    public void importsTheArchivesAndCopiesTheOtherFiles() throws Exception {
        GXIApplicationContext exported = GXApplicationTestsUtil.createApplication();
        byte[] archive = GXApplicationTestsUtil.exportApplication(exported, true).getFileContent();
        GXApplicationTestsUtil.deleteApplication(exported);

        // The nanoTime suffix gives a name no earlier run has used, so the lookup can only find
        // this import.
        String name = "LOADED" + System.nanoTime();
        File folder = new File("host-applications");
        // The folder must not exist beforehand, since the finally deletes it whole.
        assertFalse("a host-applications folder is in the way: " + folder.getAbsolutePath(), folder.exists());
        GXTestServerContext server = GXTestServerContext.instance();
        try {
            new File(folder, "data").mkdirs();
            Files.write(new File(folder, name + ".gxar").toPath(), archive);
            Files.write(new File(folder, "data/settings.txt").toPath(), "value".getBytes());
            GXTestsCommonResourceLoader.loadResources();

            assertNotNull(server.getApplicationByName(name));
            assertEquals("value", new String(Files.readAllBytes(new File(m_home, "host-applications/data/settings.txt").toPath())));
            // The archive is imported as an application, not copied as a file.
            assertFalse(new File(m_home, "host-applications/" + name + ".gxar").exists());
        } finally {
            FileUtils.deleteDirectory(folder);
            // Looked up again because the import may have failed; only an application that exists
            // is deleted.
            if (server.getApplicationByName(name) != null) {
                GXApplicationTestsUtil.deleteApplication(server.getApplicationByName(name));
            }
        }
    }
}
