package tests.com.norsaro;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;

/**
 * Test helper: starts the stand-in server once per test JVM as its own process, on the ports of
 * gxtests_config.properties, with a new home folder, and stops it when the JVM ends.
 */
public final class GXServerProcess {

    private static File s_home;

    private GXServerProcess() {
    }

    /** @return the server's home folder */
    public static synchronized File start() throws IOException, InterruptedException {
        if (s_home != null) {
            return s_home;
        }
        s_home = Files.createTempDirectory("gxserver").toFile();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        ProcessBuilder builder = new ProcessBuilder(java, "-Dgx.server.log.maxsize=" + System.getProperty("gx.server.log.maxsize", "1MB"),
                "-cp", System.getProperty("java.class.path"), "com.norsaro.applinx.server.GXStandInServer",
                GXTestsConfig.APX_SERVER_PORT, s_home.getPath(), GXTestsConfig.APX_SERVER_HTTP_PORT, GXTestsConfig.APX_USER,
                GXTestsConfig.APX_PASSWORD, GXTestsConfig.APX_SSL_SERVER_PORT);
        builder.redirectErrorStream(true).redirectOutput(new File(s_home, "server.out"));
        Process process = builder.start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 300; i++) {
            try (Socket socket = new Socket("localhost", GXTestsConfig.asInt(GXTestsConfig.APX_SERVER_PORT))) {
                return s_home;
            } catch (IOException e) {
                if (!process.isAlive()) {
                    throw new IOException("The server stopped: " + new String(Files.readAllBytes(new File(s_home, "server.out").toPath())));
                }
                Thread.sleep(100);
            }
        }
        throw new IOException("The server did not start");
    }
}
