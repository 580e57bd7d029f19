// Stand-in for the ad network SDK (com.qq.e.*), which cannot be had here: no ad is fetched.
// A splash without a position id has no ad; otherwise a plain labelled screen shows for
// SHOW_MILLIS and is then dismissed.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

/**
 * fetchAndShowIn calls onADPresent before it returns, unlike the ad network SDK, which reports it
 * only after the ad is fetched.
 */
public class SplashAD {
    public static final long SHOW_MILLIS = 3000;
    private static final String TAG = "SplashAD";
    private final Activity activity;
    private final String appId;
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Activity activity, String appId, String posId, SplashADListener listener) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(posId)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onNoAD(new AdError(4001, "no position id"));
                }
            });
            return;
        }
        Log.i(TAG, "show appId=" + appId + " posId=" + posId);
        TextView ad = new TextView(activity);
        ad.setText("开屏广告");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(33, 150, 243));
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onADPresent();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onADDismissed();
            }
        }, SHOW_MILLIS);
    }
}
