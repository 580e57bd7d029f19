/*
 * Hosts an Egret native game page in one activity and adds ad display and app-store launching
 * around it. At start a worker thread fetches a comma-separated ad configuration. Meanwhile
 * onCreate sets up the game runtime and a per-day banner-click counter kept in shared preferences.
 * The game sends pipe-separated commands through the "sendToNative" interface, and the activity
 * answers through "sendToJS". Banners go through showAd, which rechecks the date and the click
 * count before rebuilding the banner with getBanner; banner clicks update that count and can stop
 * further banners until the date changes.
 */
package top.sylanor.shuiguo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

/**
 * Acts as its own listener for banner, interstitial and interstitial-video callbacks, so every ad
 * object created here reports back to this instance.
 */
public class MainActivity extends Activity implements UnifiedBannerADListener, UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {
    /**
     * Message code that makes the handler load a fresh banner, provided banners are currently
     * allowed.
     */
    public static final int SHOW_AD = 0;

    private EgretNativeAndroid nativeAndroid;
    private final String TAG = "MainActivity";
    /**
     * Banner width in pixels read by getUnifiedBannerLayoutParams; orientationChange sets it to
     * 800 for portrait and 1000 for landscape.
     */
    private int bannerWidth = 1000;
    /**
     * Cached copy of the "isShowXy" preference, read again from preferences each time it is used.
     */
    private boolean isShowXy;
    /**
     * Whether banners may be shown now; both the checkAd worker thread and the UI thread write it,
     * hence volatile.
     */
    public volatile boolean isShowAd = false;
    public boolean isShowSplashAd = true;
    /**
     * Set only by checkAd when the server enables interstitials; it gates showIAD and the
     * "isShowAppMarket" reply.
     */
    public volatile boolean isShowIADAd = false;

    /**
     * Filled in from the server response by checkAd; each stays an empty string until that
     * response has been parsed.
     */
    private volatile String bannerAppid = "";
    private volatile String bannerPosId = "";
    private volatile String splashPosId = "";
    private volatile String iadPosId = "";

    /**
     * Daily banner-click limit from the server; 0 means no limit, so banners stay enabled whatever
     * the click count.
     */
    private volatile int adShowNum = 0;
    /**
     * Banner clicks counted today, mirrored in the "adClickNum" preference.
     */
    private volatile int adClickNum = 0;

    /**
     * Sent as the type parameter of the configuration request, and used by intentMarket to choose
     * which store to try first.
     */
    private final String deviceBrandName = "xiaomi";

    /**
     * Wrapper around the current banner; getBanner detaches it from its parent and replaces it on
     * each call.
     */
    private static FrameLayout bannerContainer;
    private UnifiedBannerView bv;
    private UnifiedInterstitialAD iad;


