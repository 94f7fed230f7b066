// Stand-in for the Crashlytics crash-report service: it keeps the user tags and logs each report on tag "Crashlytics".
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    static String userIdentifier = "";
    static String userName = "";

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "user " + userIdentifier + " (" + userName + ")", throwable);
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static void setUserName(String name) {
        userName = name;
    }
}
