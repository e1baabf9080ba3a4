/*
 * Holds login behind a privacy-policy consent dialog until a confirmation is stored in shared
 * preferences. checkPolicy reads the show_policy_flag property, and when it is "1" with no stored
 * confirmation it builds a non-cancelable dialog whose text has two clickable ranges that open the
 * agreement and privacy web pages. The singleton keeps the activity and callback passed to
 * checkPolicy and reuses them in the dialog buttons and in isPolicyComfirmed, so checkPolicy must
 * run before either. The callback receives a numeric code that tells which path was taken.
 */
package com.obvanix.sdk.channel.platform.tools;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obvanix.sdk.channel.platform.PlatformChannel;
import com.obvanix.sdk.channel.platform.interfaces.BasePluginCallback;
import com.obvanix.sdk.channel.platform.tools.SharePreferenceUtils.PlatformPropertySP;

public class PolicyUtil {
    /**
     * Eagerly created singleton; each checkPolicy call overwrites mActivity and
     * mBasePluginCallback, so only the latest caller gets the dialog result.
     */
    private static final PolicyUtil ourInstance = new PolicyUtil();

    private Activity mActivity;
    private Dialog mPolicyDialog;
    public static final String POLICY_COMFIRM_FLAG = "policy_comfirm_flag";
    public static final String POLICY_LEBIAN_COMFIRM_FLAG = "policy_lebian_comfirm_flag";
    private BasePluginCallback mBasePluginCallback;

    public static PolicyUtil getInstance() {
        return ourInstance;
    }

    private PolicyUtil() {
    }

    /**
     * Reports through the callback: code 1 when the policy check is off, 2 when a confirmation is
     * already stored, and from the dialog 0 on accept or onFailed with -1 on deny. A missing or
     * empty property counts as "0", so only the exact string "1" turns the check on.
     */
    public void checkPolicy(Activity activity, BasePluginCallback callback) {
        mActivity = activity;
        mBasePluginCallback = callback;
        String Policy_flag = "0";
        if (TextUtils.isEmpty(PropertiesUtil.getCommPro(mActivity, "show_policy_flag"))) {
            Policy_flag = "0";
        } else {
            Policy_flag = PropertiesUtil.getCommPro(mActivity, "show_policy_flag");
        }
        PlatformLog.d("Policy_flag is :" + Policy_flag);
        if (Policy_flag.equals("1")) {
            String isPolicyComfirmed = "";
            // If the read fails, isPolicyComfirmed stays empty, which leads to the dialog rather
            // than skipping consent.
            try {
                isPolicyComfirmed = (String) PlatformPropertySP.GetValueFormSP(mActivity, POLICY_COMFIRM_FLAG, "1");
            } catch (Exception e) {
                PlatformLog.d("没有Policy_flag,默认赋值为空");
            }
            // Here any non-empty stored value counts as confirmed, while isPolicyComfirmed accepts
            // only exactly "1".
            if (TextUtils.isEmpty(isPolicyComfirmed)) {
                PlatformLog.d("用户还没有确认过隐私协议,弹出确认框");
                showPolicyDialog();
            } else {
                PlatformLog.d("玩家已经确认过隐私条例,直接登录");
                callback.onSuccess("玩家已经确认过隐私条例,直接登录", 2);

            }
        } else {
            //没有打开隐私协议，直接调用登陆
            callback.onSuccess("没有开启隐私协议，直接调用登陆", 1);
        }


    }

    /**
     * The size comes from dimension resources and is applied after setContentView.
     * setCancelable(false) stops back presses and outside touches from closing it, so the user has
     * to press one of the two buttons.
     */
    private void showPolicyDialog() {
        mPolicyDialog = new Dialog(mActivity);
        mPolicyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mPolicyDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        int width = mActivity.getResources().
                getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_policy_dialog_layout_w"));
        int height = mActivity.getResources().
                getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_policy_dialog_layout_h"));

        View view = View.inflate(mActivity, ResourcesUtil.getLayout("pd_platform_sdk_policy_dialog"), null);
        TextView textView = view.findViewById(ResourcesUtil.getId("pd_sdk_policy_msg_tv"));
        Button deny_bt = view.findViewById(ResourcesUtil.getId("pd_sdk_btn_cancel"));
        Button comfirm_bt = view.findViewById(ResourcesUtil.getId("pd_sdk_btn_commit"));
        comfirm_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPolicyDialog.dismiss();
                // The value "1" is saved before the callback runs, so later checkPolicy calls take
                // the code-2 path and isPolicyComfirmed returns true.
                PlatformPropertySP.SetValueFormSP(mActivity, POLICY_COMFIRM_FLAG, "1");
                mBasePluginCallback.onSuccess("玩家允许隐私条例", 0);
            }
        });
        deny_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPolicyDialog.dismiss();
                PlatformLog.d("玩家不允许隐私条例!");
                mBasePluginCallback.onFailed("玩家不允许隐私条例!", -1);
            }
        });
        getPolocyEdit(textView);
        mPolicyDialog.setContentView(view);
        mPolicyDialog.getWindow().setLayout(width, height);
        mPolicyDialog.setCancelable(false);
        SystemUtils.hideDialogBottomBar(mPolicyDialog);

        mPolicyDialog.show();

    }

    /**
     * Finds each hint string inside the full message and attaches a click span to that range.
     * Example: message "Read A and B" with hints "A" and "B" gives ranges [5,6) and [11,12).
     */
    private void getPolocyEdit(TextView textView) {
        //设置点击，拼接
        String privacy_tips = mActivity.getString(ResourcesUtil.getString("pd_sdk_policy_msg"));
        String privacy_hint = mActivity.getString(ResourcesUtil.getString("pd_sdk_policy_msg_hint"));
        String privacy_hint2 = mActivity.getString(ResourcesUtil.getString("pd_sdk_policy_msg_hint2"));
        int start = privacy_tips.indexOf(privacy_hint);
        int end = start + privacy_hint.length();
        int start1 = privacy_tips.indexOf(privacy_hint2);
        int end2 = start1 + privacy_hint2.length();
        SpannableString privacyAll = new SpannableString(privacy_tips);
        privacyAll.setSpan(new PlatformClickSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlatformLog.d("打开通用webvierw用户协议");
                PlatformChannel.callWebView(mActivity, "", 1, 1, "agreement", "cust");
            }
        }), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyAll.setSpan(new PlatformClickSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlatformLog.d("打开通用webvierw隐私保护指引");
                PlatformChannel.callWebView(mActivity, "", 1, 1, "privacy", "cust");
            }
        }), start1, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Sets the movement method that passes touches on the text to the spans above.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(privacyAll);
    }

    /**
     * Reads through mActivity, so it relies on an earlier checkPolicy call having set it.
     */
    public boolean isPolicyComfirmed() {
        Boolean res = true;
        String isPolicyComfirmed = "";
        try {
            isPolicyComfirmed = (String) PlatformPropertySP.GetValueFormSP(mActivity, POLICY_COMFIRM_FLAG, "1");
        } catch (Exception e) {
            PlatformLog.d("没有Policy_flag,默认赋值为空");
        }
        if (TextUtils.equals(isPolicyComfirmed, "1")) {
            res = true;
        } else {
            res = false;
        }
        return res;
    }
}
