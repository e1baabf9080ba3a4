/*
 * Shows a dialog-sized notice with a message and two choices: leave entirely or start
 * certification. getInstance keeps one shared fragment and stores the message statically, and
 * initView shows it when onCreateView inflates the layout. The leave button logs an event,
 * finishes this activity and the one held in AASAct.mActivity, then ends the process. The
 * certification button logs an event and hands control to AASAct.opencertification, whose callback
 * finishes the screen and schedules a heartbeat request on success.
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

public class NocertificationEndFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Lazily created shared instance, returned by every getInstance call once it exists.
     */
    private static NocertificationEndFragment nocertificationEndFragment = null;
    /**
     * Message replaced on each getInstance call; initView reads it when the view is created.
     */
    private static String nocerend;
    /**
     * The outer null check avoids taking the lock after creation; the inner check inside the lock
     * stops two threads from each constructing an instance.
     */
    public static NocertificationEndFragment getInstance(Context context,String msg) {
        if (nocertificationEndFragment == null) {
            synchronized (NocertificationEndFragment.class) {
                if (nocertificationEndFragment == null) {
                    nocertificationEndFragment = new NocertificationEndFragment();
                }
            }
        }
        nocerend=msg;
        return nocertificationEndFragment;
    }
    private Button btn_nocer_end_go,btn_nocer_end_cer;
    /**
     * Set in onAttach and used as the toast context when certification fails.
     */
    private Activity mActivity;
    private TextView mtext;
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
        final View ret = inflater.inflate(
                ResourcesUtil.getLayout("pd_aas_nocertificerend"),
                container, false);
        // Views are looked up first so that initEvent has non-null buttons to attach listeners to.
        initView(ret);
        initData();
        initEvent();
        return ret;
    }

    @Override
    protected void initView(View view) {
        btn_nocer_end_go=(Button)view.findViewById(ResourcesUtil.getId("pd_sdk_nocertificere_end_back"));
        btn_nocer_end_cer=(Button) view.findViewById(ResourcesUtil.getId("pd_sdk_nocertificere_end_cer"));
        mtext=(TextView)view.findViewById(ResourcesUtil.getId("pd_aas_nocerremind_contenttext"));
        // Displays whatever message the latest getInstance call stored.
        mtext.setText(nocerend);

    }

    @Override
    protected void initEvent() {
        btn_nocer_end_go.setOnClickListener(this);
        btn_nocer_end_cer.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(final View view) {
        int mView_id=view.getId();
       // Leave path: the order finishes this screen, then the activity in AASAct.mActivity, then
       // System.exit(0) terminates the whole process, so nothing queued after this point runs.
       if(mView_id==(ResourcesUtil.getId("pd_sdk_nocertificere_end_back"))){
            MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "100.08", "0");
            getActivity().finish();
            AASAct.mActivity.finish();
            System.exit(0);
        }else if (mView_id==(ResourcesUtil.getId("pd_sdk_nocertificere_end_cer"))){
            MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "100.09","0");
           // On success the screen closes and a heartbeat request follows after 500 ms; on failure
           // the message is shown as a long toast; cancel leaves the dialog as it is.
           AASAct.getInstance().opencertification(new AssCertificationCallback() {
               @Override
               public void onSuccess(String msg, int code) {
                   getActivity().finish();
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
           // The button stays disabled for 1000 ms so that quick repeat taps cannot start
           // certification twice; the re-enable is independent of the callback outcome.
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
    public void onResume() {
        super.onResume();
        // Applies the dialog width and height to the host window on each resume.
        int windowW = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_aas_dialog_layout_w"));// 宽度
        int windowH = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_aas_dialog_layout_h"));// 高度
        getActivity().getWindow().setLayout(windowW, windowH);
    }
}
