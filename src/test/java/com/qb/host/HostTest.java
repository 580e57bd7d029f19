/*
 * Tests the host side of the plugin. LandscapeActivity shows the plugin's video fragment for each
 * intent and forwards its lifecycle to LandscapeActivityProxy. ResidentService hands its create,
 * start and destroy calls to ServiceManager. PluginManager loads the plugin and reports it through
 * a listener. Behaviour is read mostly from log lines collected with Launcher.logs.
 */
package com.qb.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static top.sylanor.shuiguo.Launcher.logs;
import static top.sylanor.shuiguo.Launcher.launch;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.qb.ad.sdk.R;
import com.qb.llbx.PluginManager;
import com.qb.llbx.activity.LandscapeActivityProxy;
import com.qb.plugin.PluginResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

/** Jobs 13 to 15: the video page, the resident service and plugin loading. */
@RunWith(RobolectricTestRunner.class)
public class HostTest {

    /**
     * Intent for the video page; every call uses the same start position of 1500 ms, so the
     * fragment's arguments can be checked against it.
     */
    private static Intent video(String path, String title) {
        return new Intent(RuntimeEnvironment.getApplication(), LandscapeActivity.class)
                .putExtra("videoPath", path).putExtra("title", title).putExtra("currentPosition", 1500L);
    }

    @Test
    public void videoPageShowsThePluginFragmentForEachIntent() throws Exception {
        // Launching first sets up the plugin; the last test shows that a launch restores a plugin
        // that was cleared.
        launch();
        ActivityController<LandscapeActivity> controller = Robolectric.buildActivity(LandscapeActivity.class, video("/sdcard/a.mp4", "First")).setup();
        LandscapeActivity activity = controller.get();
        Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.dm_entrance_framelayout);
        assertEquals("/sdcard/a.mp4", fragment.getArguments().getString("videoPath"));
        assertEquals(1500L, fragment.getArguments().getLong("currentPosition"));
        ViewGroup page = (ViewGroup) fragment.getView();
        assertEquals("First", ((TextView) page.getChildAt(0)).getText().toString());
        assertEquals("/sdcard/a.mp4", shadowOf((VideoView) page.getChildAt(1)).getVideoPath());
        // The proxy logs each forwarded lifecycle call with the Activity's class name.
        assertTrue(logs("LandscapeActivityProxy").contains("onResume " + LandscapeActivity.class.getName()));

        Fragment first = fragment;
        // A new intent must replace the fragment: the old one is detached and the new one carries
        // the new title.
        controller.newIntent(video("/sdcard/b.mp4", "Second"));
        shadowOf(Looper.getMainLooper()).idle();
        fragment = activity.getFragmentManager().findFragmentById(R.id.dm_entrance_framelayout);
        assertEquals("Second", fragment.getArguments().getString("title"));
        assertFalse(first.isAdded());

        // The back key is consumed (true) and finishes the page.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertTrue(logs("LandscapeActivityProxy").containsAll(List.of(
                "onPause " + LandscapeActivity.class.getName(), "onDestroy " + LandscapeActivity.class.getName())));
    }

    @Test
    public void otherFragmentTypeShowsNothing() throws Exception {
        launch();
        LandscapeActivity activity = Robolectric.buildActivity(LandscapeActivity.class,
                video("/sdcard/a.mp4", "First").putExtra(LandscapeActivity.FRAGMENT_TYPE, 2)).setup().get();
        assertNull(activity.getFragmentManager().findFragmentById(R.id.dm_entrance_framelayout));
    }

    @Test
    public void residentServiceHandsItsLifeToServiceManager() {
        // Start flags 0 and startId 7; the call that follows passes a null intent with startId 8.
        ServiceController<ResidentService> controller = Robolectric.buildService(ResidentService.class, new Intent()).create().startCommand(0, 7);
        ResidentService service = controller.get();
        service.onStartCommand(null, 0, 8);
        // The expected list has only three entries, so the startId 8 call must add no log line.
        controller.destroy();
        assertEquals(List.of(
                "onCreate resident " + ResidentService.class.getName(),
                "onStartCommand resident startId=7 kept=true",
                "onDestroy resident " + ResidentService.class.getName()), logs("ServiceManager"));
    }

    @Test
    public void pluginLoadsThroughTheListenerAndRegistrationHandsItOn() throws Exception {
        try {
            // A null context must throw rather than load anything.
            PluginManager.getInstance().loadPlugin(null, false, null);
            fail();
        } catch (NullPointerException expected) {
        }
        final PluginResources[] loaded = new PluginResources[1];
        PluginManager.getInstance().loadPlugin(RuntimeEnvironment.getApplication(), false, new PluginResources.PluginResourceListener() {
            @Override
            public void onPluginLoaded(PluginResources plugin) {
                loaded[0] = plugin;
            }
        });
        // The listener has already run when loadPlugin returns, and it got the same instance that
        // PluginResources.get returns.
        assertSame(PluginResources.get(), loaded[0]);

        // Clearing the plugin makes the launch below responsible for setting it again.
        PluginManager.getInstance().setPlugin(null);
        launch();
        assertTrue(PluginManager.getInstance().getPlugin().loadClass("com.qb.llbx.activity.LandscapeActivityProxy") instanceof LandscapeActivityProxy);
        // An unknown class name yields null rather than an exception.
        assertNull(PluginManager.getInstance().getPlugin().loadClass("com.qb.llbx.activity.Missing"));
    }
}
