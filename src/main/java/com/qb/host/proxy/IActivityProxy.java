/*
 * Contract through which a host Activity binds a plugin page, asks it for a Fragment by type and
 * forwards resume, pause and destroy.
 */
package com.qb.host.proxy;

import android.app.Activity;
import android.app.Fragment;

/**
 * 插件中的页面代理，由宿主Activity转发生命周期
 **/
public interface IActivityProxy {
    void bindActivity(Activity activity);

    Fragment newInstantFragment(Activity activity, int fragmentType);

    void onResume();

    void onPause();

    void onDestroy();
}
