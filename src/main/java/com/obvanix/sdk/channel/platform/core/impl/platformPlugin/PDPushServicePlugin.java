/*
 * Forwards push-notification calls to an optional push module that is reached only through
 * reflection, so this layer works whether or not that module is packaged. Each forwarding method
 * passes two gates. First, bCheckPushState reads the common property push_flag and stops when it
 * equals "0". Then ClassUtils.findMethod checks that the target class exposes a method with the
 * given name and parameter types, and only after that does ClassUtils.invokeMethod call it with
 * the same arguments. When the module is absent, the call is logged at debug level and dropped.
 * Only the token getter returns a value, and it falls back to an empty string.
 */
package com.obvanix.sdk.channel.platform.core.impl.platformPlugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.tools.ClassUtils;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.PropertiesUtil;

public class PDPushServicePlugin {

    /**
     * Fully qualified name of the push implementation class. Every forwarding method looks up its
     * target on this one class, so a wrong name here sends all of them to the "not imported" log.
     */
    private static String PD_THIRD_PLUGIN_PUSH_PK_NAME = "com.obvanix.sdk.third.push.impl.PushAccessImpl";


    /**
     * Push counts as on unless push_flag is exactly "0". Any other value, such as "1", leaves it
     * enabled. The property is read again on every call, and the boxed result is always true or
     * false, never null.
     */
    public static Boolean bCheckPushState(Context context) {
        String pushFlag = PropertiesUtil.getCommPro(context, "push_flag");
        Boolean bFlag = true;
        if (pushFlag.equals("0")) {
            PlatformLog.i("Push 服务处于关闭状态");
            bFlag = false;
        }
        return bFlag;
    }

    /**
     * The debug value is declared as int.class, so the lookup targets a module method that takes a
     * primitive int after the Context.
     */
    public static void onPushInit(Context context, int debug) {
        if (bCheckPushState(context)) {
            // The check and the call must repeat the same method name, argument array and type
            // list. If these drift apart, the check can pass while the call targets something
            // different.
            if (ClassUtils.findMethod(PD_THIRD_PLUGIN_PUSH_PK_NAME, "PDPushInit", new Object[]{context, debug}, Context.class, int.class)) {
                ClassUtils.invokeMethod(PD_THIRD_PLUGIN_PUSH_PK_NAME, "PDPushInit", new Object[]{context, debug}, Context.class, int.class);
            } else {
                PlatformLog.d("PDPush 模块没有导入");
            }
        }
    }


    /**
     * The lifecycle forwards for resume, pause, stop, destroy and restart each pass only the
     * Activity, declared as Activity.class, and return nothing.
     */
    public static void onPushResume(Activity gameactivity) {
        if (bCheckPushState(gameactivity)) {
            if (ClassUtils.findMethod(PD_THIRD_PLUGIN_PUSH_PK_NAME, "PDPushResume", new Object[]{gameactivity}, Activity.class)) {
                ClassUtils.invokeMethod(PD_THIRD_PLUGIN_PUSH_PK_NAME, "PDPushResume", new Object[]{gameactivity}, Activity.class);
            } else {
                PlatformLog.d("PDPush 模块没有导入");
            }
        }
    }

    public static void onPushPause(Activity gameactivity) {
        if (bCheckPushState(gameactivity)) {
            if (ClassUtils.findMethod(PD_THIRD_PLUGIN_PUSH_PK_NAME, "PDPushPause", new Object[]{gameactivity}, Activity.class)) {
                ClassUtils.invokeMethod(PD_THIRD_PLUGIN_PUSH_PK_NAME, "PDPushPause", new Object[]{gameactivity}, Activity.class);
            } else {
                PlatformLog.d("PDPush 模块没有导入");
            }
        }
    }


    public static void onPushStop(Activity gameactivity) {
        if (bCheckPushState(gameactivity)) {
            if (ClassUtils.findMethod(PD_THIRD_PLUGIN_PUSH_PK_NAME, "PDPushStop", new Object[]{gameactivity}, Activity.class)) {
                ClassUtils.invokeMethod(PD_THIRD_PLUGIN_PUSH_PK_NAME, "PDPushStop", new Object[]{gameactivity}, Activity.class);
            } else {
                PlatformLog.d("PDPush 模块没有导入");
            }
        }
    }

