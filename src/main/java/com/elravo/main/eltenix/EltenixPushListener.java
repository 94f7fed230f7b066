/*
 * Handles push manager callbacks. A new registration token is stored in DeviceInfo and passed to
 * AppsFlyerHelper, and opening a notification marks the app's resume as caused by a server push.
 * Registration failures and incoming data are only logged.
 */
package com.elravo.main.eltenix;

import android.support.annotation.Nullable;
import android.util.Log;

import com.eltenix.push.PushListener;
import com.eltenix.push.data.PushMessage;
import com.eltenix.push.logic.notification.ActionButton;
import com.elravo.main.analytics.AppsFlyerHelper;
import com.elravo.main.tools.DeviceInfo;
import com.elravo.main.tools.ResumeHelper;

import java.util.Map;

/**
 * Receives the push callbacks that EltenixPushHelper registers with ElteNixPushManager.
 */
public class EltenixPushListener implements PushListener {

    private final String TAG = EltenixPushListener.class.getSimpleName();

    @Override
    public void onRegisteredForPushNotifications(final String registrationToken) {
        Log.d(TAG, "onRegisteredForPushNotifications: " + registrationToken);
        // The same token goes to both places; when registration fails, nothing is stored.
        DeviceInfo.setGcmToken(registrationToken);
        AppsFlyerHelper.setFirebaseToken(registrationToken);
    }

    @Override
    public void onFailedToRegisteredForPushNotifications(final String errorString) {
        Log.e(TAG, "onFailedToRegisteredForPushNotifications: " + errorString);
    }

    @Override
    public void onPushNotificationsReceived(Map<String, String> data) {
        Log.d(TAG, "onPushNotificationsReceived");
    }

    @Override
    public void onPushNotificationOpened(PushMessage message, @Nullable ActionButton actionButton) {
        Log.d(TAG, "onPushNotificationOpened: " + message.toString());
        // actionButton is never read, so every open sets SERVER_PUSH, with or without a button.
        ResumeHelper.setReason(ResumeHelper.StartReason.SERVER_PUSH);
    }
}
