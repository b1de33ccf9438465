package tests.com.norsaro.applinx.baseobject;

import com.norsaro.applinx.common.designtime.model.GXIApplicationContext;

import java.io.InputStream;

import tests.com.norsaro.GXServerProcess;
import tests.com.norsaro.applinx.server.designtime.GXApplicationTestsUtil;

/**
 * The session tests' application, imported from sessions/SessionsApp.gxar: its replay file three.gct shows the
 * screens Login (field user), Menu (field option) and Customers (multiple fields id and name, three rows).
 */
final class GXSessionTestApp {

    private GXSessionTestApp() {
    }

    static GXIApplicationContext importApp(String name) throws Exception {
        GXServerProcess.start();
        try (InputStream is = GXSessionTestApp.class.getResourceAsStream("/sessions/SessionsApp.gxar")) {
            return GXApplicationTestsUtil.importApplication(is, name);
        }
    }
}
