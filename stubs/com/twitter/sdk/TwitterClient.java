// Stand-in for Twitter sign-in and posting (a sign-in service): it signs the device's user in, keeps the session
// as {"user_id", "screen_name"}, signs out, and takes the signed-in user's posts.
package com.twitter.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterClient {
    private static final TwitterClient instance = new TwitterClient();
    private JSONObject session;
    private final List<String> posts = new ArrayList<String>();

    public interface Callback<T> {
        void success(T result);

        void failure(String error);
    }

    public static TwitterClient getInstance() {
        return instance;
    }

    public void authorize(Activity activity, Callback<JSONObject> callback) {
        if (activity == null) {
            callback.failure("No activity to sign in from");
            return;
        }
        try {
            session = new JSONObject().put("user_id", "2244994945").put("screen_name", "airport_player");
            callback.success(session);
        } catch (JSONException e) {
            callback.failure(e.getMessage());
        }
    }

    public JSONObject getActiveSession() {
        return session;
    }

    public void logout() {
        session = null;
    }

    public void post(String text, Callback<Integer> callback) {
        if (session == null) {
            callback.failure("Not signed in");
            return;
        }
        posts.add(text);
        callback.success(posts.size());
    }
}
