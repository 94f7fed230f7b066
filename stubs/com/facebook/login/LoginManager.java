// Stand-in for the Facebook SDK, a sign-in service: a login starts the login screen for a result; RESULT_OK signs the device's user in
// with the asked permissions (publish permissions add to those granted), RESULT_CANCELED cancels, anything else fails.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 64206;
    /**
     * Every login in this stub yields this one fixed user id, while the real SDK gives the id of
     * the account that signed in.
     */
    private static final String USER_ID = "100004213371337";
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;
    private Set<String> asked;

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * The CallbackManager is ignored and only the last callback is kept; in the real SDK the
     * manager routes the activity result to the login, while here the host must call
     * onActivityResult itself.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> loginCallback) {
        callback = loginCallback;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, new HashSet<String>(permissions));
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        Set<String> all = new HashSet<String>(permissions);
        AccessToken granted = AccessToken.getCurrentAccessToken();
        if (granted != null) {
            all.addAll(granted.getPermissions());
        }
        logIn(activity, all);
    }

    private void logIn(Activity activity, Set<String> permissions) {
        asked = permissions;
        activity.startActivityForResult(new Intent("com.facebook.LOGIN"), LOGIN_REQUEST_CODE);
    }

    public boolean onActivityResult(int requestCode, int resultCode) {
        if (requestCode != LOGIN_REQUEST_CODE || asked == null || callback == null) {
            return false;
        }
        Set<String> permissions = asked;
        asked = null;
        if (resultCode == Activity.RESULT_OK) {
            AccessToken token = new AccessToken(USER_ID, permissions);
            AccessToken.setCurrentAccessToken(token);
            Profile.setCurrentProfile(new Profile(USER_ID));
            callback.onSuccess(new LoginResult(token));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            callback.onError(new FacebookException("Login failed with result " + resultCode));
        }
        return true;
    }
}
