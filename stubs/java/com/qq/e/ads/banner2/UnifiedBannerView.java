// Stand-in for the ad network SDK (com.qq.e.*), which cannot be had here: no ad is fetched.
// The banner is a plain labelled strip; a tap on it reports onADClicked.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class UnifiedBannerView extends TextView {
    private static final String TAG = "UnifiedBannerView";
    private final String appId;
    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
        setText("广告");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(255, 193, 7));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                UnifiedBannerView.this.listener.onADClicked();
            }
        });
    }

    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        Log.i(TAG, "loadAD appId=" + appId + " posId=" + posId);
        listener.onADReceive();
    }

    public void destroy() {
        Log.i(TAG, "destroy posId=" + posId);
    }
}
