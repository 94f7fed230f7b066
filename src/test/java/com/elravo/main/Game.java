package com.elravo.main;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elravo.main.notify.NotificationHelper;
import com.elravo.main.tools.PlayerInfo;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/** Plays the game engine's part for the tests: starts the game's activity and reads what reached the game. */
public final class Game {
    private Game() {
    }

    public static final String ANDROID_ID = "a1b2c3d4e5f60718";

    /**
     * A new app process in each test, on a device with an Android id: the helpers' cached contexts
     * are dropped, then the activity starts.
     */
    public static Activity start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    public static Activity start(Intent launch) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        set(NotificationHelper.class, "m_App", null);
        set(PlayerInfo.class, "m_Context", null);
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup().get();
        ActivityHelper.init(activity);
        UnitySender.OnUnityInited();
        return activity;
    }

    /** Runs what the main thread has queued. */
    public static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Every message that reached the game, as "Object.Method param". */
    public static List<String> unity() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    public static String lastUnity() {
        List<String> messages = unity();
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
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
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