    public static void onPushDestroy(Activity gameactivity) {
        if (bCheckPushState(gameactivity)) {
            if (ClassUtils.findMethod(PD_THIRD_PLUGIN_PUSH_PK_NAME, "PDPushDestroy", new Object[]{gameactivity}, Activity.class)) {
                ClassUtils.invokeMethod(PD_THIRD_PLUGIN_PUSH_PK_NAME, "PDPushDestroy", new Object[]{gameactivity}, Activity.class);
            } else {
                PlatformLog.d("PDPush 模块没有导入");
            }
        }
    }


    /**
     * Both result codes and the Intent are placed in the argument array as given, including a null
     * Intent.
     */
    public static void onPushActivityResult(Activity gameactivity, int requestCode, int resultCode, Intent data) {
        if (bCheckPushState(gameactivity)) {
            if (ClassUtils.findMethod(PD_THIRD_PLUGIN_PUSH_PK_NAME, "PDPushActivityResult", new Object[]{gameactivity, requestCode, resultCode, data}, Activity.class, int.class, int.class, Intent.class)) {
                ClassUtils.invokeMethod(PD_THIRD_PLUGIN_PUSH_PK_NAME, "PDPushActivityResult", new Object[]{gameactivity, requestCode, resultCode, data}, Activity.class, int.class, int.class, Intent.class);
            } else {
                PlatformLog.d("PDPush 模块没有导入");
            }
        }
    }

    /**
     * The login flag is declared as boolean.class, so the module method must take a primitive
     * boolean after the Activity.
     */
    public static void onPushlogin(Activity gameactivity, boolean gameLoginFlag) {
        if (bCheckPushState(gameactivity)) {
            if (ClassUtils.findMethod(PD_THIRD_PLUGIN_PUSH_PK_NAME, "PDPushLogin", new Object[]{gameactivity, gameLoginFlag}, Activity.class, boolean.class)) {
                ClassUtils.invokeMethod(PD_THIRD_PLUGIN_PUSH_PK_NAME, "PDPushLogin", new Object[]{gameactivity, gameLoginFlag}, Activity.class, boolean.class);
            } else {
                PlatformLog.d("PDPush 模块没有导入");
            }
        }
    }

    /**
     * The game info object is handed over unchanged, with ChannelGameInfo.class as its declared
     * type.
     */
    public static void onPushgameStarted(Activity gameactivity, ChannelGameInfo gameInfo) {
        if (bCheckPushState(gameactivity)) {
            if (ClassUtils.findMethod(PD_THIRD_PLUGIN_PUSH_PK_NAME, "PDPushGameStarted", new Object[]{gameactivity, gameInfo}, Activity.class, ChannelGameInfo.class)) {
                ClassUtils.invokeMethod(PD_THIRD_PLUGIN_PUSH_PK_NAME, "PDPushGameStarted", new Object[]{gameactivity, gameInfo}, Activity.class, ChannelGameInfo.class);
            } else {
                PlatformLog.d("PDPush 模块没有导入");
            }
        }
    }

    public static void onPushlogout(Activity gameactivity) {
        if (bCheckPushState(gameactivity)) {
            if (ClassUtils.findMethod(PD_THIRD_PLUGIN_PUSH_PK_NAME, "PDPushLogout", new Object[]{gameactivity}, Activity.class)) {
                ClassUtils.invokeMethod(PD_THIRD_PLUGIN_PUSH_PK_NAME, "PDPushLogout", new Object[]{gameactivity}, Activity.class);
            } else {
                PlatformLog.d("PDPush 模块没有导入");
            }
        }
    }


    public static void onPushexit(Activity gameactivity) {
        if (bCheckPushState(gameactivity)) {
            if (ClassUtils.findMethod(PD_THIRD_PLUGIN_PUSH_PK_NAME, "PDPushExit", new Object[]{gameactivity}, Activity.class)) {
                ClassUtils.invokeMethod(PD_THIRD_PLUGIN_PUSH_PK_NAME, "PDPushExit", new Object[]{gameactivity}, Activity.class);
            } else {
                PlatformLog.d("PDPush 模块没有导入");
            }
        }
    }

    public static void onPushonRestart(Activity gameactivity) {
        if (bCheckPushState(gameactivity)) {
            if (ClassUtils.findMethod(PD_THIRD_PLUGIN_PUSH_PK_NAME, "PDPushRestart", new Object[]{gameactivity}, Activity.class)) {
                ClassUtils.invokeMethod(PD_THIRD_PLUGIN_PUSH_PK_NAME, "PDPushRestart", new Object[]{gameactivity}, Activity.class);
            } else {
                PlatformLog.d("PDPush 模块没有导入");
            }
        }
    }


