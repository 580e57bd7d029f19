/*
 * Shows the user agreement, or the privacy policy when its arguments carry content type 2. It
 * reports visibility changes to one optional listener: hidden or shown while still added, and
 * hidden once more when a back press removes it.
 */
package com.qb.llbx.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qb.ad.sdk.R;

/**
 * 用户协议(1)和隐私政策(2)页面
 */
public class AgreementFragment extends Fragment {
    /**
     * Only one listener is kept; setting another replaces it, and null turns reporting off.
     */
    private OnFragmentHiddenChangedListener onFragmentHiddenChangedListener;

    public void setOnFragmentHiddenChangedListener(OnFragmentHiddenChangedListener listener) {
        this.onFragmentHiddenChangedListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agreement, container, false);
        // Missing arguments, or any type other than 2 (1 included), fall back to the user
        // agreement.
        boolean isPrivacy = getArguments() != null && getArguments().getInt("extra_content_type") == 2;
        ((TextView) view.findViewById(R.id.agreement_title)).setText(isPrivacy ? R.string.agreement_privacy_title : R.string.agreement_user_title);
        ((TextView) view.findViewById(R.id.agreement_content)).setText(isPrivacy ? R.string.agreement_privacy_content : R.string.agreement_user_content);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 页面移除后框架还会报一次"未隐藏"，那时已不在页面上，不再转发
        if (isAdded()) {
            notifyHiddenChanged(hidden);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 返回键关闭页面时也算隐藏，随Activity销毁时不算
        if (isRemoving()) {
            // Reported as hidden because the page leaves the screen for good, and onHiddenChanged
            // is not called for a plain removal.
            notifyHiddenChanged(true);
        }
    }

    private void notifyHiddenChanged(boolean hidden) {
        // With no listener set, the change is dropped silently.
        if (onFragmentHiddenChangedListener != null) {
            onFragmentHiddenChangedListener.onHiddenChanged(hidden);
        }
    }

    public interface OnFragmentHiddenChangedListener {
        void onHiddenChanged(boolean hidden);
    }
}
