/*
 * Shows an HTML message in the host activity with a close button and a button that starts the
 * certification flow through AASAct, logging an event for each tap. getInstance returns one shared
 * instance and stores the message in a static field read by initView. onCreateView runs initView,
 * initData and initEvent in order, and onResume sets the host window size.
 */
package com.obvanix.plugin.Ass.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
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

public class CertificationPayRemindFragment extends BaseFragment implements View.OnClickListener {
    private Activity mActivity;
    /**
     * Built lazily on the first getInstance call; later calls return the same object, only
     * swapping the message.
     */
    private static CertificationPayRemindFragment certificationPayRemindFragment = null;
    /**
     * Static text consumed by initView; replacing it does not change a view that already exists.
     */
    private static String cerpaymsg;
    private TextView mtextview;
    private Button btn_pay_remind_go,button_cerpay;

    public static CertificationPayRemindFragment getInstance(Context context, String msg) {
        if (certificationPayRemindFragment == null) {
            synchronized (CertificationPayRemindFragment.class) {
                if (certificationPayRemindFragment == null) {
                    certificationPayRemindFragment = new CertificationPayRemindFragment();
                }
            }
        }
        // Set after the instance check so the latest message applies whether or not the fragment
        // was just created.
        cerpaymsg = msg;
        return certificationPayRemindFragment;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored here because the failure toast inside the certification callback needs a context.
        this.mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(ResourcesUtil.getLayout("pd_aas_certificerpay"), container, false);
        initView(ret);
        initData();
        initEvent();
        return ret;
    }


    @Override
    public void onClick(final View view) {
        int mView_id = view.getId();
        if(mView_id==ResourcesUtil.getId("pd_sdk_certificationpay_close_iv"))
        {
            MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "100.12", "null");
            // Closing only finishes the host activity; the game process keeps running.
            getActivity().finish();
        }
        else if(mView_id==ResourcesUtil.getId("pd_sdk_aas_pay_remind_change"))
        {
            MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "100.11", "null");
            // A successful certification closes the host and, 500 ms later on the main thread,
            // asks AASAct for a heartbeat request; failure toasts the returned message, cancel is
            // ignored.
            AASAct.getInstance().openchangecertification(new AssCertificationCallback() {
                @Override
                public void onSuccess(String msg, int code) {
                    getActivity().finish();
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AASAct.getInstance().initRequest("heartbeat");
                        }
                    }, 500);
                }

                @Override
                public void onFailed(String msg, int code) {
                    Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCancel(String msg, int code) {

                }
            });
            // Disabled for one second to stop repeated taps from opening the certification flow
            // more than once.
            view.setEnabled(false);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setEnabled(true);
                }
            }, 1000);
        }
    }

    @Override
    protected void initView(View view) {
        btn_pay_remind_go = view.findViewById(ResourcesUtil.getId("pd_sdk_aas_pay_remind_change"));
        button_cerpay = view.findViewById(ResourcesUtil.getId("pd_sdk_certificationpay_close_iv"));
        mtextview = view.findViewById(ResourcesUtil.getId("pd_aas_certificerpay_contenttext"));
        // Html.fromHtml turns markup in the message into styled text; spacing is height times 1.3
        // plus 2 px, e.g. 20 px lines become 28 px.
        mtextview.setText(Html.fromHtml(cerpaymsg));
        float f2 = Float.parseFloat("1.3");
        mtextview.setLineSpacing(2.0f, f2);
        mtextview.setTextSize(14);
    }

    @Override
    protected void initEvent() {
        // Both listeners go to onClick, which tells the buttons apart by their looked-up resource
        // ids.
        btn_pay_remind_go.setOnClickListener(this);
        button_cerpay.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        int width = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_aas_dialog_layout_w"));
        // Uses the bance height resource, unlike the other prompts, so the shared host window
        // takes this fragment's own height whenever it resumes.
        int height = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_aas_bance_layout_h"));
        getActivity().getWindow().setLayout(width, height);
    }


}
