/*
 * Captures deep links whose scheme contains airportcity, taken either from a Facebook app link or
 * from the launching intent's data, and holds the latest one until the game asks for it. updateUri
 * stores the link and marks the resume reason as a deep link. CheckDeepLink sends the link to
 * Unity once and clears it. onCreate must run first, so the Facebook lookup has an activity.
 */
package com.elravo.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.elravo.main.facebookplugin.FBDeeplink;
import com.elravo.main.tools.ResumeHelper;

public class DeepLinkHelper {

    private static final String TAG = DeepLinkHelper.class.getSimpleName();

    private static final String DEEP_PREFIX = "airportcity";
    private static Activity m_Activity;

    private static String linkData = "";

    public static void onCreate(Activity activity) {
        m_Activity = activity;
        FBDeeplink.onCreate(m_Activity);
    }


    public static void updateIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        Uri uri = FBDeeplink.getAppLink(m_Activity, intent);
        // The Facebook app link is used only when its scheme matches; otherwise the intent's own
        // data is tried.
        if (uri != null && uri.getScheme().contains(DEEP_PREFIX)) {
            updateUri(uri);
        } else {
            updateUri(intent.getData());
        }
    }

    public static void updateUri(Uri url) {
        Log.d(TAG, "url "+url);

        if (url == null) {
            return;
        }

        if (!url.getScheme().contains(DEEP_PREFIX)) {
            return;
        }

        // A later link overwrites one that has not yet been delivered.
        linkData = url.toString();

        ResumeHelper.setReason(ResumeHelper.StartReason.DEEPLINK);

        Log.i("DeepLinkHelper", "Intent received > " + linkData);
    }

    public static void CheckDeepLink() {
        Log.i("DeepLinkHelper", "CheckDeepLink " + linkData);
        if (linkData != null && !linkData.equals("")) {
            UnitySender.Send("SetDeepLink", linkData);
            linkData = "";
        }
    }
}