    public static void onPushclearLocalNotifications(Activity gameactivity) {
        if (bCheckPushState(gameactivity)) {
            if (ClassUtils.findMethod(PD_THIRD_PLUGIN_PUSH_PK_NAME, "PDPushClearLocalNotifications", new Object[]{gameactivity}, Activity.class)) {
                ClassUtils.invokeMethod(PD_THIRD_PLUGIN_PUSH_PK_NAME, "PDPushClearLocalNotifications", new Object[]{gameactivity}, Activity.class);
            } else {
                PlatformLog.d("PDPush 模块没有导入");
            }
        }
    }

    /**
     * The notification Bundle goes to the module as given. Clearing notifications is a separate
     * call that passes only the Activity.
     */
    public static void onPushaddLocalNotification(Activity gameactivity, Bundle bundle) {
        if (bCheckPushState(gameactivity)) {
            if (ClassUtils.findMethod(PD_THIRD_PLUGIN_PUSH_PK_NAME, "PDPushAddLocalNotification", new Object[]{gameactivity, bundle}, Activity.class, Bundle.class)) {
                ClassUtils.invokeMethod(PD_THIRD_PLUGIN_PUSH_PK_NAME, "PDPushAddLocalNotification", new Object[]{gameactivity, bundle}, Activity.class, Bundle.class);
            } else {
                PlatformLog.d("PDPush 模块没有导入");
            }
        }
    }

    /**
     * When push is off or the module is missing, the result is the empty string. That is the same
     * value an empty token would produce, so callers cannot tell these cases apart.
     */
    public static String onPushgetPushToken(Activity gameactivity) {
        if (bCheckPushState(gameactivity)) {
            if (ClassUtils.findMethod(PD_THIRD_PLUGIN_PUSH_PK_NAME, "PDPushGetPushToken", new Object[]{gameactivity}, Activity.class)) {
                // The token is whatever toString yields on the value invokeMethod returns. A
                // String result passes through unchanged.
                return ClassUtils.invokeMethod(PD_THIRD_PLUGIN_PUSH_PK_NAME, "PDPushGetPushToken", new Object[]{gameactivity}, Activity.class).toString();
            } else {
                PlatformLog.d("PDPush 模块没有导入");
            }
        }
        return "";
    }

    /**
     * Unlike its neighbours, the reflective name here is bindPushAccount without the PDPush
     * prefix, so the module must expose it under exactly that name with an Activity and a String.
     */
    public static void bindPushAccount(Activity gameactivity, String userId) {
        if (bCheckPushState(gameactivity)) {
            if (ClassUtils.findMethod(PD_THIRD_PLUGIN_PUSH_PK_NAME, "bindPushAccount", new Object[]{gameactivity, userId}, Activity.class, String.class)) {
                ClassUtils.invokeMethod(PD_THIRD_PLUGIN_PUSH_PK_NAME, "bindPushAccount", new Object[]{gameactivity, userId}, Activity.class, String.class);
            } else {
                PlatformLog.d("PDPush 模块没有导入");
            }
        }
    }

    /**
     * Takes the Application rather than an Activity, so it can be called before any Activity
     * exists. The flag check reads through the application context, while the module receives the
     * Application itself.
     */
    public static void onPushInitApplication(Application gameactivity) {
        if (bCheckPushState(gameactivity.getApplicationContext())) {
            if (ClassUtils.findMethod(PD_THIRD_PLUGIN_PUSH_PK_NAME, "PDPushInitApplication", new Object[]{gameactivity}, Application.class)) {
                ClassUtils.invokeMethod(PD_THIRD_PLUGIN_PUSH_PK_NAME, "PDPushInitApplication", new Object[]{gameactivity}, Application.class);
            } else {
                PlatformLog.d("PDPush 模块没有导入");
            }
        }
    }

    /**
     * Has the same Context and int signature as onPushInit but targets PDPushRegister. Nothing in
     * this class orders the two calls or checks that init ran first.
     */
    public static void onPushRegister(Context context, int debug) {
        if (bCheckPushState(context)) {
            if (ClassUtils.findMethod(PD_THIRD_PLUGIN_PUSH_PK_NAME, "PDPushRegister", new Object[]{context, debug}, Context.class, int.class)) {
                ClassUtils.invokeMethod(PD_THIRD_PLUGIN_PUSH_PK_NAME, "PDPushRegister", new Object[]{context, debug}, Context.class, int.class);
            } else {
                PlatformLog.d("PDPush 模块没有导入");
            }
        }
    }


}
