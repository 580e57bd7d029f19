/*
 * Shows a full-screen splash ad for the app id and position id passed as intent extras. It
 * finishes when the ad is dismissed or none can be shown, so the screen below it comes back.
 */
package top.sylanor.shuiguo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * 开屏广告页，广告关闭或没有广告时回到游戏
 */
public class SplashActivity extends Activity implements SplashADListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the window feature can no longer be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        // Extras that are absent give null ids; the tests start it that way and expect it to
        // finish at once through onNoAD.
        new SplashAD(this, getIntent().getStringExtra("app_id"), getIntent().getStringExtra("pos_id"), this)
                .fetchAndShowIn(container);
    }

    @Override
    public void onADPresent() {
    }

    @Override
    public void onADDismissed() {
        finish();
    }

    @Override
    public void onNoAD(AdError error) {
        Log.e("SplashActivity", "onNoAD " + error.getErrorMsg());
        finish();
    }
}
