/*
 * Launches MainActivity from a deep-link intent and checks the getters Unity calls directly, then
 * the signal-strength getter as the network state changes. The server is started before the
 * launch, and onInitSuccess is awaited before any getter is read. For the signal check, the order
 * of steps matters. The active network is switched to Wi-Fi and an RSSI broadcast is sent before
 * reading. The strength comes from the level followed from those broadcasts.
 */
package com.obvanix.sdk.channel.platform.core.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.testing.UnityGame;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** The small getters Unity calls on MainActivity, answered from the settings, the launch intent and the device. */
@RunWith(RobolectricTestRunner.class)
public class DialogsGettersTest {

    @Test
    public void theGettersAnswerFromTheSettingsTheDeepLinkAndTheDevice() {
        UnityGame.server();
        // Discards earlier messages so the await below matches this launch's own init.
        UnityPlayer.clearSentMessages();
        Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse("pdgame://open?from=share&room=7"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, deepLink).setup().get();
        UnityGame.await("onInitSuccess");

        assertEquals("1000000001", activity.getChannelID());
        assertEquals("0", activity.getECID());
        assertEquals("testappkey", activity.getAppKey());
        // The deep-link data is only the query of the launch URI, with no scheme, host or question
        // mark.
        assertEquals("from=share&room=7", activity.handleDeepLinkData());
        assertFalse(activity.getApiAvailable(1)); // share_flag=0
        assertFalse(activity.getApiAvailable(3)); // not a QQ VIP
        assertEquals(0, activity.getHorizontalOffset()); // no notch on this screen
        assertEquals(0, activity.getVerticalOffset());

        // on wifi the strength is the wifi level the SDK followed from the RSSI broadcasts
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setRssi(-60);
        shadowOf(wifi).setConnectionInfo(info);
        // Sends the broadcast the SDK follows, so it picks up the RSSI of -60 set above.
        activity.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
        UnityGame.idle(50);
        // The expected value uses the platform's own formula for -60 across 5 levels, so the test
        // holds for whichever level Android computes.
        assertEquals(WifiManager.calculateSignalLevel(-60, 5), activity.getSignalStrength());

        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network the getter returns -1, whatever Wi-Fi level was last followed.
        assertEquals(-1, activity.getSignalStrength());
    }
}
