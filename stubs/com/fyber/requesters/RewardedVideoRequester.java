// Stand-in for the Fyber rewarded-video SDK (an ad service): once Fyber has started, a request finds a video and hands over the intent that plays it
// (its result carries ENGAGEMENT_STATUS); before that, a request error.
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;

import com.fyber.Fyber;

public class RewardedVideoRequester {
    public static final String ACTION_PLAY = "com.fyber.ads.videos.PLAY";
    private final RequestCallback callback;

    private RewardedVideoRequester(RequestCallback callback) {
        this.callback = callback;
    }

    public static RewardedVideoRequester create(RequestCallback callback) {
        return new RewardedVideoRequester(callback);
    }

    public void request(Context context) {
        if (!Fyber.isStarted()) {
            callback.onRequestError(RequestError.SDK_NOT_STARTED);
            return;
        }
        callback.onAdAvailable(new Intent(ACTION_PLAY).setPackage(context.getPackageName()));
    }
}
