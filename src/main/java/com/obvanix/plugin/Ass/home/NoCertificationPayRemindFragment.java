/*
 * Shows a dialog-sized screen with a message, a close button and a button that starts
 * certification. getInstance keeps one shared fragment and stores the message in a static field.
 * initView copies that field into the text view when onCreateView runs, so the message has to be
 * set through getInstance before the view is inflated. onClick either logs an event and finishes
 * the host activity, or logs an event and asks AASAct to open certification, then reacts to the
 * callback's result.
 */
package com.obvanix.plugin.Ass.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.obvanix.plugin.Ass.Base.BaseFragment;
import com.obvanix.sdk.channel.platform.interfaces.AssCertificationCallback;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;
import com.obvanix.sdk.mbi.manager.MBILogManager;
import com.obvanix.sdk.mbi.manager.MBIServiceManager;

public class NoCertificationPayRemindFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Single shared instance, created lazily by getInstance; nothing in this class clears it, so
     * later calls return the same object.
     */
    private static NoCertificationPayRemindFragment noCertificationPayRemindFragment = null;
    /**
     * Static message text, replaced on each getInstance call, so the newest message is the one the
     * next inflated view shows.
     */
    private static String nocerpayremind;
    /**
     * Double-checked creation: the outer check skips the lock once an instance exists, and the
     * inner check stops two threads from each creating one.
     */
    public static NoCertificationPayRemindFragment getInstance(Context context,String msg) {
        if (noCertificationPayRemindFragment== null) {
            synchronized (NocertificationEndFragment.class) {
                if (noCertificationPayRemindFragment == null) {
                    noCertificationPayRemindFragment = new NoCertificationPayRemindFragment();
                }
            }
        }
        // Runs after the checks on every call, not only the first, so a returning caller still
        // updates the text shown.
        nocerpayremind=msg;
        return noCertificationPayRemindFragment;
    }
    private Button btn_nocer_pay_remind_go,button_nocerpay;
    private TextView nocerpayremind_textview;
    /**
     * Host activity captured in onAttach; the certification failure callback uses it as the Toast
     * context.
     */
    private Activity mActivity;
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id is resolved by name at runtime; attachToRoot is false because the fragment
        // framework adds the returned view to the container itself.
        final View ret = inflater.inflate(
                ResourcesUtil.getLayout("pd_sdk_nocertficerpay"),
                container, false);
        // initView has to run before initEvent, since initEvent sets listeners on the buttons that
        // initView looks up.
        initView(ret);
        initData();
        initEvent();
        return ret;
    }

    @Override
    public void onClick(final View view) {
        // Both buttons share this handler, and their ids are resolved by name the same way as in
        // initView, so the comparisons match.
        int mView_id=view.getId();
        if(mView_id==(ResourcesUtil.getId("pd_sdk_nocertificationpay_close_iv"))){
            MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "100.05", "null");
            getActivity().finish();
        }else if(mView_id==ResourcesUtil.getId("pd_sdk_aas_nocer_pay_remind_change")){
            MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "100.06", "null");
            // Success finishes this screen, failure shows the returned message as a long toast,
            // and cancel does nothing, which leaves the dialog open.
            AASAct.getInstance().opencertification(new AssCertificationCallback() {
                @Override
                public void onSuccess(String msg, int code) {
                    getActivity().finish();
                    // The heartbeat request is posted 500 ms later on the main thread, after
                    // finish has been requested for this screen.
                    Handler handler=new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AASAct.getInstance().initRequest("heartbeat");
                        }
                    },500);
                }
                @Override
                public void onFailed(String msg, int code) {
                    Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCancel(String msg, int code) {

                }
            });
            // Disabling the tapped button for 1000 ms blocks repeat taps from calling
            // opencertification again; it is re-enabled on the main looper whatever the callback
            // reports.
            view.setEnabled(false);
            Handler handler=new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setEnabled(true);
                }
            },1000);
        }
    }

    @Override
    protected void initView(View view) {
        btn_nocer_pay_remind_go=(Button)view.findViewById(ResourcesUtil.getId("pd_sdk_aas_nocer_pay_remind_change"));
        button_nocerpay=(Button) view.findViewById(ResourcesUtil.getId("pd_sdk_nocertificationpay_close_iv"));
        nocerpayremind_textview=(TextView)view.findViewById(ResourcesUtil.getId("pd_aas_nocerpay_contenttext"));
        nocerpayremind_textview.setText(nocerpayremind);
    }

    @Override
    protected void initEvent() {
        btn_nocer_pay_remind_go.setOnClickListener(this);
        button_nocerpay.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }
    @Override
    public void onResume() {
        super.onResume();
        // The host window is resized to the dialog dimensions on each resume, so the size is
        // reapplied whenever the activity comes back to the foreground.
        int windowW = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_aas_dialog_layout_w"));// 宽度
        int windowH = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_aas_dialog_layout_h"));// 高度
        getActivity().getWindow().setLayout(windowW, windowH);
    }
}
