// Stand-in for the Fyber rewarded-video SDK (an ad service): starting it with the app id, security token and user id.
package com.fyber;

import android.app.Activity;
import android.util.Log;

public class Fyber {
    static boolean started;
    private final String appId;
    private String userId;

    private Fyber(String appId) {
        this.appId = appId;
    }

    public static Fyber with(String appId, Activity activity) {
        return new Fyber(appId);
    }

    public Fyber withSecurityToken(String token) {
        return this;
    }

    public Fyber withUserId(String id) {
        userId = id;
        return this;
    }

    public Settings start() {
        started = true;
        Log.i("FyberSDK", "started " + appId + " for " + userId);
        return new Settings();
    }

    public static boolean isStarted() {
        return started;
    }

    public static class Settings {
        public Settings notifyUserOnCompletion(boolean notify) {
            return this;
        }
    }
}
