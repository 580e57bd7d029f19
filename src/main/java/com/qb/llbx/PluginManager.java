/*
 * Keeps one process-wide PluginResources for the rest of the code to fetch. loadPlugin only starts
 * PluginResources initialisation with the listener; the loaded value is stored separately through
 * setPlugin, and getPlugin returns null until then.
 */
package com.qb.llbx;

import android.content.Context;

import com.qb.plugin.PluginResources;

/**
 * 插件管理器
 **/
public final class PluginManager {
    /**
     * Static and volatile, so a value stored by setPlugin on one thread is seen by getPlugin on
     * any other.
     */
    private static volatile PluginResources plugin;

    /**
     * The holder class is initialised on the first getInstance call, and the JVM guarantees that
     * this happens once.
     */
    private final static class Holder {
        private final static PluginManager INSTANCE = new PluginManager();
    }

    public static PluginManager getInstance() {
        return Holder.INSTANCE;
    }

    public PluginResources getPlugin() {
        return plugin;
    }

    public void loadPlugin(Context context, boolean unpackApk, PluginResources.PluginResourceListener listener) {
        if (context == null) {
            throw new NullPointerException("The context can't be null; in loadPlugin(Context context)");
        }
        // Does not store a plugin itself. A caller must still pass the result to setPlugin.
        PluginResources.get().listener(listener).init(context, unpackApk);
    }

    public void setPlugin(PluginResources plugin) {
        PluginManager.plugin = plugin;
    }

    private PluginManager() {
    }
}
