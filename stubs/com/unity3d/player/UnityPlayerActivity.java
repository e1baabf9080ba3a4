// Stand-in for Unity's UnityPlayerActivity (com.unity3d.player), which no registry serves: the Android
// activity a Unity game runs in. The bridge MainActivity extends it and calls only the Activity
// lifecycle it inherits; here it is a plain Activity that records itself as UnityPlayer.currentActivity
// (Unity's player view is not needed).
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
