// Stand-in for the Egret game runtime (org.egret.*), which cannot be had here. It draws no game:
// its root is a plain FrameLayout. callFromGame plays the game's side, and what the app sends to
// the game is logged and kept in getSentMessages.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    private static final String TAG = "EgretNativeAndroid";

    public final Config config = new Config();
    private final FrameLayout rootFrameLayout;
    private final Map<String, INativePlayer.INativeInterface> externalInterfaces = new HashMap<>();
    private final List<String> sentMessages = new ArrayList<>();

    public EgretNativeAndroid(Context context) {
        rootFrameLayout = new FrameLayout(context);
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        externalInterfaces.put(name, nativeInterface);
    }

    public boolean initialize(String gameUrl) {
        Log.i(TAG, "initialize " + gameUrl);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    /** The app's message to the game's script. */
    public void callExternalInterface(String name, String message) {
        Log.i(TAG, name + ": " + message);
        sentMessages.add(message);
    }

    /** The game's script calling the interface that the app registered under that name. */
    public void callFromGame(String name, String message) {
        INativePlayer.INativeInterface nativeInterface = externalInterfaces.get(name);
        if (nativeInterface == null) {
            Log.e(TAG, "no interface " + name);
            return;
        }
        nativeInterface.callback(message);
    }

    public List<String> getSentMessages() {
        return sentMessages;
    }

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
    }
}
