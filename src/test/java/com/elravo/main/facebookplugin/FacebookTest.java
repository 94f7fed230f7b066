/*
 * Checks FBAnalytics and FBSocial against what the game can observe: app events logged on tag
 * FBAppEvents, and results that Game records as sent to Unity. Each test begins with start(),
 * which starts Game and logs out of Facebook. A login or a posting-access request starts a screen
 * for result. finish() then hands that request's code and a result code to
 * FBSocial.onActivityResult, as the activity would. Result -1 is Activity.RESULT_OK and 0 is
 * RESULT_CANCELED.
 */
package com.elravo.main.facebookplugin;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

import com.elravo.main.Game;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    @Test
    public void analyticsEventsReachFacebookAndRetargetIdNeedsALogin() throws Exception {
        Activity activity = start();
        FBAnalytics.LogEventPurchased(0.99f, "USD", "gems", "gems_100", 3);
        FBAnalytics.LogEventEndTutorial();
        FBAnalytics.LogEventWithParams("Build", "{\"kind\":\"runway\",\"count\":3}");
        FBAnalytics.logRateGame(5);
        FBAnalytics.logLevelUp(7);
        FBAnalytics.LogEvent("Opened");
        // The first two lines come from start(): the app's activation and an SDK_init event. The
        // price 0.99f, widened to double, prints as 0.9900000095367432 because the float is not
        // exactly 0.99.
        String[] expected = {
                "activateApp com.elravo.airport",
                "SDK_init 0.0 {\"sdk_name\":\"fb\",\"sdk_version\":\"4.42.0\",\"app_version\":\"1.0\"}",
                "fb_mobile_purchase 0.9900000095367432 {\"fb_num_items\":3,\"fb_content_type\":\"gems\",\"fb_content_id\":\"gems_100\",\"fb_currency\":\"USD\"}",
                "fb_mobile_tutorial_completion 0.0 {}",
                "Build 0.0 {\"count\":3,\"kind\":\"runway\"}",
                "fb_mobile_rate 0.0 {\"fb_max_rating_value\":5}",
                "fb_mobile_level_achieved 0.0 {\"fb_level\":7}",
                "Opened 0.0 {}"};
        // Events are compared by position, so this list must follow the order of the calls above.
        // sorted() removes only the parameter order from the comparison.
        for (int i = 0; i < expected.length; i++) {
            assertEquals(sorted(expected[i]), sorted(ShadowLog.getLogsForTag("FBAppEvents").get(i).msg));
        }

        // Before any login, no retarget id reaches Unity, even after idle() runs the posted work.
        FBAnalytics.RequestRetargetId();
        Game.idle();
        assertNull(Game.lastUnity());
        login(activity, -1);
        FBAnalytics.RequestRetargetId();
        Game.idle();
        // After a successful login, the id is 36 lowercase hex digits and dashes, the shape of a
        // UUID string.
        assertTrue(Game.lastUnity().matches("AndroidNativeEvent.FB_RetargetIdCallback [0-9a-f-]{36}"));
    }

    @Test
    public void debugBuildLogsEventsWithoutActivatingTheApp() {
        // The flag must be set before start(). With it set, only the event itself is logged, with
        // no activateApp or SDK_init line.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        start();
        FBAnalytics.LogEvent("Opened");
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FBAppEvents");
        assertEquals(1, events.size());
        assertEquals("Opened 0.0 {}", events.get(0).msg);
    }

    @Test
    public void loginPostingAccessAndSharingReportTheirResults() {
        Activity activity = start();
        // Posting while logged out sends nothing to Unity.
        FBSocial.postOG("airport:plane", "Title", "Text", "https://img.example/1.png");
        Game.idle();
        assertNull(Game.lastUnity());

        // fb_action 0 is the login. As the asserts show, RESULT_CANCELED (0) gives fb_result 2, an
        // unrecognized code such as 5 gives fb_result 1, and RESULT_OK (-1) gives 0.
        login(activity, 0);
        assertEquals("AndroidNativeEvent.FB_ResultCallback {\"fb_action\":0,\"fb_result\":2}", Game.lastUnity());
        login(activity, 5);
        assertEquals("AndroidNativeEvent.FB_ResultCallback {\"fb_action\":0,\"fb_result\":1}", Game.lastUnity());
        assertFalse(FBSocial.isLoggedIn());
        assertEquals("", FBSocial.getFBId());

        login(activity, -1);
        assertEquals("AndroidNativeEvent.FB_ResultCallback {\"fb_action\":0,\"fb_result\":0}", Game.lastUnity());
        assertTrue(FBSocial.isLoggedIn());
        assertFalse(FBSocial.getFBId().isEmpty());
        assertFalse(FBSocial.hasPostingAccess());

        // Asking for posting access opens another screen for result, and its RESULT_OK reports
        // fb_action 1.
        FBSocial.getPostingAccess();
        finish(activity, -1);
        assertEquals("AndroidNativeEvent.FB_ResultCallback {\"fb_action\":1,\"fb_result\":0}", Game.lastUnity());
        assertTrue(FBSocial.hasPostingAccess());

        // With posting access granted, the post completes on idle() and reports fb_action 2.
        FBSocial.postOG("airport:plane", "Title", "Text", "https://img.example/1.png");
        Game.idle();
        assertEquals("AndroidNativeEvent.FB_ResultCallback {\"fb_action\":2,\"fb_result\":0}", Game.lastUnity());

        FBSocial.logout();
        assertFalse(FBSocial.isLoggedIn());
    }

    /** An event's line with its parameters in key order: a Bundle keeps none. */
    private static String sorted(String line) throws Exception {
        // Only the JSON from the first '{' onward is reordered, and a line without one is returned
        // unchanged. The TreeMap sorts the keys, and its toString turns the JSON into the same
        // form, for example {count=3, kind=runway}, for both the expected and the logged line.
        int brace = line.indexOf('{');
        if (brace < 0) {
            return line;
        }
        JSONObject json = new JSONObject(line.substring(brace));
        Map<String, Object> params = new TreeMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            params.put(key, json.get(key));
        }
        return line.substring(0, brace) + params;
    }

    private static Activity start() {
        Activity activity = Game.start();
        // Logging out here means every test starts signed out, whatever an earlier test left
        // behind.
        FBSocial.logout();
        return activity;
    }

    private static void login(Activity activity, int result) {
        FBSocial.login();
        finish(activity, result);
    }

    /** The login screen closes with this result and the activity forwards it. */
    private static void finish(Activity activity, int result) {
        // This consumes the next recorded start-for-result, so each finish() must pair with
        // exactly one login or access request and reuse that request's code. The result data is
        // null.
        int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        FBSocial.onActivityResult(requestCode, result, null);
    }
}
