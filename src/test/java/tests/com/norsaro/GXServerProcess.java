package tests.com.norsaro;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Test helper: starts the stand-in server once per test JVM as its own process, on the ports of
 * gxtests_config.properties (or another one on other ports), with a new home folder, and stops it when the JVM ends.
 */
public final class GXServerProcess {

    private static File m_home;

    private GXServerProcess() {
    }

    /** @return the server's home folder */
    public static synchronized File start() throws IOException, InterruptedException {
        if (m_home == null) {
            m_home = start(GXTestsConfig.APX_SERVER_PORT, GXTestsConfig.APX_SERVER_HTTP_PORT, GXTestsConfig.APX_SSL_SERVER_PORT);
        }
        return m_home;
    }

    /** Starts another server on the given ports; @return its home folder */
    public static File start(String port, String httpPort, String sslPort) throws IOException, InterruptedException {
        File home = Files.createTempDirectory("gxserver").toFile();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        ProcessBuilder builder = new ProcessBuilder(java, "-Dgx.server.log.maxsize=" + System.getProperty("gx.server.log.maxsize", "1MB"),
                "-cp", System.getProperty("java.class.path"), "com.norsaro.applinx.server.GXStandInServer",
                port, home.getPath(), httpPort, GXTestsConfig.APX_USER, GXTestsConfig.APX_PASSWORD, sslPort);
        File out = new File(home, "server.out");
        builder.redirectErrorStream(true).redirectOutput(out);
        Process process = builder.start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // the server prints its start line once it listens; one that cannot take its ports stops
        for (int i = 0; i < 300; i++) {
            String output = new String(Files.readAllBytes(out.toPath()));
            if (output.contains("Server started")) {
                return home;
            }
            if (!process.isAlive()) {
                throw new IOException("The server stopped: " + output);
            }
            Thread.sleep(100);
        }
        process.destroy();
        throw new IOException("The server did not start");
    }
}
