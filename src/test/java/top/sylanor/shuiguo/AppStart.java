package top.sylanor.shuiguo;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import adsettings.AdSettingsServer;

/**
 * The start (README): hosts the app under Robolectric with the ad settings server from stubs/,
 * starts the launcher activity, runs the main looper and prints the app's log. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        AdSettingsServer server = new AdSettingsServer(AdSettingsServer.DEFAULT_DATA);
        server.useAsProxy();
        System.out.println("ad settings server on 127.0.0.1:" + server.getPort());
        Activity activity = Launcher.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("on screen: " + activity.getClass().getName()
                + (dialog != null && dialog.isShowing() ? " with " + dialog.getClass().getName() : ""));
        server.stop();
    }
}
