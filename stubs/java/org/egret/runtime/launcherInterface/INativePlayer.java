// Stand-in for the Egret game runtime's player interface (org.egret.*), which cannot be had here.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
