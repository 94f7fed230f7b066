/*
 * Forwards exceptions to Crashlytics, including Unity exceptions that arrive as JSON and are
 * rebuilt as a Throwable with a synthetic stack trace.
 */
package com.elravo.main.fabric;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashlyticsHelper {

    public static void logException(Exception e) {
        Crashlytics.logException(e);
    }

    public static void logUnityException(String jsonData) {
        try {
            JSONObject json = new JSONObject(jsonData);
            String name = json.getString("name");
            JSONArray trace = json.getJSONArray("trace");
            Throwable nativeStackTrace = new Throwable(name);
            StackTraceElement[] stackTraceElements = new StackTraceElement[trace.length()];
            for (int i = 0; i < trace.length(); i++) {
                stackTraceElements[i] = new StackTraceElement("", trace.getString(i), "", 0);
            }
            nativeStackTrace.setStackTrace(stackTraceElements);
            Crashlytics.logException(nativeStackTrace);
        }
        catch (Exception e) {
            Log.e("CRASHLYTICS",e.toString());
            Crashlytics.logException(e);
        }
    }
}
