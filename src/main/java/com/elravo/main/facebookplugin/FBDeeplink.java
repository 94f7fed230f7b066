/*
 * Handles Facebook app links. At startup it asks for deferred link data and, when some exists,
 * passes its target URI to DeepLinkHelper. getAppLink reads a link target straight from an Intent.
 */
package com.elravo.main.facebookplugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import bolts.AppLinks;

import com.facebook.applinks.AppLinkData;
import com.elravo.main.DeepLinkHelper;

public class FBDeeplink {

    private static final String TAG = "FBDeeplink";

    // Fetches deferred Facebook app link data and passes its target URI to DeepLinkHelper.
    public static void onCreate(Activity context) {
        try {
            AppLinkData.fetchDeferredAppLinkData(
                    context, new AppLinkData.CompletionHandler() {
                        @Override
                        public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                            // Null means there is no deferred link, and nothing is passed on then;
                            // the handler runs asynchronously after onCreate returns.
                            if (appLinkData != null) {
                                DeepLinkHelper.updateUri(appLinkData.getTargetUri());
                            }

                        }
                    });
        }
        catch (Exception ex) {
            // This only catches exceptions thrown while starting the fetch, not exceptions inside
            // the completion handler.
            Log.e(TAG, "UiLifecycleHelper constructor or UiLifecycleHelper.onCreate exception", ex);
        }

    }

    public static Uri getAppLink(Activity context, Intent intent) {
        // Only the Intent is read; the Activity argument is not used.
        return AppLinks.getTargetUrl(intent);
    }
}
