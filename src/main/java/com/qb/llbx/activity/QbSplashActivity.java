/*
 * Launch screen that registers QBAdManager, obtains privacy consent and shows a splash ad before
 * opening the app's own page. Unless meta-data QB_NOT_SHOW_PRIVACY is true, onCreate runs
 * Privacy.show, and onAgree leads to checkPermission. On Android M and later that requests
 * permissions, and onRequestPermissionsResult then calls createSplashAd. An ad error or
 * disappearance calls splashClicked, which starts the activity named in meta-data
 * HZQB_LLBX_TOACTIVITY and finishes this one. While an agreement page is open, back pops it and
 * hidden-state changes bring the dialog back.
 */
package com.qb.llbx.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.qb.ad.sdk.R;
import com.qb.codelib.ActivityCompat;
import com.qb.host.Privacy;
import com.qb.llbx.listener.adapter.OnSplashAdInteractionListenerAdapter;
import com.qb.llbx.sdk.QBAdManager;

public class QbSplashActivity extends Activity implements AgreementFragment.OnFragmentHiddenChangedListener {

    /**
     * Compared in onRequestPermissionsResult to pick the ad path.
     */
    public static final int REQ_CODE = 18;
    private Privacy privacy;
    /**
     * Set once the ad is shown, so that onRestart moves on when the user comes back to this
     * screen.
     */
    private boolean hasShowSplashAd;

    private static String[] PERMISSION = new String[]{//所有权限以此为准
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On M and later, the ad starts from onRequestPermissionsResult instead of here.
            ActivityCompat.requestPermissions(QbSplashActivity.this, PERMISSION, REQ_CODE);
        } else {
            createSplashAd();
        }
    }

    private String getToActivity() {
        return getMetaDataString("HZQB_LLBX_TOACTIVITY");
    }

    private boolean isNotShowPrivacy() {
        return getMetaDataBoolean("QB_NOT_SHOW_PRIVACY");
    }

    private void createSplashAd() {
        // Both onError and onAdDisappear end in splashClicked, so the app page opens whether or
        // not an ad was shown.
        QBAdManager.getInstance().createSplashAd(this, -1, 5, new OnSplashAdInteractionListenerAdapter() {
            @Override
            public void onError(String error) {
                splashClicked();
            }

            @Override
            public void onAdShow() {
                hasShowSplashAd = true;
            }

            @Override
            public void onAdDisappear() {
                splashClicked();
            }
        });
    }

    private void splashClicked() {
        Class clazz = null;
        try {
            // Needs a fully qualified class name from meta-data. An absent key, or no meta-data at
            // all, gives "", which throws ClassNotFoundException and leads to the toast.
            clazz = Class.forName(getToActivity());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // finish runs on both branches, so the splash never stays behind.
        if (clazz != null) {
            startActivity(new Intent(QbSplashActivity.this, clazz));
        } else {
            Toast.makeText(QbSplashActivity.this, "找不到目标页面", Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    /**
     * 获取自定应用属性中的Boolean
     */
    private boolean getMetaDataBoolean(String key) {
        boolean result = false;
        try {
            // A missing meta-data bundle throws, the exception is caught, and the result is false.
            // An absent key also gives false.
            result = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getBoolean(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取自定应用属性中的字符串
     */
    private String getMetaDataString(String key) {
        String result = "";
        try {
            // An absent key gives "" through the default argument, and a missing bundle is caught
            // and also leaves "".
            result = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // privacy is null when consent was skipped through meta-data, so back uses the default
        // behavior.
        if (null == privacy) {
            super.onBackPressed();
            return;
        }
        // An open agreement page is popped first. Only with an empty back stack does back reach
        // the default handling.
        if (!privacy.onBackPressed(this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags and requestWindowFeature are set before setContentView, which
        // requestWindowFeature requires.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.qb_activity_splash);
        // Runs on every onCreate, before the consent step, so the manager is set up before
        // createSplashAd can be reached.
        QBAdManager.getInstance()
                .context(getApplicationContext())
                .logDebug(true)
                .useRemotePlugin(true)
                .register();

        // With the meta-data flag true, the dialog is never built and privacy stays null.
        if (isNotShowPrivacy()) {
            checkPermission();
            return;
        }

        privacy = new Privacy("#FF3131");
        privacy.show(this, new Privacy.PrivacyAgreeListener() {
            @Override
            public void onAgree() {
                checkPermission();

            }

            @Override
            public void onDisagree() {
                // Declining closes the splash without opening the app page.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onDestroy();
        if (privacy != null) {
            // Dismisses the dialog so its window does not outlive the activity.
            privacy.dismiss();
            privacy = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (privacy != null) {
            privacy.showDialog(hidden);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code is checked. grantResults is not read, so the ad is attempted even
        // when permissions are denied.
        if (requestCode == REQ_CODE) {
            createSplashAd();
        } else {
            Toast.makeText(QbSplashActivity.this, "没权限，广告不可执行", Toast.LENGTH_SHORT).show();
            splashClicked();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen after an ad was shown moves on to the app page.
        if (hasShowSplashAd) {
            splashClicked();
        }
    }
}
