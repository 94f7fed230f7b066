/*
 * Checks Dev2DevHelper's analytics: game calls become metrics that are buffered and then sent by
 * ElteNix.sendBufferedEvents or by pausing the activity. Each send is logged under the ElteNix tag
 * as "send " plus a JSON body with a metrics array, and stored user data is logged as JSON too.
 * sent, metric and count read those lines back, and ShadowLog.reset separates rounds. The last
 * case checks that Dev2DevPaymentValidator finds a stored purchase by order id and validates it
 * only once.
 */
package com.elravo.main.analytics;

import android.app.Activity;

import com.eltenix.core.ElteNix;
import com.eltenix.core.logic.SDKClient;
import com.eltenix.core.logic.UserDataManager;
import com.elravo.main.AirportCity;
import com.elravo.main.Game;
import com.elravo.main.billing.Purchase;
import com.elravo.main.eltenix.Dev2DevPaymentValidator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Dev2DevHelperTest {

    @Test
    public void gameEventsReachTheAnalyticsServerOnceEach() throws Exception {
        start();
        // Integers keep their type but 1.5 comes back as the string "1.5"; the broken JSON on the
        // next line yields no event, leaving two ce metrics, SDK_init and Build.
        Dev2DevHelper.onCustomEventWithParams("Build", "{\"count\":3,\"kind\":\"runway\",\"ratio\":1.5}");
        Dev2DevHelper.onCustomEventWithParams("Broken", "{\"count\":");
        Dev2DevHelper.onIngamePurchase("fuel", "booster", 2, 40, "coins");
        Dev2DevHelper.onLevelUp(4);
        // The second payment with the same order id GPA.1 is dropped, leaving one rp metric.
        Dev2DevHelper.onRealPayment("GPA.1", 0.99f, "gems_small", "USD");
        Dev2DevHelper.onRealPayment("GPA.1", 0.99f, "gems_small", "USD");
        ElteNix.sendBufferedEvents();

        List<JSONObject> sent = sent();
        JSONObject sdkInit = metric(sent, "ce", 0);
        assertEquals("SDK_init", sdkInit.getString("name"));
        assertEquals("{\"sdk_name\":\"d2d\",\"sdk_version\":\"1.0\",\"app_version\":\"1.0\"}", sdkInit.getJSONObject("params").toString());
        JSONObject build = metric(sent, "ce", 1);
        assertEquals("{\"count\":3,\"kind\":\"runway\",\"ratio\":\"1.5\"}", build.getJSONObject("params").toString());
        assertEquals(2, count(sent, "ce"));
        assertEquals(4, metric(sent, "lu", 0).getInt("level"));
        assertEquals(1, count(sent, "rp"));
        assertEquals("fuel", metric(sent, "ip", 0).getString("id"));
        // The in-game purchase records 40 under coins in the stored spent object.
        assertTrue(lastStorage().getJSONObject("spent").toString().contains("\"coins\":40"));

        // After the log reset a second flush sends nothing, so the first flush emptied the buffer.
        ShadowLog.reset();
        ElteNix.sendBufferedEvents();
        assertTrue(sent().isEmpty());
    }

    @Test
    public void namedUsersDataIsSentOnPauseAndSurvivesANewActivityAndARestart() throws Exception {
        Activity activity = start();
        // Setting a user id stores the device's ANDROID_ID as prevUserId.
        Dev2DevHelper.setUserID("player-9");
        assertEquals(Game.ANDROID_ID, lastStorage().getString("prevUserId"));
        ShadowLog.reset();
        Dev2DevHelper.onCustomEventWithParams("Build", "{\"count\":1}");
        Dev2DevHelper.onLevelUp(6);
        Dev2DevHelper.onRealPayment("GPA.7", 0.99f, "gems_small", "USD");
        // These events stay buffered: nothing goes out until the activity is paused.
        assertTrue(sent().isEmpty());

        Game.controller.pause();
        List<JSONObject> sent = sent();
        assertEquals("Build", metric(sent, "ce", 0).getString("name"));
        assertEquals(6, metric(sent, "lu", 0).getInt("level"));
        assertEquals(1, count(sent, "rp"));
        assertEquals("player-9", lastStorage().getString("userId"));

        // A new AirportCity activity keeps the existing SDKClient, so the level is still 6.
        Robolectric.buildActivity(AirportCity.class).setup();
        assertEquals(6, SDKClient.getInstance().getUserDataManager().getCurrentLevel());
        // With the SDKClient instance cleared, onCreate builds a new client that must load the
        // stored data: not a new install, player-9 active, level 6.
        Game.set(SDKClient.class, "instance", null);
        Dev2DevHelper.onCreate(activity);
        UserDataManager users = SDKClient.getInstance().getUserDataManager();
        assertFalse(users.isNewInstall());
        assertEquals("player-9", users.getActiveUserId());
        assertEquals(6, users.getCurrentLevel());
    }

    /**
     * Only forward steps are sent, 2 and then 3; the repeated 3, both onTutorialStarted calls and
     * step 5 after completion add no tr metric, and completion is sent as step -2. The fourth ce
     * metric is Tutorial_finish.
     */
    @Test
    public void tutorialStepsOnlyMoveForward() throws Exception {
        start();
        Dev2DevHelper.onTutorialStep(2);
        Dev2DevHelper.onTutorialStarted();
        Dev2DevHelper.onTutorialStep(3);
        Dev2DevHelper.onTutorialStep(3);
        Dev2DevHelper.onTutorialStarted();
        Dev2DevHelper.onTutorialCompleted();
        Dev2DevHelper.onTutorialStep(5);
        ElteNix.sendBufferedEvents();
        List<JSONObject> sent = sent();
        StringBuilder steps = new StringBuilder();
        for (JSONObject m : sent) {
            if (m.getString("code").equals("tr")) {
                steps.append(m.getInt("step")).append(' ');
            }
        }
        assertEquals("2 3 -2 ", steps.toString());
        assertEquals("Tutorial_finish", metric(sent, "ce", 3).getString("name"));
    }

    @Test
    public void socialCodesMapToNetworks() throws Exception {
        start();
        // Codes 1 to 3 map to three named networks and 4 to "unknow", spelled as in the code;
        // connect and post use the same mapping.
        for (int code = 1; code <= 4; code++) {
            Dev2DevHelper.onSocialNetworkConnect(code);
            Dev2DevHelper.onSocialNetworkPost(code, "level");
        }
        ElteNix.sendBufferedEvents();
        List<JSONObject> sent = sent();
        String[] names = {"facebook", "twitter", "vk", "unknow"};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], metric(sent, "sc", i).getString("network"));
            assertEquals(names[i], metric(sent, "sp", i).getString("network"));
        }
        assertEquals("level", metric(sent, "sp", 0).getString("reason"));
    }

    @Test
    public void ownedPurchaseIsCheckedOnceAndFailsWithThePlaceholderKey() throws Exception {
        Game.start();
        String json = "{\"orderId\":\"GPA.33-44\",\"productId\":\"gems\"}";
        // The same purchase is added twice but is still validated only once.
        Dev2DevPaymentValidator.AddPurchase(new Purchase(json, "c2lnbmF0dXJl"));
        Dev2DevPaymentValidator.AddPurchase(new Purchase(json, "c2lnbmF0dXJl"));
        // An empty id and an id with no stored purchase log nothing.
        Dev2DevPaymentValidator.validatePayment("");
        Dev2DevPaymentValidator.validatePayment("GPA.unknown");
        assertTrue(ShadowLog.getLogsForTag("D2DValidator").isEmpty());

        // The lower-case id still matches GPA.33-44, so order ids match regardless of case;
        // validation with the placeholder key fails, as its log line shows.
        Dev2DevPaymentValidator.validatePayment("gpa.33-44");
        assertTrue(Game.logged("D2DValidator", "Dev2Dev validation: failed"));
        ShadowLog.reset();
        // Once checked, the purchase is not validated again.
        Dev2DevPaymentValidator.validatePayment("GPA.33-44");
        assertTrue(ShadowLog.getLogsForTag("D2DValidator").isEmpty());
    }

    private static Activity start() {
        return Game.start();
    }

    /**
     * Parses the newest ElteNix log line from its first "{"; the caller relies on that line
     * holding the stored user data.
     */
    private static JSONObject lastStorage() throws Exception {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("ElteNix");
        String msg = items.get(items.size() - 1).msg;
        return new JSONObject(msg.substring(msg.indexOf('{')));
    }

    /** Every metric the analytics server got, in order. */
    private static List<JSONObject> sent() throws Exception {
        List<JSONObject> metrics = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ElteNix")) {
            // Only lines starting with "send " are sends; every metric in each body's metrics
            // array is collected in log order.
            if (item.msg.startsWith("send ")) {
                JSONArray list = new JSONObject(item.msg.substring(item.msg.indexOf('{'))).getJSONArray("metrics");
                for (int i = 0; i < list.length(); i++) {
                    metrics.add(list.getJSONObject(i));
                }
            }
        }
        return metrics;
    }

    private static JSONObject metric(List<JSONObject> sent, String code, int index) throws Exception {
        for (JSONObject m : sent) {
            // index is counted down only on matching codes, so index 0 returns the first metric
            // with this code and 1 the second.
            if (m.getString("code").equals(code) && index-- == 0) {
                return m;
            }
        }
        throw new AssertionError("no " + code + " metric");
    }

    private static int count(List<JSONObject> sent, String code) throws Exception {
        int n = 0;
        for (JSONObject m : sent) {
            n += m.getString("code").equals(code) ? 1 : 0;
        }
        return n;
    }
}
