/*
 * Plays the game engine's part for the Robolectric tests. start resets the static fields of the
 * game's helpers, registers a billing service and an Android id, builds the game's activity
 * through its whole launch and marks Unity ready. The tests then run main-thread work through idle
 * and read what reached the game from the Unity log tag. set writes private static fields by
 * reflection, both for the reset and for tests that prepare state.
 */
package com.elravo.main;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elravo.main.notify.NotificationHelper;
import com.elravo.main.facebookplugin.FBAnalytics;
import com.elravo.main.tools.PlayerInfo;
import com.android.vending.billing.InAppBillingService;
import com.eltenix.core.logic.SDKClient;
import com.elravo.fzmobile.fzudid.FzudidManager;
import com.elravo.main.tools.ResumeHelper;
import com.elravo.main.analytics.AppsFlyerHelper;
import com.elravo.main.eltenix.EltenixPushHelper;
import com.elravo.main.funzay.FunzayManager;
import com.elravo.main.fyber.FyberManager;
import com.elravo.main.gps.GooglePlayManager;
import com.elravo.main.tools.DeviceInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/** Plays the game engine's part for the tests: starts the game's activity and reads what reached the game. */
public final class Game {
    private Game() {
    }

    /**
     * Written into Settings.Secure on each start; tests compare device ids against it.
     */
    public static final String ANDROID_ID = "a1b2c3d4e5f60718";
    /** The last started activity's lifecycle. */
    public static ActivityController<AirportCity> controller;

    /**
     * Launches with a plain MAIN intent and a default store.
     */
    public static Activity start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    public static Activity start(Intent launch) {
        return start(launch, new InAppBillingService());
    }

    /**
     * A new app process on a device with an Android id and an app store: the process's static
     * state is dropped, the game's activity starts, and Unity reports that it is up.
     */
    public static Activity start(Intent launch, InAppBillingService store) {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric starts with no android_id, so the id is written before the activity reads
        // it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        // Binding the billing action and package gets the given store as its binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(InAppBillingService.ACTION).setPackage(InAppBillingService.PACKAGE),
                new ComponentName(InAppBillingService.PACKAGE, "InAppBillingService"), store);
        set(NotificationHelper.class, "m_App", null);
        set(NotificationHelper.class, "idCounter", 0);
        set(FBAnalytics.class, "m_EventsLogger", null);
        set(PlayerInfo.class, "m_Context", null);
        set(FunzayManager.class, "m_Instance", null);
        set(AppsFlyerHelper.class, "m_updated", false);
        set(EltenixPushHelper.class, "m_IsActivated", false);
        set(FyberManager.class, "m_isStarted", false);
        set(GooglePlayManager.class, "m_ReconnectOnStart", false);
        set(GooglePlayManager.class, "mResolvingError", false);
        set(GooglePlayManager.class, "mLock", false);
        set(DeviceInfo.class, "m_AndroidId", "");
        set(DeviceInfo.class, "m_AndroidAdId", "");
        set(DeviceInfo.class, "m_AdIdprocess", false);
        set(SDKClient.class, "instance", null);
        set(FzudidManager.class, "fzudid", null);
        set(FunzayManager.class, "m_LockNotify", false);
        set(ResumeHelper.class, "m_Reason", ResumeHelper.StartReason.NONE);
        set(DeepLinkHelper.class, "linkData", "");
        set(UnitySender.class, "IsReady", false);
        // setup takes the activity through create, start, resume and becoming visible.
        controller = Robolectric.buildActivity(AirportCity.class, launch).setup();
        // Sent after setup, so everything sent during the launch happens before Unity reports
        // ready.
        UnitySender.OnUnityInited();
        return controller.get();
    }

    /** Runs what the main thread has queued. */
    public static void idle() {
        // Runs only what is already queued on the main looper; delayed tasks stay queued.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Every message that reached the game, as "Object.Method param". */
    public static List<String> unity() {
        List<String> messages = new ArrayList<>();
        // The game's messages are read back from the "Unity" tag in Robolectric's log.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    public static String lastUnity() {
        List<String> messages = unity();
        // null rather than an exception when nothing has reached the game.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Substring match, so callers may pass just part of a message.
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The first web view in a view tree. */
    public static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // Depth first in child order; the loop condition also skips leaf views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void set(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            // The null receiver means only static fields can be set this way.
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            // A wrong field name fails the test at once instead of being skipped silently.
            throw new AssertionError(e);
        }
    }
}
