/*
 * Drives MainActivity, the game screen, against a local ad settings server that serves a temp file
 * holding one settings line. The tests check what the app does with that line: banner, splash and
 * interstitial ads, a daily limit on banner clicks kept in SharedPreferences, and replies to
 * messages from the game's script. open writes the settings, creates the activity and waits for
 * the new thread that fetches the settings. Only then does it start and resume the activity and
 * take the game object by reflection. send delivers a message and idles the main looper, and
 * replies are read from the game's sent-message list.
 */
package top.sylanor.shuiguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static top.sylanor.shuiguo.Launcher.logs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.splash.SplashAD;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import adsettings.AdSettingsServer;

/** Jobs 3 to 12: the game, its ads and its messages, with the ad settings server from stubs/. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Fields by position as these tests use them: banner on, app id, banner position, daily click
     * limit, splash on, splash position, interstitial on, interstitial position.
     */
    private static final String FULL = "1,app1,pos1,2,1,spos1,1,ipos1";
    /**
     * The file the server serves; it is rewritten by each open and deleted after the class.
     */
    private static Path data;
    private static AdSettingsServer server;

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private EgretNativeAndroid game;

    @BeforeClass
    public static void startServer() throws Exception {
        data = Files.createTempFile("advantageDesign", ".txt");
        server = new AdSettingsServer(data);
        server.useAsProxy();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
        Files.delete(data);
    }

    /** Starts the game with this settings line on the server, once checkAd has read it. */
    private void open(String settings) throws Exception {
        // Overwrites the whole file, so each open sees only this one line.
        Files.writeString(data, "xiaomi shuiguo " + settings + "\n");
        // Snapshot of the live threads, so any thread started by create can be told apart
        // afterwards.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        controller = Robolectric.buildActivity(MainActivity.class).create();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Unnamed threads get default names starting with "Thread-"; each one is joined for up
            // to 10 s so the settings are read before start and resume.
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join(10000);
            }
        }
        controller.start().resume();
        activity = controller.get();
        // Reflection because the game object is a private field of the activity.
        Field field = MainActivity.class.getDeclaredField("nativeAndroid");
        field.setAccessible(true);
        game = (EgretNativeAndroid) field.get(activity);
    }

    /** The game's script sending a message to the app. */
    private void send(String message) {
        // "sendToNative" is the channel the game's script calls with its message.
        game.callFromGame("sendToNative", message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastSent() {
        List<String> sent = game.getSentMessages();
        // Null when nothing was sent, so a test can expect no reply at all.
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    private List<UnifiedBannerView> banners() {
        List<UnifiedBannerView> banners = new ArrayList<>();
        collectBanners(activity.getWindow().getDecorView(), banners);
        return banners;
    }

    /**
     * Depth-first walk of the view tree that gathers every banner view, however deeply nested.
     */
    private static void collectBanners(View view, List<UnifiedBannerView> banners) {
        if (view instanceof UnifiedBannerView) {
            banners.add((UnifiedBannerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectBanners(((ViewGroup) view).getChildAt(i), banners);
            }
        }
    }

    private List<Intent> started() {
        List<Intent> intents = new ArrayList<>();
        // Each getNextStartedActivity call consumes one intent, so this empties the queue and
        // later calls see only newer starts.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            intents.add(intent);
        }
        return intents;
    }

    private Intent startedSplash() {
        for (Intent intent : started()) {
            // Implicit intents such as market links have no component and are skipped.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(SplashActivity.class.getName())) {
                return intent;
            }
        }
        return null;
    }

    private int clicksStored() {
        // The default -1 tells a count that was never stored from a stored 0.
        return activity.getSharedPreferences("adClickNum", Context.MODE_PRIVATE).getInt("adClickNum", -1);
    }

    /**
     * commit writes synchronously, so the next open already reads these values.
     */
    private static void storeClicks(String date, int clicks) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("currDate", Context.MODE_PRIVATE).edit().putString("currDate", date).commit();
        context.getSharedPreferences("adClickNum", Context.MODE_PRIVATE).edit().putInt("adClickNum", clicks).commit();
    }

    private static String today() {
        Calendar c = Calendar.getInstance();
        // Same key format the app stores, month (Calendar.MONTH is 0-based, hence +1) then day:
        // for example, March 7 gives "3_7".
        return (c.get(Calendar.MONTH) + 1) + "_" + c.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void gameStartsWithItsUrlAsContentAndGetsPauseAndResume() throws Exception {
        open("0");
        assertTrue(logs("EgretNativeAndroid").contains("initialize http://tool.egret-labs.org/Weiduan/game/index.html"));
        assertSame(game.getRootFrameLayout(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        // The game screen asks for four permissions with request code 10000.
        assertEquals(10000, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(4, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        // Clears the log so only the pause and resume lines are seen.
        ShadowLog.clear();
        controller.pause();
        assertEquals(List.of("pause"), logs("EgretNativeAndroid"));
        controller.resume();
        // Index 1 because "pause" stays at index 0 and "resume" follows it.
        assertEquals("resume", logs("EgretNativeAndroid").get(1));
    }

    @Test
    public void serverSettingsTurnOnBannerSplashAndInterstitial() throws Exception {
        open(FULL);
        Intent splash = startedSplash();
        assertEquals("spos1", splash.getStringExtra("pos_id"));
        assertEquals("app1", splash.getStringExtra("app_id"));
        assertTrue(activity.isShowIADAd);
        assertTrue(logs("UnifiedBannerView").contains("loadAD appId=app1 posId=pos1"));
        // The notice carries the daily click limit field, 2 in FULL.
        assertEquals("showAdNotice|2", lastSent());
    }

    @Test
    public void settingsLinesWithFewerFieldsOrOffTurnNothingOn() throws Exception {
        // the first launch of the day shows a banner whatever the settings; a later one needs the banner on
        String[][] cases = {{"1,app1,pos1", "showAdNotice|0"}, {"1,app1,pos1,3,0,spos1", "showAdNotice|3"},
                {"0,app1,pos1,3,0,spos1,0,ipos1", null}};
        // Each row is a settings line and the last message expected; null, for the all-off line,
        // means the game was sent nothing.
        for (String[] settings : cases) {
            open(settings[0]);
            assertNull(settings[0], startedSplash());
            assertFalse(settings[0], activity.isShowIADAd);
            assertEquals(settings[0], settings[1], lastSent());
        }
    }

    @Test
    public void splashScreenShowsItsAdAndReturnsToTheGame() throws Exception {
        open(FULL);
        // Builds the splash from the very intent the game screen started, so its extras are the
        // served ids.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, startedSplash()).setup().get();
        assertTrue(logs("SplashAD").contains("show appId=app1 posId=spos1"));
        assertFalse(splash.isFinishing());
        // Advancing the clock by the ad's show time dismisses it, which finishes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashAD.SHOW_MILLIS));
        assertTrue(splash.isFinishing());

        // Without extras there is no ad to show, so onNoAD finishes the page.
        SplashActivity noAd = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(noAd.isFinishing());
    }

    @Test
    public void bannerClicksCountTowardsTheDailyLimit() throws Exception {
        open(FULL);
        assertEquals(1, banners().size());
        for (int clicks = 1; clicks <= 2; clicks++) {
            // With limit 2: click 1 removes the banner, stores 1 and a showAd brings it back;
            // click 2 stores 2, and the next showAd shows none.
            banners().get(0).performClick();
            assertEquals(0, banners().size());
            assertEquals("requestAd|1", lastSent());
            assertEquals(clicks, clicksStored());
            send("showAd|1");
            assertEquals(clicks < 2 ? 1 : 0, banners().size());
        }
        // No real date is "0_0", because months start at 1, so the next showAd counts as a new
        // day: the count resets to 0 and the banner returns.
        activity.getSharedPreferences("currDate", Context.MODE_PRIVATE).edit().putString("currDate", "0_0").commit();
        send("showAd|1");
        assertEquals(1, banners().size());
        assertEquals(0, clicksStored());
    }

    @Test
    public void dailyLimitHoldsAcrossLaunchesAndZeroMeansNoLimit() throws Exception {
        // Two clicks already stored for today against limit 2: the launch must show no banner,
        // while one stored click below leaves room for it.
        storeClicks(today(), 2);
        open(FULL);
        assertEquals(0, banners().size());

        storeClicks(today(), 1);
        open(FULL);
        assertEquals(1, banners().size());

        storeClicks(today(), 5);
        // Limit 0 means no limit: even with 5 clicks stored, a click and a showAd still bring the
        // banner back.
        open("1,app1,pos1,0");
        banners().get(0).performClick();
        send("showAd|1");
        assertEquals(1, banners().size());
    }

    @Test
    public void useAgreementAsksUntilClosedThenShowsTheAd() throws Exception {
        open(FULL);
        // Until the agreement is closed, asking to show it makes the app reply popXy.
        send("showXy|1");
        assertEquals("popXy|1", lastSent());
        send("closeXy|1");
        assertFalse(activity.getSharedPreferences("isShowXy", Context.MODE_PRIVATE).getBoolean("isShowXy", true));
        int sent = game.getSentMessages().size();
        send("showXy|1");
        // Once the stored flag is false, the same request only sends the ad notice.
        assertEquals(List.of("showAdNotice|2"), game.getSentMessages().subList(sent, game.getSentMessages().size()));
    }

    @Test
    public void orientationSetsTheScreenAndBannerWidth() throws Exception {
        open(FULL);
        send("screenOrientation|0");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // Portrait gives a banner width of 800 and landscape 1000; the banner count stays at one,
        // so the banner is resized rather than added again.
        assertEquals(800, banners().get(0).getLayoutParams().width);
        send("screenOrientation|1");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(1000, banners().get(0).getLayoutParams().width);
        assertEquals(1, banners().size());
        assertEquals("showAdNotice|2", lastSent());
    }

    @Test
    public void interstitialShowsOnlyWhenTheSettingsTurnItOn() throws Exception {
        open(FULL);
        // The reply is 1 under FULL; under the four-field line below it is 0.
        send("isShowAppMarket|1");
        assertEquals("isShowAppMarket|1", lastSent());
        send("loadIAD|1");
        // The interstitial loads with the served position and the AUTO play policy.
        assertTrue(logs("UnifiedInterstitialAD").containsAll(List.of("loadAD posId=ipos1", "videoPlayPolicy=" + VideoOption.VideoPlayPolicy.AUTO)));
        send("showIAD|1");
        assertTrue(logs("UnifiedInterstitialAD").contains("show posId=ipos1"));

        // Clears the log so the check below sees only the second activity's lines.
        ShadowLog.clear();
        open("1,app1,pos1,2");
        send("isShowAppMarket|1");
        assertEquals("isShowAppMarket|0", lastSent());
        send("loadIAD|1");
        send("showIAD|1");
        assertFalse(logs("UnifiedInterstitialAD").contains("show posId="));
    }

    @Test
    public void videoPlayPolicyFollowsTheAutoPlayPolicyAndWifi() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(VideoOption.VideoPlayPolicy.AUTO, MainActivity.getVideoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS, context));
        assertEquals(VideoOption.VideoPlayPolicy.MANUAL, MainActivity.getVideoPlayPolicy(VideoOption.AutoPlayPolicy.NEVER, context));
        // A policy value the method doesn't know maps to UNKNOWN.
        assertEquals(VideoOption.VideoPlayPolicy.UNKNOWN, MainActivity.getVideoPlayPolicy(99, context));
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo.State state : new NetworkInfo.State[]{NetworkInfo.State.CONNECTED, NetworkInfo.State.DISCONNECTED}) {
            // Wi-Fi connected gives AUTO under the Wi-Fi policy; disconnected gives MANUAL.
            shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null,
                    ConnectivityManager.TYPE_WIFI, 0, true, state));
            assertEquals(state == NetworkInfo.State.CONNECTED ? VideoOption.VideoPlayPolicy.AUTO : VideoOption.VideoPlayPolicy.MANUAL,
                    MainActivity.getVideoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI, context));
        }
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package, so the app's installed-package check now finds it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void marketLinkOpensTheAppOrTheBestMarketInOrder() throws Exception {
        open("0");
        // Drains the intents from create, so the next start read is the market one.
        started();
        send("intentMarket|com.example.fruit");
        // With no market installed, the plain market link goes out to any handler, and it is the
        // only start.
        assertEquals(List.of("market://details?id=com.example.fruit"), List.of(started().get(0).getDataString()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        String[] markets = {"com.bbk.appstore", "com.oppo.market", "com.huawei.appmarket", "com.xiaomi.market"};
        // The markets pile up and none is removed, yet each newly installed one wins: the last in
        // the array is preferred over all before it.
        for (String market : markets) {
            install(market);
            send("intentMarket|com.example.fruit");
            Intent intent = started().get(0);
            assertEquals(market, intent.getPackage());
            assertEquals("market://details?id=com.example.fruit", intent.getDataString());
        }

        // Once the app itself is installed with a launcher activity, its main screen opens instead
        // of any market.
        install("com.example.fruit");
        ComponentName home = new ComponentName("com.example.fruit", "com.example.fruit.ui.Home");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(home);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(home, launcher);
        send("intentMarket|com.example.fruit");
        assertEquals(home, started().get(0).getComponent());
    }

    @Test
    public void otherMessagesAreLoggedOrIgnored() throws Exception {
        open("0");
        send("record|level|3");
        send("addOpenLesson|7");
        // The app logs the message parts after the command joined without separators:
        // "record|level|3" gives "recordlevel3".
        assertTrue(logs("MainActivity").containsAll(List.of("recordlevel3", "addOpenLesson7")));
        ShadowLog.clear();
        send("requestLessonInfo|1");
        // This command only logs the raw message.
        assertEquals(List.of("Native get message: requestLessonInfo|1"), logs("MainActivity"));
        send("dance|1");
        // An unknown command is logged with its name.
        assertTrue(logs("MainActivity").contains("根本读不出dance"));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        open("0");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back is consumed and only shows the toast.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // the exit window is measured on the wall clock
        // Past the window, this back counts as a first press again, so only the next one exits.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }
}
