/*
 * Hosts the anti-addiction prompts as fragments inside one translucent activity window. onCreate,
 * or onNewIntent for a later request, passes the intent to handleChangeBundle. That method reads
 * the "type" and "msg" extras and fetches the matching fragment's shared instance with the
 * message. It then adds that fragment to the container, or shows it if it is already there, and
 * logs a game event. On API 26 a fixed orientation is cleared by reflection before super.onCreate,
 * and the navigation bar is hidden again on every resume and focus change.
 */
package com.obvanix.plugin.Ass.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvanix.plugin.Ass.Utils.AASContants;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;
import com.obvanix.sdk.channel.platform.tools.SystemUtils;
import com.obvanix.sdk.mbi.manager.MBILogManager;
import com.obvanix.sdk.mbi.manager.MBIServiceManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

//Aas 总的展示fragment
public class AASMainactivity extends FragmentActivity {
    /**
     * Extras from the latest intent; msg is handed to the chosen fragment, which renders it as
     * HTML.
     */
    private String type;
    private String msg;

    /**
     * References to the fragment singletons last requested; each is reassigned on every matching
     * request.
     */
    private CertificationEndFragment mCertificationEndFragment;
    private CertificationPayRemindFragment mCertificationPayRemindFragment;
    private CertifitcationRemindFragment mCertifitcationRemindFragment;
    private NoCertificationPayRemindFragment mNoCertificationPayRemindFragment;
    private NocertificationEndFragment mNocertificationEndFragment;
    private NocertificationRemindFragment mNocertificationRemindFragment;

    /**
     * manager is set once in onCreate; transaction is rebuilt for each request and committed once.
     */
    FragmentManager manager;
    FragmentTransaction transaction;

    /**
     * Incremented in onStart and decremented in onStop, so it counts instances between those two
     * callbacks; being static, it is shared by every instance.
     */
    public static int AssShowing_count = 0;
    /**
     * Static reference to the most recently created instance, also used to initialise
     * ResourcesUtil.
     */
    public static Activity mAssMainActivity;
    /**
     * Container view id, looked up by name in onCreate and used as the add target in
     * handleChangeBundle.
     */
    public static int AASFragmentid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate: on API 26 the framework's Activity.onCreate rejects a
        // fixed screen orientation for a translucent or floating window, so the orientation has to
        // be cleared first.
        fixOnlyFullscreen();
        super.onCreate(savedInstanceState);
        SystemUtils.setActivityScreenlandscapeToTranslucentTheme(this);
        manager = getSupportFragmentManager();
        mAssMainActivity = this;
        Intent intent = getIntent();

