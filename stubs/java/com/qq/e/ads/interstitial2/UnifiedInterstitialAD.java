// Stand-in for the ad network SDK (com.qq.e.*), which cannot be had here: no ad is fetched.
// Loading reports the ad received; show reports it opened and exposed, and logs it.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.util.Log;

import com.qq.e.ads.cfg.VideoOption;

public class UnifiedInterstitialAD {
    private static final String TAG = "UnifiedInterstitialAD";
    private final String posId;
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
        Log.i(TAG, "autoPlayPolicy=" + option.getAutoPlayPolicy());
    }

    public void setMinVideoDuration(int seconds) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void setVideoPlayPolicy(int policy) {
        Log.i(TAG, "videoPlayPolicy=" + policy);
    }

    public void loadAD() {
        Log.i(TAG, "loadAD posId=" + posId);
        listener.onADReceive();
    }

    public void show() {
        Log.i(TAG, "show posId=" + posId);
        listener.onADOpened();
        listener.onADExposure();
    }

    public void close() {
    }

    public void destroy() {
    }
}
