/*
 * Gates app start on a privacy consent flag stored in SharedPreferences under "qb_splash_privacy".
 * show reports agreement at once when the flag is set; otherwise it shows a PrivacyDialog whose
 * click indices map to agree, disagree, or one of two document pages. Those pages appear as an
 * AgreementFragment in fragment_container with a back-stack entry. showDialog re-shows or hides
 * the dialog while a page is open, onBackPressed pops that page, and dismiss releases both
 * objects. The dialog and the fragment are created lazily and reused across calls.
 */
package com.qb.host;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.qb.ad.sdk.R;
import com.qb.codelib.utils.SharedPreferencesUtil;
import com.qb.llbx.activity.AgreementFragment;
import com.qb.llbx.activity.PrivacyDialog;

public class Privacy {
    private PrivacyDialog privacyDialog;
    private AgreementFragment agreementFragment;
    /**
     * Passed to PrivacyDialog, which runs it through Color.parseColor, so it must be a string that
     * method accepts, such as "#FF3131".
     */
    private String color = "#FF3131";

    public Privacy(String color) {
        this.color = color;
    }

    //是否同意隐私和协议
    public void show(final Activity activity, final PrivacyAgreeListener listener) {
        // The flag defaults to false, so a first run always shows the dialog.
        if (!SharedPreferencesUtil.getBoolean(activity, "qb_splash_privacy", false)) {
            if (privacyDialog == null) {
                privacyDialog = new PrivacyDialog(activity, color);
            }
            // Stops a second show call from replacing the listener while the dialog is already
            // visible.
            if (!privacyDialog.isShowing()) {
                privacyDialog.show(new PrivacyDialog.OnTextClickedListener() {
                    @Override
                    public void onClicked(int index) {
                        // Indices follow PrivacyDialog: 0 confirm, 1 quit, 2 privacy-policy link,
                        // 3 user-agreement link. Index 2 opens content type 2 and index 3 opens
                        // content type 1.
                        switch (index) {
                            case 2:
                                privacyDialog.dismiss();
                                // The dialog is dismissed first and is brought back through
                                // showDialog when the page's hidden state changes.
                                showFragment(2, activity);
                                break;
                            case 3:
                                privacyDialog.dismiss();
                                showFragment(1, activity);
                                break;
                            case 0:
                                privacyDialog.dismiss();
                                // Storing true before the callback means later show calls skip the
                                // dialog.
                                SharedPreferencesUtil.putBoolean(activity, "qb_splash_privacy", true);
                                if (listener != null) {
                                    listener.onAgree();
                                }
                                break;
                            case 1:
                                privacyDialog.dismiss();
                                // Storing false means the next show asks again.
                                SharedPreferencesUtil.putBoolean(activity, "qb_splash_privacy", false);
                                if (listener != null) {
                                    listener.onDisagree();
                                }
                                break;
                        }
                    }
                });
            }
        } else {
            // Consent was given earlier, so onAgree runs synchronously and no dialog is created.
            if (listener != null) {
                listener.onAgree();
            }
        }
    }

    /**
     * Does nothing until show has built the dialog. The plain show keeps the listener that
     * show(listener) set.
     */
    public void showDialog(boolean isShow) {
        if (privacyDialog != null) {
            if (isShow) {
                if (!privacyDialog.isShowing()) {
                    privacyDialog.show();
                }
            } else {
                if (privacyDialog.isShowing()) {
                    privacyDialog.dismiss();
                }
            }
        }
    }

    //展示隐私条例
    public void showFragment(int type, Activity activity) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (transaction != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_content_type", type);
            // Reused across calls, with new arguments each time, so only one agreement page exists
            // per Privacy.
            if (agreementFragment == null) {
                agreementFragment = new AgreementFragment();
            }
            if (activity instanceof AgreementFragment.OnFragmentHiddenChangedListener) {
                agreementFragment.setOnFragmentHiddenChangedListener((AgreementFragment.OnFragmentHiddenChangedListener)activity);
            }
            agreementFragment.setArguments(bundle);
            // The fragment is added only once. Later calls just show it again.
            if (!agreementFragment.isAdded()) {
                transaction.add(R.id.fragment_container, agreementFragment);
            }
            // The back-stack entry lets onBackPressed undo this add and show.
            transaction.show(agreementFragment).addToBackStack("agreement");
            transaction.commitAllowingStateLoss();

        }
    }

    //隐私条例表现形式->返回监听
    public boolean onBackPressed(Activity activity) {
        FragmentManager fm = activity.getFragmentManager();
        // Pops one entry and returns true. It returns false when the stack is empty, so the caller
        // can fall back to default back handling.
        boolean isAvailable = fm.getBackStackEntryCount() > 0;
        if (isAvailable) {
            fm.popBackStackImmediate();
        }
        return isAvailable;
    }

    //隐私和协议关闭
    public void dismiss() {
        if (privacyDialog != null) {
            if (privacyDialog.isShowing()) {
                privacyDialog.dismiss();
            }
            // Nulled so that the next show builds a fresh dialog.
            privacyDialog = null;
        }

        if (agreementFragment != null) {
            // Only drops the reference. The fragment stays in the activity's FragmentManager.
            agreementFragment = null;
        }
    }

    //显示隐私和协议回调
    public interface PrivacyAgreeListener {
        void onAgree();

        void onDisagree();
    }
}