        // ResourcesUtil is given this activity before the name-based layout and id lookups below.
        ResourcesUtil.init(mAssMainActivity);
        int AASFragId = ResourcesUtil.getLayout("pd_sdk_containeract");
        setContentView(AASFragId);
        AASFragmentid = ResourcesUtil.getId("pd_container_contentlayout");
        //正常启动
        if (savedInstanceState == null){
            // When the activity is recreated with saved state, the FragmentManager restores its
            // own fragments, so adding them again here would stack duplicates in the container.
            handleChangeBundle(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling super.onKeyDown means the default back handling that
            // the superclass starts is never reached for this key.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PlatformLog.d("here 收到新的intent");
        // A repeat request delivered to the existing instance goes through the same fragment
        // selection as the first launch.
        handleChangeBundle(intent);
    }

    private void handleChangeBundle(Intent intent) {
        Bundle bundle = intent.getExtras();
        type = bundle.getString("type");
        msg = bundle.getString("msg");
        // The try covers the whole switch: a null type makes the String switch throw
        // NullPointerException, which is printed, so no fragment is shown; a type matching no case
        // also shows nothing.
        try {
            switch (type) {
                case "CertificationEndFragment":
                    // getInstance returns the class's one shared fragment and stores msg in a
                    // static field that the fragment reads when it builds its view.
                    mCertificationEndFragment = CertificationEndFragment.getInstance(this, msg);
                    transaction = manager.beginTransaction();
                    // Both the isAdded flag and the tag lookup must agree before the existing
                    // instance is just shown; otherwise it is added with its class name as tag, so
                    // the same instance is never added twice.
                    if (mCertificationEndFragment.isAdded() && manager.findFragmentByTag("CertificationEndFragment") != null) {
                        transaction.show(mCertificationEndFragment);
                    } else {
                        transaction.add(AASFragmentid, mCertificationEndFragment, "CertificationEndFragment");
                    }
                    // commitAllowingStateLoss lets the commit run even after state was saved, for
                    // example when onNewIntent arrives while the activity is stopped; a plain
                    // commit throws IllegalStateException there.
                    transaction.commitAllowingStateLoss();
                    MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "100.13", "0");
                    break;
                case "CertificationPayRemindFragment":
                    mCertificationPayRemindFragment = CertificationPayRemindFragment.getInstance(this, msg);
                    transaction = manager.beginTransaction();
                    if (mCertificationPayRemindFragment.isAdded() && manager.findFragmentByTag("CertificationPayRemindFragment") != null) {
                        transaction.show(mCertificationPayRemindFragment);
                    } else {
                        transaction.add(AASFragmentid, mCertificationPayRemindFragment, "CertificationPayRemindFragment");
                    }
                    transaction.commitAllowingStateLoss();
                    MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "100.10", "null");
                    break;
                case "CertifitcationRemindFragment":
                    mCertifitcationRemindFragment = CertifitcationRemindFragment.getInstance(this, msg);
                    transaction = manager.beginTransaction();
                    if (mCertifitcationRemindFragment.isAdded() && manager.findFragmentByTag("CertifitcationRemindFragment") != null) {
                        transaction.show(mCertifitcationRemindFragment);
                    } else {
                        transaction.add(AASFragmentid, mCertifitcationRemindFragment, "CertifitcationRemindFragment");
                    }

                    transaction.commitAllowingStateLoss();
                    // The logged value is the remaining time divided by 1000 with integer
                    // division, e.g. "90500" gives 90; it runs after the commit, so a non-numeric
                    // value throws NumberFormatException into the catch but the fragment is still
                    // shown.
                    MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "100.13", "" + Integer.parseInt(AASContants.remainTime) / 1000);
                    break;
                case "NocertificationEndFragment":
                    mNocertificationEndFragment = NocertificationEndFragment.getInstance(this, msg);
                    transaction = manager.beginTransaction();
                    if (mNocertificationEndFragment.isAdded() && manager.findFragmentByTag("NocertificationEndFragment") != null) {
                        transaction.show(mNocertificationEndFragment);
                    } else {
                        transaction.add(AASFragmentid, mNocertificationEndFragment, "NocertificationEndFragment");
                    }
                    transaction.commitAllowingStateLoss();
                    MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "100.07", "0");
                    break;
                case "NoCertificationPayRemindFragment":
                    mNoCertificationPayRemindFragment = NoCertificationPayRemindFragment.getInstance(this, msg);
                    transaction = manager.beginTransaction();
                    if (mNoCertificationPayRemindFragment.isAdded() && manager.findFragmentByTag("NoCertificationPayRemindFragment") != null) {
                        transaction.show(mNoCertificationPayRemindFragment);
                    } else {
                        transaction.add(AASFragmentid, mNoCertificationPayRemindFragment, "NoCertificationPayRemindFragment");
                    }
                    transaction.commitAllowingStateLoss();
                    MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "100.04", "null");
                    break;
                case "NocertificationRemindFragment":
                    mNocertificationRemindFragment = NocertificationRemindFragment.getInstance(this, msg);
                    transaction = manager.beginTransaction();
                    if (mNocertificationRemindFragment.isAdded() && manager.findFragmentByTag("NocertificationRemindFragment") != null) {
                        transaction.show(mNocertificationRemindFragment);
                    } else {
                        transaction.add(AASFragmentid, mNocertificationRemindFragment, "NocertificationRemindFragment");
                    }
                    transaction.commitAllowingStateLoss();
                    MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "100.07", "" + Integer.parseInt(AASContants.remainTime) / 1000);
                    break;

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AssShowing_count--;
    }

    @Override
    protected void onStart() {
        super.onStart();
        AssShowing_count++;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The system clears immersive flags when the window loses focus or the bars are revealed,
        // so they are set again on each resume and in onWindowFocusChanged.
        hideBottomBar(getWindow());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hideBottomBar(getWindow());
    }

    /**
     * 隐藏底部导航栏
     */
    public static void hideBottomBar(Window window) {
        try {
            // API 21 and up hide the navigation bar in sticky immersive mode, so bars swiped into
            // view hide themselves again; API 16 to 20 only get the fullscreen flag; older
            // versions are left unchanged.
            if (Build.VERSION.SDK_INT >= 16) {
                if (Build.VERSION.SDK_INT >= 21) {
                    window.getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                } else {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修复Android 8.0屏幕只能全屏
     */

    private void fixOnlyFullscreen(){
        // Only Android 8.0 is affected, and only when the theme is translucent or floating; in
        // every other case the declared orientation is left as it is.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating()){
                fixOrientation(this);
            }
        }
    }

    /**
     * 通过反射清除Activity的固定屏幕方向
     */
    private static void fixOrientation(Activity activity){
        try {
            // mActivityInfo is a private Activity field, reached by reflection; setting
            // screenOrientation to -1 (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) removes the
            // fixed orientation before onCreate checks it, and any reflection failure is printed
            // with the orientation unchanged.
            Field field=Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o=(ActivityInfo)field.get(activity);
            o.screenOrientation = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //通过反射判断当前主题是否为透明或浮动窗口
    private boolean isTranslucentOrFloating() {
        // Stays false if any reflective step below fails, since the catch is empty, and
        // fixOnlyFullscreen then skips fixOrientation.
        boolean isTranslucentOrFloating = false;
        try {
            // The Window styleable array and ActivityInfo.isTranslucentOrFloating are internal
            // framework members; the theme's Window attributes are obtained and passed to that
            // static method, hence the null receiver in invoke.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
        }
        Log.e("vvv", "isTranslucentOrFloating()--- " + isTranslucentOrFloating);
        return isTranslucentOrFloating;
    }
}
