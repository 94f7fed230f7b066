/*
 * Fans out creation and debug-mode calls to three analytics wrappers, always in the same order.
 */
package com.elravo.main.analytics;

import android.app.Activity;

import com.elravo.main.facebookplugin.FBAnalytics;

/**
 * Starts the analytics wrappers and passes debug mode to them.
 */
public class FAHelper
{
    public static void onCreate(Activity activity)
    {
        AppsFlyerHelper.onCreate(activity);
        Dev2DevHelper.onCreate(activity);
        FBAnalytics.onCreate(activity);
    }

    public static void setDebugMode(Boolean isDebug)
    {
        // The Boolean is passed through unchanged, so a null flag reaches each wrapper as null.
        AppsFlyerHelper.setDebugMode(isDebug);
        Dev2DevHelper.setDebugMode(isDebug);
        FBAnalytics.setDebugMode(isDebug);
    }
}
