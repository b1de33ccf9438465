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
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import tests.com.norsaro.GXServerProcess;
import tests.com.norsaro.applinx.server.messages.GXTestServerContext;

/**
 * The "GCT To Application" window (needs a display, e.g. Xvfb): its main runs on a thread of its own; the test
 * types into its field and presses Enter and "Run!" on the SWT thread, and answers its message boxes with the
 * Enter key.
 */
public class GXApplicationFromGctDialogTest {

    private static Display m_display;
    private static Shell m_shell;

    @BeforeClass
    public static void openWindow() throws Exception {
        Assume.assumeTrue("needs a display", System.getenv("DISPLAY") != null);
        GXServerProcess.start();
        Thread ui = new Thread(() -> GXApplicationFromGctDialog.main(new String[0]), "swt");
        ui.setDaemon(true);
        ui.start();
        for (int i = 0; i < 100 && m_shell == null; i++) {
            Thread.sleep(100);
            m_display = Display.findDisplay(ui);
            if (m_display != null) {
                m_display.syncExec(() -> m_shell = Arrays.stream(m_display.getShells()).filter(s -> s.getText().equals("GCT To Application")).findFirst()
                        .orElse(null));
            }
        }
        assertNotNull("the window opened", m_shell);
    }

    @AfterClass
    public static void closeWindow() {
        if (m_shell != null) {
            m_display.syncExec(m_shell::close);
        }
        GXApplicationTestsUtil.deleteTempApplications();
    }

    private static <T extends Control> T child(Class<T> type, String text) {
        AtomicReference<T> found = new AtomicReference<>();
        m_display.syncExec(() -> {
            for (Control control : m_shell.getChildren()) {
                if (type.isInstance(control) && (text == null || text.equals(((Button) control).getText()))) {
                    found.set(type.cast(control));
                }
            }
        });
        return found.get();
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

    private static void pressEnterOnMessageBox() throws Exception {
        Thread.sleep(1000);
        Robot robot = new Robot();
        robot.keyPress(KeyEvent.VK_ENTER);
        robot.keyRelease(KeyEvent.VK_ENTER);
    }

    private static void checkApplication(String name) throws Exception {
        GXIApplicationContext app = waitFor(() -> GXTestServerContext.instance().getApplicationByName(name));
        assertNotNull(name, app);
        assertEquals(Arrays.asList(name + ".GCT"), app.getReplayFiles());
        assertEquals(name + ".GCT", app.getConfiguration().getReplayConfig().getFileName());
    }

    /** Enter in the field creates the application named after the file, whose replay file is that GCT. */
    @Test
    public void enterInTheFieldCreatesTheApplication() throws Exception {
        String name = "GctDialogEnter" + System.nanoTime();
        String path = gctFile(name + ".GCT").getPath();
        Text field = child(Text.class, null);
        m_display.syncExec(() -> {
            field.setText(path);
            Event enter = new Event();
            enter.keyCode = SWT.CR;
            field.notifyListeners(SWT.KeyUp, enter);
        });
        checkApplication(name);
    }

    /** "Run!" creates the application and reports it; a path without a "." reports the error and the failure. */
    @Test
    public void runButtonCreatesTheApplicationOrReportsTheFailure() throws Exception {
        String name = "GctDialogRun" + System.nanoTime();
        String path = gctFile(name + ".GCT").getPath();
        Text field = child(Text.class, null);
        Button run = child(Button.class, "Run!");
        m_display.asyncExec(() -> {
            field.setText(path);
            run.notifyListeners(SWT.Selection, new Event());
        });
        checkApplication(name);
        pressEnterOnMessageBox();

        String bad = new File(new File(path).getParentFile(), "noextension").getPath();
        m_display.asyncExec(() -> {
            field.setText(bad);
            run.notifyListeners(SWT.Selection, new Event());
        });
        pressEnterOnMessageBox();
        pressEnterOnMessageBox();
        AtomicReference<String> text = new AtomicReference<>();
        m_display.syncExec(() -> text.set(field.getText()));
        assertEquals("the window answers again after both boxes", bad, text.get());
        assertNull(GXTestServerContext.instance().getApplicationByName("noextension"));
    }
}
