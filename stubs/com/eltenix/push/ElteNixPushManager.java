// Stand-in for the ElteNix push SDK: registers the device with the push service, which gives a registration token made once and kept, and
// reports a start by an opened push (an intent carrying MESSAGE_EXTRA, a bundle of the push's data).
package com.eltenix.push;

import android.content.Intent;
import android.os.Bundle;

import com.eltenix.push.data.PushMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ElteNixPushManager {
    public static final String MESSAGE_EXTRA = "com.eltenix.push.MESSAGE";
    private static PushListener listener;
    private static String registrationToken;

    public static void setPushListener(PushListener pushListener) {
        listener = pushListener;
    }

    public static void init(Intent intent) {
        if (registrationToken == null) {
            registrationToken = UUID.randomUUID().toString();
        }
        listener.onRegisteredForPushNotifications(registrationToken);
        Bundle opened = intent == null ? null : intent.getBundleExtra(MESSAGE_EXTRA);
        if (opened != null) {
            Map<String, String> data = new HashMap<String, String>();
            for (String key : opened.keySet()) {
                data.put(key, String.valueOf(opened.get(key)));
            }
            listener.onPushNotificationOpened(new PushMessage(data), null);
        }
    }

    /** The icons of the push notifications; this stand-in receives no pushes to show. */
    public static void setCustomLargeIcon(int resourceId) {
    }

    public static void setCustomSmallIcon(int resourceId) {
    }
}
