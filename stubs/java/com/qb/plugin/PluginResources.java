// Stand-in for the QB plugin loader, which cannot be had here. The plugin's classes are compiled
// into the app, so init only reports the plugin loaded, and loadClass makes a new instance of the
// named class.
package com.qb.plugin;

import android.content.Context;
import android.util.Log;

public class PluginResources {
    private static final String TAG = "PluginResources";
    private static final PluginResources INSTANCE = new PluginResources();
    private PluginResourceListener listener;

    public static PluginResources get() {
        return INSTANCE;
    }

    public PluginResources listener(PluginResourceListener listener) {
        this.listener = listener;
        return this;
    }

    public void init(Context context, boolean unpackApk) {
        Log.d(TAG, "plugin loaded for " + context.getPackageName());
        if (listener != null) {
            listener.onPluginLoaded(this);
        }
    }

    /** A new instance of the plugin's class, or null where the plugin has none. */
    public Object loadClass(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "no plugin class " + className, e);
            return null;
        }
    }

    public interface PluginResourceListener {
        void onPluginLoaded(PluginResources plugin);
    }
}
