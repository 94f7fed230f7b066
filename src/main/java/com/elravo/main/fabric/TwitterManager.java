/*
 * Connects a TwitterClient to Unity. Checking login state, each login attempt and each post each
 * end in one JSON message on TW_LoginCallback or TW_ShareCallback. Login payloads come from
 * LoginResult. Share payloads use 0 for success, 1 for failure and an optional error. init must
 * store the activity before startLogin passes it to authorize.
 */
package com.elravo.main.fabric;

import android.app.Activity;
import android.util.Log;

import com.elravo.main.UnitySender;
import com.twitter.sdk.TwitterClient;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterManager {
    static private final String TAG = "TwitterManager";
    static private final String LOGIN_CALLBACK = "TW_LoginCallback";
    static private final String SHARE_CALLBACK = "TW_ShareCallback";
    /**
     * Assigned only by init and null before that.
     */
    static private Activity m_Activity;

    public static void init(Activity context) {
        TwitterManager.m_Activity = context;
    }

    /**
     * Sends the current session the way a login reports it: a failed result when no one is signed in.
     */
    public static void checkState() {
        JSONObject session = TwitterClient.getInstance().getActiveSession();
        LoginResult state = session == null ? new LoginResult() : new LoginResult(session);
        UnitySender.Send(LOGIN_CALLBACK, state.serialize());
    }

    public static void startLogin() {
        TwitterClient.getInstance().authorize(m_Activity, new TwitterClient.Callback<JSONObject>() {
            @Override
            public void success(JSONObject session) {
                UnitySender.Send(LOGIN_CALLBACK, new LoginResult(session).serialize());
            }

            @Override
            public void failure(String error) {
                // A failure gives result 1 with the error text and empty user id and name.
                LoginResult result = new LoginResult();
                result.setError(error);
                UnitySender.Send(LOGIN_CALLBACK, result.serialize());
            }
        });
    }

    public static void sendPost(final String text) {
        // Null or empty text is answered locally with "Empty text" and never reaches the client,
        // so Unity still gets a share callback.
        if (text == null || text.isEmpty()) {
            UnitySender.Send(SHARE_CALLBACK, serializeShareResult(false, "Empty text").toString());
            return;
        }
        TwitterClient.getInstance().post(text, new TwitterClient.Callback<Integer>() {
            @Override
            public void success(Integer postId) {
                // The returned post id is not used; only success is reported.
                UnitySender.Send(SHARE_CALLBACK, serializeShareResult(true, null).toString());
            }

            @Override
            public void failure(String error) {
                UnitySender.Send(SHARE_CALLBACK, serializeShareResult(false, error).toString());
            }
        });
    }

    public static void logout() {
        TwitterClient.getInstance().logout();
    }

    /**
     * The error is added only when non-empty, so a successful post serializes as {"result":0}.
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
