/*
 * Shows a blocking prompt with an HTML message whose two actions either end the whole process or
 * start the certification flow through AASAct. getInstance hands out one shared instance and
 * overwrites the static message that initView reads. onCreateView builds the view by calling
 * initView, initData and initEvent in that order, and onResume resizes the host window to the
 * dialog size.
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

public class CertificationEndFragment extends BaseFragment implements View.OnClickListener {
    private Activity mActivity;
    /**
     * Created on the first getInstance call and reused afterwards, so every request gets the same
     * fragment object.
     */
    private static CertificationEndFragment certificationEndFragment = null;
    /**
     * Static, so each getInstance call replaces the text used the next time a view is built; an
     * already-built view keeps its text.
     */
    private static String cerendmsg;
    private TextView mtextview;
    private Button btn_cer_end_back, btn_cer_end_change;

    public static CertificationEndFragment getInstance(Context context, String msg) {
        if (certificationEndFragment == null) {
            synchronized (CertificationEndFragment.class) {
                if (certificationEndFragment == null) {
                    certificationEndFragment = new CertificationEndFragment();
                }
            }
        }
        cerendmsg = msg;
        return certificationEndFragment;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the toast shown when certification fails.
        this.mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(ResourcesUtil.getLayout("pd_aas_certificereend"), container, false);
        // initView must come before initEvent, since initEvent sets listeners on the buttons
        // initView looks up.
        initView(ret);
        initData();
        initEvent();
        MBILogManager.printGameEventLog(MBIServiceManager.getContext(),"LAR_underage_page","");
        return ret;
    }

    @Override
    protected void initView(View view) {
        btn_cer_end_back = view.findViewById(ResourcesUtil.getId("pd_sdk_certificere_end_back"));
        btn_cer_end_change = view.findViewById(ResourcesUtil.getId("pd_sdk_certificere_end_change"));
        mtextview = view.findViewById(ResourcesUtil.getId("pd_sdk_aas_certificerend_contenttext"));
        mtextview.setText(Html.fromHtml(cerendmsg));
        // Line height becomes the font's normal height times 1.4 plus 2 px, e.g. a 20 px line
        // becomes 30 px; setTextSize(14) is in sp.
        float f2 = Float.parseFloat("1.4");
        mtextview.setLineSpacing(2.0f, f2);
        mtextview.setTextSize(14);
    }

    @Override
    protected void initEvent() {
        btn_cer_end_back.setOnClickListener(this);
        btn_cer_end_change.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(final View view) {
        int mView_id = view.getId();
        if (mView_id == ResourcesUtil.getId("pd_sdk_certificere_end_back")) {
            //Finish aas all page
            MBILogManager.printGameEventLog(MBIServiceManager.getContext(),"LAR_underage_exitgame","");
            // Finishes the host activity and the AASAct activity, then System.exit(0) ends the
            // whole process, so nothing after it runs.
            getActivity().finish();
            AASAct.mActivity.finish();
            System.exit(0);

        } else if (mView_id == ResourcesUtil.getId("pd_sdk_certificere_end_change")) {
            MBILogManager.printGameEventLog(MBIServiceManager.getContext(),"LAR_underage_realname","");
            // On success the host closes and a heartbeat request is posted 500 ms later on the
            // main thread; on failure the callback's message shows as a long toast; cancel does
            // nothing.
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
            // The button stays disabled for 1000 ms so a double tap cannot open the certification
            // flow twice.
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
        // All fragments share the host activity's window, so each sets the window size from its
        // own dimension resources whenever it resumes; this one uses the branch height resource.
        int width = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_aas_dialog_layout_w"));
        int height = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_aas_branch_layout_h"));
        getActivity().getWindow().setLayout(width, height);
    }
}
