// Stand-in for Unity's UnityPlayer (com.unity3d.player), which no registry serves. Real Unity hands
// UnitySendMessage(gameObject, method, message) to the C# scripts; here each message is printed and kept
// in order, so a test or the example run can read what the SDK sent to the game.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    /** The activity the Unity game runs in; UnityPlayerActivity sets it. */
    public static Activity currentActivity;

    private static final List<String[]> MESSAGES = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        MESSAGES.add(new String[]{gameObject, method, message});
        Log.i("UnityPlayer", "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
        System.out.println("UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }

    /** Messages received so far, each {gameObject, method, message}, oldest first. */
    public static List<String[]> getSentMessages() {
        synchronized (MESSAGES) {
            return new ArrayList<String[]>(MESSAGES);
        }
    }

    /** Forget the messages received so far. */
    public static void clearSentMessages() {
        MESSAGES.clear();
    }
}
