// Stand-in for the QB ad SDK's manager, which cannot be had here: no ad is fetched. register()
// loads the plugin through PluginManager and hands it on; the splash ad is a plain one that shows
// and disappears, or fails when the SDK was never registered.
package com.qb.llbx.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qb.llbx.PluginManager;
import com.qb.llbx.listener.adapter.OnSplashAdInteractionListenerAdapter;
import com.qb.plugin.PluginResources;

public class QBAdManager {
    private static final String TAG = "QBAdManager";
    private static final QBAdManager INSTANCE = new QBAdManager();
    private Context context;
    private boolean logDebug;
    private boolean useRemotePlugin;
    private boolean registered;

    public static QBAdManager getInstance() {
        return INSTANCE;
    }

    public QBAdManager context(Context context) {
        this.context = context;
        return this;
    }

    public QBAdManager logDebug(boolean logDebug) {
        this.logDebug = logDebug;
        return this;
    }

    public QBAdManager useRemotePlugin(boolean useRemotePlugin) {
        this.useRemotePlugin = useRemotePlugin;
        return this;
    }

    public void register() {
        registered = true;
        log("register, remote plugin " + useRemotePlugin);
        if (useRemotePlugin) {
            PluginManager.getInstance().loadPlugin(context, true, new PluginResources.PluginResourceListener() {
                @Override
                public void onPluginLoaded(PluginResources plugin) {
                    PluginManager.getInstance().setPlugin(plugin);
                }
            });
        }
    }

    public void createSplashAd(Activity activity, int adType, int timeoutSeconds, final OnSplashAdInteractionListenerAdapter listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (!registered) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError("QBAdManager is not registered");
                }
            });
            return;
        }
        log("splash ad for " + activity.getClass().getName());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                listener.onAdDisappear();
            }
        });
    }

    private void log(String message) {
        if (logDebug) {
            Log.d(TAG, message);
        }
    }
}
