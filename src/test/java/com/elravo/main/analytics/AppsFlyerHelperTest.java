/*
 * Checks AppsFlyerHelper through what it logs: start-up with the key, each event written as a JSON
 * line under the AppsFlyer tag, purchase validation, the uninstall token, the customer user id set
 * on resume, and a conversion deep link handed on to DeepLinkHelper. lastEvent reads the newest
 * JSON line back, so each check depends on which calls write such a line.
 */
package com.elravo.main.analytics;

import com.elravo.main.DeepLinkHelper;
import com.elravo.main.Game;
import com.elravo.main.tools.PlayerInfo;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerHelperTest {

    @Test
    public void trackingStartsWithTheKeyAndTracksTheGamesEvents() throws Exception {
        Game.start();
        // Game.idle runs before the start and attribution lines are checked; attribution reports
        // Organic.
        Game.idle();
        assertTrue(Game.logged("AppsFlyer", "start YOUR_APPSFLYER_KEY"));
        assertTrue(Game.logged("AppsFlyer_4.7.1", "attribute: af_status = Organic"));

        AppsFlyerHelper.sendEvent("tutorial_done");
        // Events default to USD, carry the device's ANDROID_ID and have collectImei off.
        JSONObject event = lastEvent();
        assertEquals("tutorial_done", event.getString("event"));
        assertEquals("USD", event.getString("currency"));
        assertEquals(false, event.getBoolean("collectImei"));
        assertEquals(Game.ANDROID_ID, event.getString("androidId"));

        // sendFirstPurchase logs af_firstbuy, with name, price and currency nested under values.
        AppsFlyerHelper.sendFirstPurchase("gems_small", "0.99", "EUR");
        JSONObject firstBuy = lastEvent();
        assertEquals("af_firstbuy", firstBuy.getString("event"));
        assertEquals("gems_small", firstBuy.getJSONObject("values").getString("name"));
        assertEquals("0.99", firstBuy.getJSONObject("values").getString("price"));
        assertEquals("EUR", firstBuy.getJSONObject("values").getString("currency"));

        // With this signature validation fails and no new JSON event is written, so the newest one
        // is still af_firstbuy.
        AppsFlyerHelper.sendPurchase("gems_small", "GPA.1", "c2ln", "{\"orderId\":\"GPA.1\"}", "0.99", "USD");
        assertTrue(Game.logged("AppsFlyerHelper", "onValidateInAppFailure called"));
        assertEquals("af_firstbuy", lastEvent().getString("event"));

        AppsFlyerHelper.setFirebaseToken("tok-1");
        assertTrue(Game.logged("AppsFlyer", "uninstall token tok-1"));
    }

    /**
     * The first onResume fixes customerUserId; changing PlayerInfo to player-2 and resuming again
     * does not replace it.
     */
    @Test
    public void userIdIsPassedOnResumeOnceBothIdsAreKnown() throws Exception {
        Game.start();
        PlayerInfo.setUserId("player-1");
        AppsFlyerHelper.onResume();
        PlayerInfo.setUserId("player-2");
        AppsFlyerHelper.onResume();
        AppsFlyerHelper.sendEvent("resume");
        assertEquals("player-1", lastEvent().getString("customerUserId"));
    }

    @Test
    public void conversionDeepLinkReachesTheGame() {
        Game.start();
        // The af_dp value from the conversion data is held until CheckDeepLink sends it to Unity
        // as SetDeepLink.
        new AirportAppsFlyerConversionListener().onInstallConversionDataLoaded(
                Collections.singletonMap("af_dp", "airportcity://promo/5"));
        DeepLinkHelper.CheckDeepLink();
        assertEquals("AndroidNativeEvent.SetDeepLink airportcity://promo/5", Game.lastUnity());
    }

    /**
     * Scans the AppsFlyer log from newest to oldest and parses the first message that starts with
     * "{"; throws AssertionError when there is none.
     */
    private static JSONObject lastEvent() throws Exception {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("AppsFlyer");
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).msg.startsWith("{")) {
                return new JSONObject(items.get(i).msg);
            }
        }
        throw new AssertionError("no event");
    }
}
