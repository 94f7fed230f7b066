/*
 * Decides whether push notifications are on from the system notification setting and a stored
 * "notify_enabled" preference, and starts ElteNixPushManager when both allow it. getState turns
 * these into a three-valued state whose string key checkState sends to Unity. setActivate stores
 * the user's choice and starts push on true. reset removes the choice, so the state goes back to
 * NOT_DETERMINED unless system notifications are off. A static flag limits activation to once per
 * process.
 */
package com.elravo.main.eltenix;

import android.app.Activity;
import android.content.Context;

import com.eltenix.push.ElteNixPushManager;
import com.elravo.google.R;
import com.elravo.main.ActivityHelper;
import com.elravo.main.UnitySender;
import com.elravo.main.notify.NotificationHelper;
import com.elravo.main.tools.PlayerInfo;

public class EltenixPushHelper {
    private final static String PREFS_KEY = "notify_enabled";
    private final static String LOG_TAG = "EltenixPushHelper";
    /**
     * Set before the manager calls and never cleared, so later onActivate calls do nothing, even
     * after setActivate(false).
     */
    static private boolean m_IsActivated = false;

    /**
     * The string keys are what Unity receives on NotificationStateCallback.
     */
    private enum  PushState {

        NOT_DETERMINED("0"),
        DENIED("1"),
        AUTHORIZED("2");

        private String key;

        PushState(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    public static void onCreate() {

        // At startup, push starts only if true was stored earlier and system notifications are
        // enabled.
        if (getState() == PushState.AUTHORIZED) onActivate();
    }

    private static void onActivate() {

        if (!m_IsActivated) {

            m_IsActivated = true;
            Activity context = ActivityHelper.getActivity();

            // Registers the listener, then gives init the launching Intent; the large icon is the
            // ic_launcher drawable looked up by name in this package.
            ElteNixPushManager.setPushListener(new EltenixPushListener());
            ElteNixPushManager.init(context.getIntent());
            ElteNixPushManager.setCustomLargeIcon(context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName()));
            ElteNixPushManager.setCustomSmallIcon(R.drawable.notification_status_bar_icon);
        }
    }

    public static PushState getState() {

        boolean isSystemEnabled = NotificationHelper.isSystemEnabled();
        // The system setting overrides the stored choice: with system notifications off, the
        // result is DENIED even if true is stored.
        if (!isSystemEnabled) return PushState.DENIED;

        Context context = ActivityHelper.getActivity();
        // No stored key means the user has never chosen, which is different from a stored false.
        if (!PlayerInfo.hasPrefsKey(context, PREFS_KEY)) {
            return PushState.NOT_DETERMINED;
        }

        boolean actEnabled = PlayerInfo.getPrefsValue(context, PREFS_KEY);
        return actEnabled ? PushState.AUTHORIZED : PushState.DENIED;
    }

    public static void checkState() {
        PushState state = getState();
        UnitySender.Send("NotificationStateCallback", state.getKey());
    }

    public static void setActivate(boolean isActive) {

        Context context = ActivityHelper.getActivity();
        PlayerInfo.setPrefsValue(context, PREFS_KEY, isActive);
        // Passing false only stores the choice; it does not stop a manager that is already
        // running.
        if (isActive) onActivate();
    }

    public static void reset() {
        Context context = ActivityHelper.getActivity();
        PlayerInfo.removePrefsKey(context, PREFS_KEY);
    }

}
