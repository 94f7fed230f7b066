package com.elravo.main.fabric;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterManager {
    static private final String TAG = "TwitterManager";
    static private final String LOGIN_CALLBACK = "TW_LoginCallback";
    static private final String SHARE_CALLBACK = "TW_ShareCallback";
    static private Activity m_Activity;

    public static void init(Activity context) {
        TwitterManager.m_Activity = context;
    }

    public static void checkState() {
    }

    public static void startLogin() {
    }

    public static void sendPost(final String text) {
    }

    public static void logout() {
    }

    /**
     * Uses the same inverted code as LoginResult: true becomes 0 and false becomes 1. The "error"
     * key is left out when error is null or empty. A null result throws when unboxed.
     */
    private static JSONObject serializeShareResult(Boolean result, String error) {
        JSONObject shareResult = new JSONObject();
        try {
            shareResult.put("result", result ? 0 : 1);
            if ((null != error) && (!error.isEmpty())) {
                shareResult.put("error", error);
            }
        } catch (JSONException e) {
            Log.e(TAG, "SerializeShareResult  "+e);
            e.printStackTrace();
        }

        return shareResult;
    }

}
