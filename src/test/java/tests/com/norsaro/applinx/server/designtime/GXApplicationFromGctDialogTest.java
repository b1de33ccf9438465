package tests.com.norsaro.applinx.server.designtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.norsaro.applinx.common.designtime.model.GXIApplicationContext;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import tests.com.norsaro.GXServerProcess;
import tests.com.norsaro.GXTestsConfig;
import tests.com.norsaro.applinx.server.messages.GXTestServerContext;

/**
 * The "GCT To Application" window (needs a display, e.g. Xvfb): its main runs on a thread of its own; the test
 * types into its fields and presses Enter and "Run!" on that thread, and answers its message boxes with the
 * Enter key while they are open. The test reaches the server only while the window is idle or shows a box.
 */
public class GXApplicationFromGctDialogTest {

    private static final String m_configuredPort = GXTestsConfig.APX_SERVER_PORT;
    private static Thread m_ui;
    private static Display m_display;
    private static Shell m_shell;
    private static Text m_field;
    private static Spinner m_port;
    private static Button m_run;
    private static GXTestServerContext m_server;

    @BeforeClass
    public static void openWindow() throws Exception {
        Assume.assumeTrue("needs a display", System.getenv("DISPLAY") != null);
        GXServerProcess.start();
        m_server = GXTestServerContext.instance();
        m_ui = new Thread(() -> GXApplicationFromGctDialog.main(new String[0]), "swt");
        m_ui.setDaemon(true);
        m_ui.start();
        for (int i = 0; i < 100 && m_shell == null; i++) {
            Thread.sleep(100);
            m_display = Display.findDisplay(m_ui);
            if (m_display != null) {
                m_display.syncExec(() -> m_shell = Arrays.stream(m_display.getShells()).filter(s -> s.getText().equals("GCT To Application")).findFirst()
                        .orElse(null));
            }
        }
        assertNotNull("the window opened", m_shell);
        m_display.syncExec(() -> {
            for (Control control : m_shell.getChildren()) {
                if (control instanceof Text) {
                    m_field = (Text) control;
                } else if (control instanceof Spinner) {
                    m_port = (Spinner) control;
                } else if (control instanceof Button && ((Button) control).getText().equals("Run!")) {
                    m_run = (Button) control;
                }
            }
        });
    }

    @AfterClass
    public static void closeWindow() {
        GXTestsConfig.APX_SERVER_PORT = m_configuredPort;
        GXTestServerContext.reset();
        if (m_shell != null) {
            m_display.asyncExec(m_shell::close);
        }
        GXApplicationTestsUtil.deleteTempApplications();
    }

    private static File gctFile(String name) throws Exception {
        File file = new File(Files.createTempDirectory("gct").toFile(), name);
        try (InputStream is = GXApplicationFromGctDialogTest.class.getResourceAsStream("/apps/sample.GCT")) {
            Files.copy(is, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /** Waits up to 20 s for the value to be non-null. */
    private static <T> T waitFor(Callable<T> value) throws Exception {
        for (int i = 0; i < 200; i++) {
            T result = value.call();
            if (result != null) {
                return result;
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** @return the window's line that opened the message box now open, or null when none is open */
    private static String openBox() {
        StackTraceElement[] stack = m_ui.getStackTrace();
        for (int i = 0; i < stack.length - 1; i++) {
            if (stack[i].getClassName().equals(MessageBox.class.getName()) && stack[i].getMethodName().equals("open")) {
                return stack[i + 1].toString();
            }
        }
        return null;
    }

    /** Runs the action on the window's thread, and waits until it is done or it shows a message box. */
    private static void onWindow(Runnable action) throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        m_display.asyncExec(() -> {
            action.run();
            done.set(true);
        });
        assertNotNull("the window answers", waitFor(() -> done.get() || openBox() != null ? true : null));
    }

    /** Presses Enter on the open message box until it closes. */
    private static void answerMessageBox() throws Exception {
        String box = waitFor(GXApplicationFromGctDialogTest::openBox);
        assertNotNull("a message box is open", box);
        Robot robot = new Robot();
        while (box.equals(openBox())) {
            Thread.sleep(1000);
            if (box.equals(openBox())) {
                robot.keyPress(KeyEvent.VK_ENTER);
                robot.keyRelease(KeyEvent.VK_ENTER);
            }
        }
    }

    private static void checkApplication(GXTestServerContext server, String name) throws Exception {
        GXIApplicationContext app = server.getApplicationByName(name);
        assertNotNull(name, app);
        assertEquals(Arrays.asList(name + ".GCT"), app.getReplayFiles());
        assertEquals(name + ".GCT", app.getConfiguration().getReplayConfig().getFileName());
    }

    /** Enter in the field creates the application named after the file, whose replay file is that GCT. */
    @Test
    public void enterInTheFieldCreatesTheApplication() throws Exception {
        String name = "GctDialogEnter" + System.nanoTime();
        String path = gctFile(name + ".GCT").getPath();
        onWindow(() -> {
            m_field.setText(path);
            m_port.setSelection(GXTestsConfig.asInt(m_configuredPort));
            Event enter = new Event();
            enter.keyCode = SWT.CR;
            m_field.notifyListeners(SWT.KeyUp, enter);
        });
        checkApplication(m_server, name);
    }

    /**
     * "Run!" creates the application on the server of the chosen port and reports it; a path without a "."
     * reports the error and the failure.
     */
    @Test
    public void runButtonCreatesTheApplicationOnThePortOrReportsTheFailure() throws Exception {
        int otherPort = GXTestsConfig.asInt(m_configuredPort) + 100;
        GXServerProcess.start(String.valueOf(otherPort), String.valueOf(otherPort + 1), String.valueOf(otherPort + 2));
        String name = "GctDialogRun" + System.nanoTime();
        String path = gctFile(name + ".GCT").getPath();
        onWindow(() -> {
            m_field.setText(path);
            m_port.setSelection(otherPort);
            m_run.notifyListeners(SWT.Selection, new Event());
        });
        // the window's own context for that port
        checkApplication(GXTestServerContext.instance(null, String.valueOf(otherPort), null, null), name);
        answerMessageBox();
        GXTestsConfig.APX_SERVER_PORT = m_configuredPort;
        GXTestServerContext.reset();
        m_server = GXTestServerContext.instance();
        assertNull("not on the configured port", m_server.getApplicationByName(name));

        String bad = new File(new File(path).getParentFile(), "noextension").getPath();
        onWindow(() -> {
            m_field.setText(bad);
            m_run.notifyListeners(SWT.Selection, new Event());
        });
        answerMessageBox();
        answerMessageBox();
        AtomicReference<String> text = new AtomicReference<>();
        m_display.syncExec(() -> text.set(m_field.getText()));
        assertEquals("the window answers again after both boxes", bad, text.get());
        assertNull(m_server.getApplicationByName("noextension"));
    }
}