    /**
     * Created on the UI thread, so handleMessage runs there, where banner views may be touched.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {

                case SHOW_AD:

                    Log.e(TAG,"hjj handler open ad true");

                    // Loading goes through getBanner, so a fresh banner replaces any old one;
                    // nothing happens while banners are disabled.
                    if(isShowAd) getBanner().loadAD();

                    break;

            }

        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // checkAd returns as soon as its thread starts, so the ad ids and limit may still be
            // empty or zero for the rest of onCreate.
            checkAd();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // All four permissions are requested together if any one is missing; the request is
        // asynchronous, so startup carries on without waiting.
        int hasPhoneStatePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE);
        int hasFineLocationPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int hasReadStoragePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (hasPhoneStatePermission != PackageManager.PERMISSION_GRANTED ||
                hasFineLocationPermission != PackageManager.PERMISSION_GRANTED ||
                hasReadStoragePermission != PackageManager.PERMISSION_GRANTED ||
                hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    10000);

        }


        nativeAndroid = new EgretNativeAndroid(this);
        // Without OpenGL ES 2.0 setup stops here and no content view is ever set.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        // Interfaces are registered before initialize so the game can send commands as soon as it
        // loads.
        setExternalInterfaces();

        if (!nativeAndroid.initialize("http://tool.egret-labs.org/Weiduan/game/index.html")) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }



        setContentView(nativeAndroid.getRootFrameLayout());

        // Daily reset: the stored date string is compared with today's "month_day" key, e.g. March
        // 14 gives "3_14" because Calendar.MONTH counts from 0.
        SharedPreferences currDateSp = getSharedPreferences("currDate", MODE_PRIVATE);
        String SharedDate = currDateSp.getString("currDate", "");
        Calendar c = Calendar.getInstance();
        String nowDate = (c.get(Calendar.MONTH) + 1) + "_" + c.get(Calendar.DAY_OF_MONTH);
        SharedPreferences adClickNumSp = getSharedPreferences("adClickNum", MODE_PRIVATE);
        adClickNum = adClickNumSp.getInt("adClickNum", 0);

        Log.e(TAG, "SharedDate:" + SharedDate + "---nowDate:" + nowDate);
        Log.e(TAG, "adClickNum:" + adClickNum);

        // On a new day banners are enabled and the stored click count goes back to 0; the
        // in-memory adClickNum keeps the value read above until showAd or onADClicked reads it
        // again.
        if (!SharedDate.equals(nowDate)) {
            isShowAd = true;
            SharedPreferences.Editor currDateEditor = currDateSp.edit();
            currDateEditor.putString("currDate", nowDate);
            currDateEditor.commit();

            SharedPreferences.Editor adClickNumEditor = adClickNumSp.edit();
            adClickNumEditor.putInt("adClickNum", 0);
            adClickNumEditor.commit();
        } else {
            // Same day: banners come back only while today's clicks are below the limit currently
            // held, e.g. 1 click against a limit of 3.
            if (adClickNum < adShowNum) {
                isShowAd = true;
            }
        }

    }

    /**
     * Closes and destroys any previous interstitial before creating a new one, so only one
     * instance is held at a time; the position id comes from the server through iadPosId.
     */
    private UnifiedInterstitialAD getIAD() {
        Log.e(TAG, "iad getIAD");
        String APPID_TEST = "YOUR_APP_ID";
        if (iad != null) {
            iad.close();
            iad.destroy();
            iad = null;
        }
        iad = new UnifiedInterstitialAD(this, APPID_TEST, iadPosId, this);
        return iad;
    }

