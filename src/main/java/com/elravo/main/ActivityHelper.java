/*
 * Holds the current activity, its package name and whether the app is debuggable in static fields,
 * so other code can reach them without a reference. init must run first, since every getter reads
 * those fields.
 */
package com.elravo.main;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.support.annotation.NonNull;
import android.util.Log;

public class ActivityHelper {

    static final String TAG = ActivityHelper.class.getSimpleName();

    static Activity m_Activity;
    static String m_PackageName;
    static boolean m_Debug;

    public static void init(Activity activity) {
        m_Activity = activity;
        m_PackageName = m_Activity.getApplicationInfo().packageName;
        int flags = m_Activity.getApplicationInfo().flags;
        // True when the app's manifest flags mark it debuggable.
        m_Debug = (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static Application getApplication() {
        return m_Activity.getApplication();
    }

    public static Activity getActivity() {
        return m_Activity;
    }

    public static String getPackage() {
        return m_PackageName;
    }

    public static boolean isDebug() {
        return m_Debug;
    }

    /**
     * Looks up a string resource by name in the app package. Returns an empty string, never null,
     * when the name is unknown or the lookup throws.
     */
    @NonNull
    public static String getResource(String key) {
        try {
            int id = m_Activity.getResources().getIdentifier(key, "string", m_PackageName);
            if (id != 0) {
                return m_Activity.getString(id);
            }
        } catch (Exception err) {
            Log.e(TAG, "getResource: Exception "+err);
        }
        Log.e(TAG, "getResource: key not found "+key);
        return "";
    }

}
