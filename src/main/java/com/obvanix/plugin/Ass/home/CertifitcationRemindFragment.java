/*
 * Shows an HTML reminder in the host activity with one button that simply closes it and one that
 * starts the certification flow through AASAct. Both taps log the remaining time in seconds.
 * getInstance returns one shared instance and stores the message in a static field that initView
 * reads. onCreateView wires the view through initView, initData and initEvent, and onResume sets
 * the host window size.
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
import com.obvanix.plugin.Ass.Utils.AASContants;
import com.obvanix.sdk.channel.platform.interfaces.AssCertificationCallback;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;
import com.obvanix.sdk.mbi.manager.MBILogManager;
import com.obvanix.sdk.mbi.manager.MBIServiceManager;

public class CertifitcationRemindFragment extends BaseFragment implements View.OnClickListener {
    private Activity mActivity;
    /**
     * Lazily created on the first getInstance call and then reused for every request of this type.
     */
    private static CertifitcationRemindFragment certifitcationRemindFragment = null;
    /**
     * Static message read once per view creation; each getInstance call overwrites it.
     */
    private static String cerremind;
    private TextView mtextView;
    private Button btn_cer_remind_go, btn_cer_remind_cer;

    public static CertifitcationRemindFragment getInstance(Context context, String msg) {
        if (certifitcationRemindFragment == null) {
            synchronized (CertifitcationRemindFragment.class) {
                if (certifitcationRemindFragment == null) {
                    certifitcationRemindFragment = new CertifitcationRemindFragment();
                }
            }
        }
        cerremind = msg;
        return certifitcationRemindFragment;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Held for the toast shown when certification fails.
        this.mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(ResourcesUtil.getLayout("pd_aas_certificeremind"), container, false);
        // initView has to run first, since initEvent attaches listeners to the buttons it finds.
        initView(ret);
        initData();
        initEvent();
        return ret;
    }


    @Override
    protected void initView(View view) {
        btn_cer_remind_go = view.findViewById(ResourcesUtil.getId("pd_sdk_certificere_remind_go"));
        btn_cer_remind_cer = view.findViewById(ResourcesUtil.getId("pd_sdk_certificere_remind_change"));
        mtextView = view.findViewById(ResourcesUtil.getId("pd_sdk_aas_certificerremind_contenttext"));
        // Message markup is rendered as styled text; spacing is height times 1.5 plus 2 px, e.g.
        // 20 px lines become 32 px, at 14 sp.
        mtextView.setText(Html.fromHtml(cerremind));
        float f2 = Float.parseFloat("1.5");
        mtextView.setLineSpacing(2.0f, f2);
        mtextView.setTextSize(14);
    }

    @Override
    protected void initEvent() {
        btn_cer_remind_go.setOnClickListener(this);
        btn_cer_remind_cer.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(final View view) {
        int mView_id = view.getId();
        if (mView_id == ResourcesUtil.getId("pd_sdk_certificere_remind_go")) {
            // Remaining time is converted with integer division by 1000, e.g. "45999" logs "45";
            // the tap then just finishes the host activity.
            MBILogManager.printGameEventLog(MBIServiceManager.getContext(),"100.14","" + Integer.parseInt(AASContants.remainTime) / 1000);
            getActivity().finish();
        } else if (mView_id == ResourcesUtil.getId("pd_sdk_certificere_remind_change")) {
            //openchangecertification
            MBILogManager.printGameEventLog(MBIServiceManager.getContext(),"100.15","" + Integer.parseInt(AASContants.remainTime) / 1000);
            // On success the host closes and a heartbeat request follows 500 ms later on the main
            // looper; on failure the message is toasted; cancel does nothing.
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
            // The tapped view is disabled for 1000 ms so the certification flow cannot be opened
            // twice by a quick double tap.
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
    public void onResume() {
        super.onResume();
        // The window is shared with the other prompts, so its size is reset from this fragment's
        // dimension resources on every resume.
        int width = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_aas_dialog_layout_w"));
        int height = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_aas_branch_layout_h"));
        getActivity().getWindow().setLayout(width, height);
    }


}
