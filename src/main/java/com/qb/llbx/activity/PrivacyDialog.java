/*
 * Consent dialog that shows a welcome text with two clickable links and confirm and quit buttons,
 * all tinted with one color string. onCreate inflates the layout and builds the link text, and
 * show(listener) shows the dialog, stores the listener and wires both buttons. All four controls
 * report an index to that single listener. Back is ignored and outside taps do not cancel, so only
 * a choice closes it.
 */
package com.qb.llbx.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.qb.ad.sdk.R;

/**
 * 隐私协议的Dialog
 */
public class PrivacyDialog extends Dialog {
    /**
     * Parsed with Color.parseColor wherever it is used. A string that method rejects throws
     * IllegalArgumentException.
     */
    String color = "#FF3131";

    public PrivacyDialog(Context context, String color) {
        super(context, R.style.PrivacyDialog); // 样式
        this.color = color;
    }

    // 点击回调
    private OnTextClickedListener clickListener;

    /**
     * Left empty so the back key cannot close the dialog.
     */
    @Override
    public void onBackPressed() {

    }

    // 点击回调接口
    public interface OnTextClickedListener {

        /**
         * 0=确认 ，1=退出，2=隐私政策 ，3=用户协议
         *
         * @param index
         */
        void onClicked(int index);
    }

    /**
     * Resolves the app label from its resource id. Any lookup failure, such as a label with no
     * resource, leaves the result "".
     */
    public static String getAppName(Context context) {
        String appName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    // 创建dialog界面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs during the first show, so the layout and spans exist only from then on.
        setContentView(R.layout.dialog_privacy_layout);
        // 对TextView添加了超链接
        initTxtSpan(findViewById(R.id.dialog_privacy_content));
        setCanceledOnTouchOutside(false);
    }

    public void show(OnTextClickedListener listener) {
        // show must run before findViewById, because Dialog creates its content on the first show.
        show();
        // Set after show, but the spans and buttons read this field at click time, so clicks still
        // reach it.
        clickListener = listener;
        // 显示
        TextView confirmView = findViewById(R.id.dialog_privacy_confirm);
        setConfirmBg(confirmView);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != clickListener) {
                    clickListener.onClicked(0);
                }
            }
        });

        View cancelView = findViewById(R.id.dialog_privacy_quit);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != clickListener) {
                    clickListener.onClicked(1);
                }
            }
        });

    }

    // 对TextView设置不同部分文字点击的不同事件
    private void initTxtSpan(TextView textView) {
        // Overriding updateDrawState without calling super sets the link color and leaves out the
        // default underline.
        ClickableSpan privacyTouchSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (null != clickListener) {
                    clickListener.onClicked(2);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor(color));
            }
        };

        ClickableSpan userAgreementTouch = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (null != clickListener) {
                    clickListener.onClicked(3);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor(color));
            }
        };

        String appName = getAppName(getContext());
        // Each link marker appears once, so indexOf finds it.
        String text = "欢迎使用" + appName + "！您需要阅读并同意《用户协议》和《隐私政策》，方可使用" + appName
                + "提供的服务。";

        SpannableString spanStr = new SpannableString(text);

        // 预存的下标
        int startIndex, endIndex;

        // 「用户协议」
        startIndex = text.indexOf("《用户协议》");
        // The marker is 6 chars. With a two-char app name, the text reads 4 + 2 + 1 + 8 chars
        // before it, so the span is 15 to 21.
        endIndex = startIndex + "《用户协议》".length();
        // The color span and the click span cover the same range. EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either edge out of both.
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor(color)),
                startIndex, endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(userAgreementTouch, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 「隐私政策」
        startIndex = text.indexOf("《隐私政策》");
        endIndex = startIndex + "《隐私政策》".length();
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor(color)),
                startIndex, endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(privacyTouchSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spanStr);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the tap background on links.
        textView.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
    }

    public int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. For example, 25dp at density 3.0 is 75.5, which
        // truncates to 75.
        return (int) (dpValue * scale + 0.5f);
    }

    private void setConfirmBg(TextView confirm) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(color));
        // A 25dp radius gives the button rounded ends.
        drawable.setCornerRadius(dip2px(25));

        confirm.setBackgroundDrawable(drawable);//设置按钮的圆角背景色

    }
}
