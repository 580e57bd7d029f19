// Stand-in for the ad network SDK (com.qq.e.*), which cannot be had here: no ad is fetched.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADPresent();

    void onADDismissed();

    void onNoAD(AdError error);
}
