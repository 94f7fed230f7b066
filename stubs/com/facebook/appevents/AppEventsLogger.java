// Stand-in for the Facebook SDK, in place of its analytics server: each app event is logged on tag "FBAppEvents" as
// "name value {parameters}".
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

public class AppEventsLogger {
    private static final String TAG = "FBAppEvents";

    public static void activateApp(Context context) {
        Log.i(TAG, "activateApp " + context.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        // The real SDK logs this event with no value to sum, while this stub logs 0.0, so a logged
        // 0.0 does not show that a value was given.
        logEvent(eventName, 0, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        logEvent(eventName, 0, parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        JSONObject json = new JSONObject();
        try {
            for (String key : parameters == null ? new java.util.HashSet<String>() : parameters.keySet()) {
                json.put(key, parameters.get(key));
            }
        } catch (Exception e) {
            Log.e(TAG, "logEvent " + eventName, e);
        }
        Log.i(TAG, eventName + " " + valueToSum + " " + json);
    }
}
