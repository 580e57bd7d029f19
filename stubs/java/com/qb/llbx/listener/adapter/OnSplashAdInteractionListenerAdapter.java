// Stand-in for the QB ad SDK's splash listener adapter, which cannot be had here.
package com.qb.llbx.listener.adapter;

public class OnSplashAdInteractionListenerAdapter {
    public void onError(String error) {
    }

    public void onAdShow() {
    }

    public void onAdDisappear() {
    }
}
