/*
 * Hosts a full-screen video page that a plugin supplies. onCreate sets up a title-less full-screen
 * window and loads a proxy class by name from the plugin held by PluginManager. It binds the proxy
 * to this activity, then setFragmentView asks the proxy for a fragment, fills its arguments from
 * the intent extras and swaps it into the layout's container. onNewIntent repeats that step for
 * each later intent, and onResume, onPause and onDestroy are passed on to the proxy when one
 * exists. The back key and backFragment both finish the activity, and touches are reported as
 * consumed.
 */
package com.qb.host;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.qb.ad.sdk.R;
import com.qb.host.proxy.IActivityProxy;
import com.qb.llbx.PluginManager;
import com.qb.llbx.common.IFragmentBack;

/**
 * @describe 作为video宿主
 **/
public class LandscapeActivity extends Activity implements IFragmentBack {

    /**
     * Last fragment the proxy returned. It is only set in setFragmentView and only cleared in
     * onDestroy.
     */
    private Fragment videoFragment = null; //视频
    /**
     * Plugin-side object set in onCreate. While it is null, onResume, onPause and onDestroy skip
     * forwarding.
     */
    private IActivityProxy iActivityProxy = null;
    /**
     * Intent extra key that selects which page setFragmentView builds.
     */
    public static final String FRAGMENT_TYPE = "FRAGMENT_TYPE";
    public static final int FRAGMENT_VIDEO = 1; //视频

    /**
     * Reads FRAGMENT_TYPE and falls back to FRAGMENT_VIDEO when the extra is absent, so a bare
     * intent still opens the video page. Any other type shows nothing. A Throwable from the
     * plugin is logged, and the screen stays empty.
     */
    public void setFragmentView(Intent intent, Activity activity) {
        int fragmentType = intent.getIntExtra(FRAGMENT_TYPE, FRAGMENT_VIDEO);
        switch (fragmentType) {
            case FRAGMENT_VIDEO:
                try {
                    // The proxy may return null, which skips the page. The isAdded check keeps
                    // setArguments off a fragment that is already attached, because Android throws
                    // IllegalStateException in that case.
                    videoFragment = iActivityProxy.newInstantFragment(this, FRAGMENT_VIDEO);

                    if (videoFragment != null && !videoFragment.isAdded()) {
                        Bundle bundle = new Bundle();
                        // Missing extras give null strings, position 0 and sound off. pageID is
                        // always sent as an empty string.
                        bundle.putString("videoPath", intent.getStringExtra("videoPath"));
                        bundle.putString("title", intent.getStringExtra("title"));
                        bundle.putLong("currentPosition", intent.getLongExtra("currentPosition", 0));
                        bundle.putBoolean("videoSound", intent.getBooleanExtra("videoSound", false));//声音播报
                        bundle.putString("pageID", "");
                        videoFragment.setArguments(bundle);
                        addFragment(videoFragment, fragmentType);
                    }

                } catch (Throwable throwable) {
                    Log.e("LandscapeActivity", "video page not shown", throwable);
                }
                break;

        }

    }

    /**
     * replace removes the page of an earlier intent, so only one video plays.
     * commitAllowingStateLoss lets this run after onSaveInstanceState, such as from onNewIntent,
     * without throwing. In that case the change may be lost if the activity is recreated.
     */
    private void addFragment(Fragment fragment, int fragmentType) {
        // The container id comes from dm_entrance, so this must only run after setContentView in
        // onCreate.
        getFragmentManager()
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(R.id.dm_entrance_framelayout, fragment)
                .commitAllowingStateLoss();

    }

    /**
     * Example: "?n=5" gives 5 and an absent n gives defaultVal. A present but non-numeric value
     * throws NumberFormatException rather than falling back.
     */
    private int getIntFromUri(Uri uri, String name, int defaultVal) {
        String res = uri.getQueryParameter(name);
        return res != null ? Integer.parseInt(res) : defaultVal;
    }

    /**
     * Only the exact lowercase "true" yields true. A present "TRUE" or "1" yields false, not the
     * default.
     */
    private boolean getBoolFromUri(Uri uri, String name, boolean defaultVal) {
        String res = uri.getQueryParameter(name);
        return res != null ? res.equals("true") : defaultVal;
    }

    /**
     * A present but empty parameter returns "" and not defaultVal.
     */
    private String getStringFromUri(Uri uri, String name, String defaultVal) {
        String res = uri.getQueryParameter(name);
        return res != null ? res : defaultVal;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // super still routes the event to the views, but true is returned whatever they did.
        super.dispatchTouchEvent(event);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes any touch no view handled.
        return true;
    }

    @Override
    public void backFragment() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which Android enforces by throwing
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dm_entrance);
        // Looks up the proxy class by name in the plugin stored by PluginManager.setPlugin and
        // casts the result to the proxy interface.
        iActivityProxy = (IActivityProxy) PluginManager.getInstance().getPlugin().loadClass("com.qb.llbx.activity.LandscapeActivityProxy");
        if (null != iActivityProxy) {
            try {
                // A failure while binding is swallowed, and the page is still requested below.
                iActivityProxy.bindActivity(LandscapeActivity.this);
            } catch (Throwable throwable) {
            }
            setFragmentView(getIntent(), LandscapeActivity.this);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the back key is handled. Other keys return false, so the system's default handling
        // still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.e("onKeyDown", "(LandscapeActivity.java:105) --->返回");
            backFragment();
            result = true;
        }
        return result;
    }


    @Override
    public void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent keeps returning the first intent while the page
        // shows the new one.
        setFragmentView(intent, LandscapeActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (iActivityProxy != null) {
            iActivityProxy.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (iActivityProxy != null) {
            iActivityProxy.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoFragment != null) {
            videoFragment = null;
        }
        if (iActivityProxy != null) {
            // Forwarded after super.onDestroy, so the plugin is torn down last.
            iActivityProxy.onDestroy();
        }
    }

    /**
     * Callback with the same shape as Activity.onKeyDown.
     */
    public interface OnKeyDown {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

}
