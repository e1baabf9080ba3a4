/*
 * Keeps one process-wide floating window in a static field and drives it from any thread by
 * posting work to the given activity's UI thread. Every entry point first reads the
 * h5_game_floatwidnow property through PropertiesUtil and does nothing unless it equals "1",
 * ignoring case. showFloatWindow creates the window on first use and reuses it afterwards.
 * hideFloatWindow hides it and drops the reference, so the next show builds a new one, while
 * destoryFloatWindow only drops the reference.
 */
package com.obvanix.sdk.channel.platform.ui.floatwindow;

import android.app.Activity;

import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.PropertiesUtil;

public class PlatformFloatWindowsManger {

    /**
     * Shared by all calls, and read and written only inside runnables posted to the UI thread.
     */
    private static PlatformFloatWindow myPDFloatWindows;
    private static Activity mActivity;

    public static void showFloatWindow(final Activity activity, final int offset) {
        // A null activity is logged and ignored, since the activity is needed both for the
        // property lookup and for runOnUiThread.
        if(activity == null) {
            PlatformLog.e("platform showFloatWindow activity is null,please check");
            return;
        }
        String h5FloatWindow = PropertiesUtil.getCommPro(activity,"h5_game_floatwidnow");
        //设置了开关
        if("1".equalsIgnoreCase(h5FloatWindow)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The offset is used only when the window is first built; later calls with a
                    // different offset reuse the existing window.
                    if (myPDFloatWindows == null) {
                        myPDFloatWindows = new PlatformFloatWindow(activity, offset);
                        mActivity = activity;
                    }
                    myPDFloatWindows.showFloatWindows(activity);
                }
            });
        }
    }

    public static void showFloatWindow(final Activity activity) {
        if(activity == null) {
            PlatformLog.e("platform showFloatWindow activity is null,please check");
            return;
        }
        // Unlike the offset overload, this one catches exceptions thrown while reading the
        // property or posting the task; exceptions thrown later inside run are not caught here.
        try {
            String h5FloatWindow = PropertiesUtil.getCommPro(activity, "h5_game_floatwidnow");
            //设置了开关
            if ("1".equalsIgnoreCase(h5FloatWindow)) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (myPDFloatWindows == null) {
                            myPDFloatWindows = new PlatformFloatWindow(activity);
                            mActivity = activity;
                        }
                        myPDFloatWindows.showFloatWindows(activity);
                    }
                });
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideFloatWindow(final Activity activity) {
        if(activity != null) {
            try {
                String h5FloatWindow = PropertiesUtil.getCommPro(activity,"h5_game_floatwidnow");
                //设置了开关
                if("1".equalsIgnoreCase(h5FloatWindow)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With no current window, a new one is built just so hideFloatWindow
                            // can run on it before the reference is cleared.
                            if (myPDFloatWindows == null) {
                                myPDFloatWindows = new PlatformFloatWindow(activity);
                            }
                            myPDFloatWindows.hideFloatWindow(activity);
                            myPDFloatWindows = null;
                        }
                    });
                }
            } catch (Exception e) {
                PlatformLog.e(e.toString());
            }
        }
    }

    public static void destoryFloatWindow(final Activity activity) {
        if(activity != null) {
            try {
                String h5FloatWindow = PropertiesUtil.getCommPro(activity,"h5_game_floatwidnow");
                if("1".equalsIgnoreCase(h5FloatWindow)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clears the reference without calling hideFloatWindow on it.
                            if (myPDFloatWindows != null) {
                                myPDFloatWindows = null;
                            }
                        }
                    });
                }
            } catch (Exception e) {
                PlatformLog.e(e.toString());
            }
        }
    }
}
