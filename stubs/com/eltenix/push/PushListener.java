// Stand-in for the ElteNix push SDK: receives the push service's events.
package com.eltenix.push;

import com.eltenix.push.data.PushMessage;
import com.eltenix.push.logic.notification.ActionButton;

import java.util.Map;

public interface PushListener {
    void onRegisteredForPushNotifications(String registrationToken);

    void onFailedToRegisteredForPushNotifications(String errorString);

    void onPushNotificationsReceived(Map<String, String> data);

    void onPushNotificationOpened(PushMessage message, ActionButton actionButton);
}
