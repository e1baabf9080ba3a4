// Stand-in for Alibaba Cloud push (EMAS) BasicCustomPushNotification
// (com.alibaba.sdk.android.push.notification), which no registry serves here: a notification style.
package com.alibaba.sdk.android.push.notification;

public class BasicCustomPushNotification {
    private boolean buildWhenAppInForeground = true;

    public void setBuildWhenAppInForeground(boolean build) {
        // Only stored here, unlike the push SDK, which skips foreground notifications when false.
        buildWhenAppInForeground = build;
    }
}
