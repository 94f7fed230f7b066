/*
 * Wraps Facebook login, the posting permission and Open Graph sharing, and reports each outcome to
 * Unity as fb_action and fb_result numbers on FB_ResultCallback. onCreate must run first: it
 * creates the CallbackManager and registers one login callback. onActivityResult must forward
 * activity results to that manager for the callback to fire. login and getPostingAccess record the
 * pending request in m_LastLoginAction, and the shared callback reports under that action. Sharing
 * chains two Graph requests and reports only the second one's outcome.
 */
package com.elravo.main.facebookplugin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.elravo.main.ActivityHelper;
import com.elravo.main.UnitySender;

import java.util.Arrays;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FBSocial {

    private static final String LOG_TAG = "FBSocial";
    private final static String READ_PERMISSION = "public_profile";
    private final static String WRITE_PERMISSION = "publish_actions";
    /**
     * Used as og:url for every shared object.
     */
    static final   String       URL             = "http://links.example/fb_iPort";


    private  static CallbackManager m_CallbackManager = null;
    /**
     * Written by login and getPostingAccess and read when the login callback fires, so the outcome
     * is always reported under the most recent request.
     */
    private  static FBAction        m_LastLoginAction;

    private  static final String UNITY_CALLBACK = "FB_ResultCallback";

    /**
     * getInt gives the number sent as fb_action; POSTING is used only by the sharing chain.
     */
    private enum FBAction {

        READ_ACCESS(0),
        WRITE_ACCESS(1),
        POSTING(2);

        private int key;

        FBAction(int key) {
            this.key = key;
        }

        public int getInt() {
            return key;
        }
    }

    /**
     * getInt gives the number sent as fb_result.
     */
    private enum FBResult {

        COMPLETED(0),
        FAILED(1),
        CANCELLED(2);

        private int key;

        FBResult(int key) {
            this.key = key;
        }

        public int getInt() {
            return key;
        }
    }

    /**
     * Returns "" when logged out; otherwise the current profile's id.
     */
    public static String getFBId() {
        if (!isLoggedIn()) return "";

        Profile profile = Profile.getCurrentProfile();
        return profile.getId();
    }

    /**
     * A cancelled read login, for example, sends fb_action 0 with fb_result 2.
     */
    private static void sendResult(FBAction action, FBResult result) {

        JSONObject json = new JSONObject ();
        try {
            json.put("fb_action", action.getInt());
            json.put("fb_result", result.getInt());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        UnitySender.Send(UNITY_CALLBACK, json.toString());
    }

    public static boolean isLoggedIn() {

        // A token without a loaded profile counts as logged out.
        return ((AccessToken.getCurrentAccessToken() != null) && (Profile.getCurrentProfile() != null));
    }

    public static boolean hasPostingAccess() {

        if (!isLoggedIn()) return false;

        AccessToken token = AccessToken.getCurrentAccessToken();
        Set<String> permissions = token.getPermissions();
        // True only when publish_actions is among the granted permissions.
        return permissions.contains(WRITE_PERMISSION);
    }

    public static void login() {
        m_LastLoginAction = FBAction.READ_ACCESS;
        // The current session is cleared first, so every call asks for a fresh login.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance()
                .logInWithReadPermissions(ActivityHelper.getActivity(), Arrays.asList(READ_PERMISSION));
    }

    public static void getPostingAccess() {
        // Unlike login, this does not log out first.
        m_LastLoginAction = FBAction.WRITE_ACCESS;
        LoginManager.getInstance()
                .logInWithPublishPermissions(ActivityHelper.getActivity(), Arrays.asList(WRITE_PERMISSION));
    }

    public static void logout() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Sharing takes two requests. This one creates an object of type namespace under
     * /me/objects/<namespace>. On success, postExplicitlyOG posts games.celebrate referring to the
     * new object's id. If this first request fails, the failure is only logged and Unity gets no
     * callback.
     */
    public static void postOG(String namespace, String title, String text, String imageUrl) {
        String app_Id = ActivityHelper.getResource("fb_appId");
        JSONObject jsonObj = new JSONObject();
        // The object carries the app id, the Open Graph type (same as namespace), the fixed URL
        // and the caller's text, title and image.
        try {
            jsonObj.put("fb:app_id", app_Id);
            jsonObj.put("og:description", text);
            jsonObj.put("og:type", namespace);
            jsonObj.put("og:url", URL);
            jsonObj.put("og:title", title);
            jsonObj.put("og:image", imageUrl);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Bundle params = new Bundle();
        params.putString("object", jsonObj.toString());

        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/objects/" + namespace,
                params,
                HttpMethod.POST,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        Log.i(LOG_TAG, "post PostOG: " + response.toString());
                        try {
                            // A Graph error leaves no usable id; the resulting exception is caught
                            // below and only logged.
                            JSONObject resObj = response.getJSONObject();
                            String id = resObj.getString("id");
                            Log.i(LOG_TAG, "post Id: " + id);

                            postExplicitlyOG(id);
                        } catch (Exception ex) {
                            Log.e(LOG_TAG, "Exception post PostOG parse: " + ex.toString());
                        }
                    }
                }
        ).executeAsync();
    }

    /**
     * Posts games.celebrate with explicitly_shared set and victory pointing at the new object. An
     * id in the response reports COMPLETED; any exception while reading it reports FAILED.
     */
    private static void postExplicitlyOG(String objectId) {

        Bundle params = new Bundle();
        params.putString("fb:explicitly_shared", "true");
        params.putString("victory", objectId);
        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/games.celebrate",
                params,
                HttpMethod.POST,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        Log.i(LOG_TAG, "post PostExplicitlyOG: " + response.toString());
                        try {
                            JSONObject resObj = response.getJSONObject();
                            String id = resObj.getString("id");
                            Log.i(LOG_TAG, "post Id: " + id);

                            sendResult(FBAction.POSTING, FBResult.COMPLETED);
                        } catch (Exception ex) {
                            Log.e(LOG_TAG, "Exception post PostOG parse: " + ex.toString());
                            sendResult(FBAction.POSTING, FBResult.FAILED);
                        }
                    }
                }
        ).executeAsync();
    }

    /**
     * An instance method with fixed sample values that simply runs the static postOG.
     */
    public void postOG_Exemple() {
        String namespace = "games.victory";
        String title     = "Title for Example";
        String text      = "Message for example";
        String img       = "http://images.example/images/posting/level/600x600/vir_levelup[600x600]_10.png";

        postOG(namespace, title, text, img);
    }

    public static void onCreate() {
        try {
            m_CallbackManager = CallbackManager.Factory.create();

            // All three outcomes report under m_LastLoginAction: cancelling getPostingAccess, for
            // example, sends fb_action 1 and fb_result 2.
            LoginManager.getInstance().registerCallback(m_CallbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            Log.i(LOG_TAG, "success");

                            sendResult(m_LastLoginAction, FBResult.COMPLETED);
                        }

                        @Override
                        public void onCancel() {
                            Log.i(LOG_TAG, "onCancel");

                            sendResult(m_LastLoginAction, FBResult.CANCELLED);
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            Log.i(LOG_TAG, "onError " + exception.toString());
                            sendResult(m_LastLoginAction, FBResult.FAILED);
                        }
                    });

        }
        catch (Exception ex) {
            Log.e(LOG_TAG, "FBSocial.onCreate exception", ex);
        }

    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // If onCreate has not run, m_CallbackManager is null; the resulting exception is
            // logged, and no login callback fires.
            m_CallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        catch (Exception ex) {
            Log.e(LOG_TAG, "FBSocial.onActivityResult exception", ex);
        }
    }
}