    /**
     * Must run after getIAD because it configures the iad field; video auto-plays muted, and the
     * play policy is derived from the auto-play policy.
     */
    private void setVideoOption() {
        Log.e(TAG, "iad setVideoOption");

        VideoOption.Builder builder = new VideoOption.Builder();
        VideoOption option = builder
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS)
                .setDetailPageMuted(true)
                .build();
        iad.setVideoOption(option);
        iad.setMinVideoDuration(0);
        iad.setMaxVideoDuration(5);
        iad.setVideoPlayPolicy(getVideoPlayPolicy(option.getAutoPlayPolicy(), this));

    }

    /**
     * Maps the auto-play setting to a play policy: ALWAYS gives AUTO, NEVER gives MANUAL, WIFI
     * gives AUTO only while the Wi-Fi network is connected, and any other value gives UNKNOWN.
     */
    public static int getVideoPlayPolicy(int autoPlayPolicy, Context context) {
        switch (autoPlayPolicy) {
            case VideoOption.AutoPlayPolicy.ALWAYS:
                return VideoOption.VideoPlayPolicy.AUTO;
            case VideoOption.AutoPlayPolicy.WIFI:
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // getNetworkInfo can return null when the device has no Wi-Fi network type, hence
                // the null check before isConnected.
                NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (info != null && info.isConnected()) {
                    return VideoOption.VideoPlayPolicy.AUTO;
                }
                return VideoOption.VideoPlayPolicy.MANUAL;
            case VideoOption.AutoPlayPolicy.NEVER:
                return VideoOption.VideoPlayPolicy.MANUAL;
            default:
                return VideoOption.VideoPlayPolicy.UNKNOWN;
        }
    }

    /**
     *  显示插屏广告
     */
    private void showIAD() {
        // Does nothing unless the server enabled interstitials; the toast appears only if loadIAD
        // has never created an instance.
        if(isShowIADAd) {
            Log.e(TAG, "iad showIAD");

            if (iad != null) {
                Log.e(TAG, "iad showIAD iad != null");
                iad.show();
            } else {
                Log.e(TAG, "iad showIAD 请加载广告后再进行展示");
                Toast.makeText(this, "请加载广告后再进行展示 ！ ", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Passes the splash position id from the server together with the banner app id, plus three
     * boolean extras all set to false.
     */
    private Intent getSplashActivityIntent() {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("pos_id", splashPosId);
        intent.putExtra("app_id", bannerAppid);
        intent.putExtra("need_logo", false);
        intent.putExtra("need_start_demo_list", false);
        intent.putExtra("custom_skip_btn", false);
        return intent;
    }

    /**
     * 检测是否需要广告，以及广告id
     */
    private void checkAd() throws IOException {

        // Network I/O runs on a worker thread; parsed values land in the volatile fields that the
        // UI thread reads later.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    // The query names the device brand and a fixed class type, so the server can
                    // answer per build.
                    URL url = new URL("http://ads.example/advantageDesign.php?type=" + deviceBrandName + "&classType=shuiguo");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                    conn.setRequestMethod("GET");

                    InputStream is = conn.getInputStream();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder sb = new StringBuilder();
                    String line;

                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                    conn.disconnect();

                    // Lines are joined without separators, so the response is treated as one
                    // comma-separated record.
                    String result = sb.toString();

                    // Expected layout: field 0 "1" enables banners, with app id, position id and
                    // daily limit in fields 1 to 3. Field 4 "1" enables the splash, with its
                    // position id in 5. Field 6 "1" enables interstitials, with the id in 7. Each
                    // group is checked separately, so "1,a,b,3" configures banners only.
                    String[] action = result.split(",");

                    if (action.length > 3 && action[0].equals("1")) {

                        Log.e(TAG, "hjj open ad true");

                        bannerAppid = action[1];
                        bannerPosId = action[2];

                        adShowNum = Integer.parseInt(action[3]);

                        Log.e(TAG, "adRequest adShowNum:" + Integer.parseInt(action[3]));

                        // Example: a limit of 3 with 3 clicks already counted turns banners off; a
                        // limit of 0 always turns them on.
                        if (adShowNum > 0 && adClickNum >= adShowNum) {
                            isShowAd = false;
                        }

                        if (adShowNum == 0) {
                            isShowAd = true;
                        }
                    }

                    // The splash group needs at least six fields; a shorter response leaves
                    // splashPosId empty and starts no splash.
                    if (action.length > 5 && action[4].equals("1")) {
                        splashPosId = action[5];
                        // The splash screen is started from the worker thread as soon as its id is
                        // known.
                        startActivity(getSplashActivityIntent());
                    }
                    if (action.length > 7 && action[6].equals("1")) {
                        iadPosId = action[7];
                        isShowIADAd = true;
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }


    /**
     * Tears down the previous banner and its wrapper before building a new one, so repeated calls
     * keep a single banner on screen; the caller must still call loadAD on the result.
     */
    private UnifiedBannerView getBanner() {

        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
            ((ViewGroup) bannerContainer.getParent()).removeView(bannerContainer);
        }

        bv = new UnifiedBannerView(this, bannerAppid, bannerPosId, this);
        bv.setRefresh(2);

        // The wrapper spans the screen width at the top centre; the banner inside it is sized by
        // getUnifiedBannerLayoutParams.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        bannerContainer = new FrameLayout(this);
        bannerContainer.addView(bv, getUnifiedBannerLayoutParams());
        addContentView(bannerContainer, params);

        return bv;
    }

    /**
     * 获取广告条宽度及位置参数
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        // The height keeps a 6.4 to 1 ratio: width 1000 gives round(156.25) = 156 and width 800
        // gives 125. The measured screen size does not enter the result.
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(bannerWidth, Math.round(bannerWidth / 6.4f));
        lp.gravity = Gravity.CENTER;
        return lp;
    }

    @Override
    protected void onPause() {
        super.onPause();
        nativeAndroid.pause();
    }

    @Override
    protected void onResume() {
        Log.e(TAG,"hjj test onResume");

        super.onResume();
        // Every resume calls showAd, which rebuilds the banner whenever banners are allowed.
        nativeAndroid.resume();

        showAd();
    }

    private void setExternalInterfaces() {
        // Commands arrive as "name|arg|..." strings; split takes a regular expression, so the pipe
        // is escaped.
        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Native get message: " + message);

                String[] action = message.split("\\|");

                if (action[0].equals("record"))
                {
                    // "record" reads two arguments and only logs them; every branch that reads
                    // action[1] needs the message to carry at least one argument.
                    Log.e(TAG, action[0] + action[1] + action[2]);
                } else if (action[0].equals("screenOrientation"))   // 横竖屏转换
                {
                    Log.e(TAG, action[0] + action[1]);
                    // Argument 0 gives portrait and 1 gives landscape; the banner is then rebuilt
                    // at the matching width.
                    orientationChange(Integer.parseInt(action[1]));
                } else if (action[0].equals("requestLessonInfo"))
                {

                } else if (action[0].equals("addOpenLesson"))
                {
                    Log.e(TAG, action[0] + action[1]);
                } else if (action[0].equals("showXy"))       // 使用协议及广告展示
                {
                    Log.e(TAG, action[0] + action[1]);
                    showXy();
                } else if (action[0].equals("closeXy"))       // 同意使用协议
                {
                    Log.e(TAG, action[0] + action[1]);
                    closeXy();
                } else if (action[0].equals("showAd"))       // 展示广告
                {
                    Log.e(TAG, action[0] + action[1]);
                    showAd();
                }else if (action[0].equals("loadIAD"))
                {
                    // Loading replaces any earlier interstitial; a later "showIAD" command
                    // displays this one.
                    iad = getIAD();
                    setVideoOption();
                    iad.loadAD();
                } else if (action[0].equals("showIAD"))                         // 显示插屏广告
                {
                    showIAD();
                }else if (action[0].equals("intentMarket"))
                {
                    intentMarket(action[1]);
                }else if (action[0].equals("isShowAppMarket"))
                {
                    // Replies "isShowAppMarket|1" when interstitials are enabled and
                    // "isShowAppMarket|0" otherwise.
                    if(isShowIADAd)
                    {
                        nativeAndroid.callExternalInterface("sendToJS", "isShowAppMarket|1");
                    }else
                    {
                        nativeAndroid.callExternalInterface("sendToJS", "isShowAppMarket|0");
                    }
                }else {
                    Log.e(TAG, "根本读不出" + action[0]);
                }

            }
        });

    }

    public void intentMarket(String appPkg)
    {
        // The launch intent is null when the package is not installed or has no launcher activity.
        Intent intent = getPackageManager().getLaunchIntentForPackage(appPkg);
        // Opens the target app directly when it is installed; otherwise it falls back to an app
        // store.
        if (MarketUtils.getTools().checkApkExist(MainActivity.this, appPkg) && intent != null) {
            intent.putExtra("", "");
            startActivity(intent);
        }else{

            // 华为
            if("HUAWEI".equals(deviceBrandName.toUpperCase())&&MarketUtils.getTools().checkApkExist(MainActivity.this, "com.huawei.appmarket")) {
                MarketUtils.getTools().startMarket(MainActivity.this, appPkg, "com.huawei.appmarket");
                return;
            }

            // 小米
            if("XIAOMI".equals(deviceBrandName.toUpperCase())&&MarketUtils.getTools().checkApkExist(MainActivity.this, "com.xiaomi.market")) {
                MarketUtils.getTools().startMarket(MainActivity.this, appPkg, "com.xiaomi.market");
                return;
            }

            // oppo
            if("OPPO".equals(deviceBrandName.toUpperCase())&&MarketUtils.getTools().checkApkExist(MainActivity.this, "com.oppo.market")) {
                MarketUtils.getTools().startMarket(MainActivity.this, appPkg, "com.oppo.market");
                return;
            }

            // vivo
            if("VIVO".equals(deviceBrandName.toUpperCase())&&MarketUtils.getTools().checkApkExist(MainActivity.this, "com.bbk.appstore")) {
                MarketUtils.getTools().startMarket(MainActivity.this, appPkg, "com.bbk.appstore");
                return;
            }
            // 华为
            if(MarketUtils.getTools().checkApkExist(MainActivity.this, "com.huawei.appmarket")) {
                MarketUtils.getTools().startMarket(MainActivity.this, appPkg, "com.huawei.appmarket");
                return;
            }

            // 小米
            if(MarketUtils.getTools().checkApkExist(MainActivity.this, "com.xiaomi.market")) {
                MarketUtils.getTools().startMarket(MainActivity.this, appPkg, "com.xiaomi.market");
                return;
            }

            // oppo
            if(MarketUtils.getTools().checkApkExist(MainActivity.this, "com.oppo.market")) {
                MarketUtils.getTools().startMarket(MainActivity.this, appPkg, "com.oppo.market");
                return;
            }

            // vivo
            if(MarketUtils.getTools().checkApkExist(MainActivity.this, "com.bbk.appstore")) {
                MarketUtils.getTools().startMarket(MainActivity.this, appPkg, "com.bbk.appstore");
                return;
            }
            MarketUtils.getTools().startMarket(MainActivity.this, appPkg);
        }

    }

    /**
     * 显示使用协议或者直接进行广告展示
     */
    public void showXy() {
        // The agreement flag defaults to true, so the first run asks the game to show the
        // agreement popup; once closeXy stores false, this goes straight to showAd.
        SharedPreferences isShowXySp = getSharedPreferences("isShowXy", MODE_PRIVATE);
        isShowXy = isShowXySp.getBoolean("isShowXy", true);
        if (isShowXy)        // 显示使用协议
        {
            nativeAndroid.callExternalInterface("sendToJS", "popXy|1");

        } else                // 直接展示广告
        {
            showAd();
        }

    }

    /**
     * 显示广告
     */
    public void showAd() {
        // Repeats onCreate's daily check so a date change while the app runs is noticed; here the
        // in-memory count is also reset.
        Log.e(TAG, "showAd:" + isShowAd);

        SharedPreferences currDateSp = getSharedPreferences("currDate", MODE_PRIVATE);
        String SharedDate = currDateSp.getString("currDate", "");
        Calendar c = Calendar.getInstance();
        String nowDate = (c.get(Calendar.MONTH) + 1) + "_" + c.get(Calendar.DAY_OF_MONTH);
        SharedPreferences adClickNumSp = getSharedPreferences("adClickNum", MODE_PRIVATE);
        adClickNum = adClickNumSp.getInt("adClickNum", 0);

        Log.e(TAG, "SharedDate:" + SharedDate + "---nowDate:" + nowDate);
        Log.e(TAG, "adClickNum:" + adClickNum);

        if (!SharedDate.equals(nowDate)) {
            isShowAd = true;
            adClickNum = 0;

            SharedPreferences.Editor currDateEditor = currDateSp.edit();
            currDateEditor.putString("currDate", nowDate);
            currDateEditor.commit();

            SharedPreferences.Editor adClickNumEditor = adClickNumSp.edit();
            adClickNumEditor.putInt("adClickNum", 0);
            adClickNumEditor.commit();
        } else {
            if (adClickNum < adShowNum) {
                isShowAd = true;
            }
        }

        // Each banner shown is announced to the game with the daily limit, e.g. "showAdNotice|3".
        if (isShowAd) {
            getBanner().loadAD();

            Log.e(TAG, "sendToJS:showAdNotice|" + adShowNum);
            // 通知JS端显示广告提示语
            nativeAndroid.callExternalInterface("sendToJS", "showAdNotice|" + adShowNum);
        }
    }

    /**
     * 点击了同意协议，使用软件
     */
    public void closeXy() {
        // Shows the banner first, then stores that the agreement was accepted so showXy skips the
        // popup from then on.
        showAd();

        SharedPreferences isShowXySp = getSharedPreferences("isShowXy", MODE_PRIVATE);
        isShowXy = isShowXySp.getBoolean("isShowXy", true);
        if (isShowXy) {
            SharedPreferences.Editor isShowXyEditor = isShowXySp.edit();
            isShowXyEditor.putBoolean("isShowXy", false);
            isShowXyEditor.commit();
        }
    }

    /**
     * Returns the contents of a .txt file with line breaks dropped; directories, other file names
     * and read errors all give an empty string.
     */
    private String getFileContent(File fileName) {
        String content = "";

        if (!fileName.isDirectory()) {
            if (fileName.getName().endsWith("txt")) {
                try {
                    InputStream inputStream = new FileInputStream(fileName);
                    if (inputStream != null) {
                        InputStreamReader inputReader = new InputStreamReader(inputStream, "UTF-8");
                        BufferedReader bufferReader = new BufferedReader(inputReader);
                        String line = "";

                        while ((line = bufferReader.readLine()) != null)
                            content += line;

                        inputStream.close();
                        return content;
                    }
                } catch (FileNotFoundException e) {
                    Log.e("TestFile", "The File doesn't not exist.");
                } catch (IOException e) {
                    Log.e("TestFile", e.getMessage());
                }
            }
        }
        return content;
    }

    /**
     * Appends text to filePath + fileName, creating parent folders and the file first; filePath
     * must end with a separator because the two are joined directly.
     */
    private void writeTxtToFile(String strcontent, String filePath, String fileName) {
        Log.e(TAG, "writeTxtToFile:" + strcontent);
        //生成文件夹之后，再生成文件，不然会出错
        String strFilePath = filePath + fileName;

        // 如果文件不存在，创建
        try {
            File file = new File(strFilePath);
            if (!file.exists()) {
                Log.e("TestFile", "Create the file:" + strFilePath);
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // Mode "rwd" writes file content to storage synchronously; seeking to the current
            // length makes every call append rather than overwrite.
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            raf.seek(file.length());
            raf.write(strcontent.getBytes());
            raf.close();
        } catch (Exception e) {
            Log.e("TestFile", "Error on write File:" + e);
        }
    }

    /**
     * game横竖屏改变
     *
     * @param actionId——改变方向的id   0：竖屏    1：横屏
     */
    public void orientationChange(int actionId) {
        // Any id other than 0 or 1 leaves orientation and width unchanged but still calls showAd.
        Log.e(TAG, "orientationChange actionId:" + actionId);

        switch (actionId) {
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
                bannerWidth = 800;
                break;
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
                bannerWidth = 1000;
                break;


        }

        // Rebuilds the banner so the new width takes effect.
        showAd();
    }

    /**
     * Time of the last first back press; starting at 0 means the first press always shows the
     * hint.
     */
    private long exitTime = 0;

    /**
     * 双击返回按钮两次退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: presses at 0 ms and 1500 ms exit; a second press at 2500 ms only shows the
            // hint again and restarts the two-second window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                //弹出提示
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                //成功退出程序
                finish();
            }
            // Back presses are always consumed here, so the default back handling never runs.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 广告回调方法
     */
    @Override
    public void onNoAD(AdError error) {

    }

    @Override
    public void onADOpened() {

    }

    @Override
    public void onADReceive() {

    }

    @Override
    public void onVideoCached() {//视频素材缓存成功，可在此回调后进行广告展示

    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADClosed() {

    }

    /**
     * Banner click: removes the banner, counts the click in preferences and tells the game to
     * request ads again.
     */
    @Override
    public void onADClicked() {
        Log.e(TAG,"onADClicked");
        // 点击广告后关闭
        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
        }

        // 计算点击了几个广告
        SharedPreferences adClickNumSp = getSharedPreferences("adClickNum", MODE_PRIVATE);
        adClickNum = adClickNumSp.getInt("adClickNum", 0);
        adClickNum++;

        // Example: with a limit of 3, the third click of the day disables banners until the date
        // changes; a limit of 0 keeps them enabled.
        if (adClickNum >= adShowNum && adShowNum > 0) {
            isShowAd = false;
        }

        if (adShowNum == 0) {
            isShowAd = true;
        }

        // The new count is committed before the game is told to request ads, so the next showAd
        // reads the updated value.
        SharedPreferences.Editor adClickNumEditor = adClickNumSp.edit();
        adClickNumEditor.putInt("adClickNum", adClickNum);
        adClickNumEditor.commit();

        // 通知JS端重新请求广告
        nativeAndroid.callExternalInterface("sendToJS", "requestAd|1");

        Log.e(TAG, "adClickNum:" + adClickNum);
        Log.e(TAG, "isShowAd:" + isShowAd);

    }

    @Override
    public void onADLeftApplication() {
        Log.e(TAG,"onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay() {
        Log.e(TAG,"onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay() {
        Log.e(TAG,"onADCloseOverlay");
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        Log.e(TAG,"onPointerCaptureChanged");
    }

    @Override
    public void onVideoInit() {

    }

    @Override
    public void onVideoLoading() {

    }

    @Override
    public void onVideoReady(long l) {

    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onVideoError(AdError adError) {

    }

    @Override
    public void onVideoPageOpen() {

    }

    @Override
    public void onVideoPageClose() {

    }



}
