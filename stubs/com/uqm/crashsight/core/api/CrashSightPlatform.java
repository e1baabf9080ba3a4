// Stand-in for Tencent CrashSight's CrashSightPlatform (com.uqm.crashsight.core.api), which no registry
// serves: tells CrashSight which game-engine activity it runs in. Here it reads the Unity player's
// current activity (com.unity3d.player.UnityPlayer.currentActivity) by reflection, null without Unity.
package com.uqm.crashsight.core.api;

import android.app.Activity;

public class CrashSightPlatform {

    public static Activity getActivity() {
        try {
            Class<?> unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
            return (Activity) unityPlayer.getField("currentActivity").get(null);
        } catch (Exception e) {
            return null;
        }
    }
}
