// Stand-in for the Unity engine's UnityPlayer: the activity Unity runs in, and the messages that reach the game,
// logged on tag "Unity" as "Object.Method param".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String object, String method, String param) {
        Log.i("Unity", object + "." + method + " " + param);
    }
}
