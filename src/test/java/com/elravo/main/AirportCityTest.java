/*
 * Drives the game's activity from a fresh Game.start in each test and judges the outcome by the
 * messages logged under the Unity tag, by other log tags and by Robolectric's shadows. The tests
 * cover the helpers set going at launch, reporting a closed purchase screen and checking owned
 * purchases, the Play Games sign-in cycle with its lock and lifecycle reconnects, and how failed
 * connections start at most one resolution at a time.
 */
package com.elravo.main;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;

import com.android.vending.billing.InAppBillingService;
import com.eltenix.core.logic.SDKClient;
import com.elravo.main.eltenix.Dev2DevPaymentValidator;
import com.elravo.main.gps.GooglePlayManager;
import com.elravo.main.tools.DeviceInfo;
import com.google.android.gms.common.ConnectionResult;
import com.vqswesdk.vqswesdk.TimeTickReceiver;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AirportCityTest {
    /**
     * Sign-in result message with its trailing space; a successful sign-in appends PLAYER, and a
     * failure leaves nothing after the space.
     */
    private static final String GPS = "AndroidNativeEvent.OnGooglePlaySignInResult ";
    private static final String PLAYER = "g07293544813701823441";

    @Test
    public void launchSetsEveryHelperGoing() {
        // Written into COMMON_GAME_DATA before Game.start, so the launch finds notifications
        // already enabled.
        RuntimeEnvironment.getApplication().getSharedPreferences("COMMON_GAME_DATA", 0).edit().putBoolean("notify_enabled", true).commit();
        Activity activity = Game.start();
        // Runs the work the launch posted to the main thread before anything is checked.
        Game.idle();
        assertSame(activity, ActivityHelper.getActivity());
        assertNotNull(Game.webView(activity.getWindow().getDecorView()));
        assertNotNull(SDKClient.getInstance().getUserDataManager());
        assertTrue(Game.logged("AppsFlyer", "start YOUR_APPSFLYER_KEY"));
        assertTrue(Game.logged("FBAppEvents", "activateApp"));
        assertFalse(GooglePlayManager.isSignedIn());
        assertFalse(DeviceInfo.getGcmToken().isEmpty());

        boolean ticks = false;
        // Looks among the receivers registered for ACTION_TIME_TICK for a TimeTickReceiver.
        for (BroadcastReceiver receiver : shadowOf(activity.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK))) {
            ticks |= receiver instanceof TimeTickReceiver;
        }
        assertTrue(ticks);
    }

    @Test
    public void closedPurchaseScreenIsReportedAndOwnedPurchasesAreChecked() throws Exception {
        String json = "{\"orderId\":\"GPA.77-88\",\"productId\":\"gems\"}";
        // A store whose owned() reports one purchase, mapping its JSON to its signature.
        Activity activity = Game.start(new Intent(Intent.ACTION_MAIN), new InAppBillingService() {
            @Override
            protected Map<String, String> owned() {
                return Collections.singletonMap(json, "c2lnbmF0dXJl");
            }
        });
        ShadowActivity shadow = shadowOf(activity);
        // Request code 10001 with RESULT_OK must send nothing to the game; only RESULT_CANCELED
        // reports PurchaseWasClosed.
        shadow.callOnActivityResult(10001, Activity.RESULT_OK, null);
        assertNull(Game.lastUnity());
        shadow.callOnActivityResult(10001, Activity.RESULT_CANCELED, null);
        assertEquals("AndroidNativeEvent.PurchaseWasClosed ", Game.lastUnity());

        // Up to 200 rounds of running queued main-thread work, a 10 ms sleep and a fresh
        // validation request, stopping as soon as the "failed" log appears.
        for (int i = 0; i < 200 && !Game.logged("D2DValidator", "failed"); i++) {
            Game.idle();
            Thread.sleep(10);
            Dev2DevPaymentValidator.validatePayment("GPA.77-88");
        }
        assertTrue(Game.logged("D2DValidator", "Dev2Dev validation: failed"));
    }

    @Test
    public void playGamesSignInAchievementsAndReconnect() {
        Activity activity = Game.start();
        ShadowActivity shadow = shadowOf(activity);
        // While the lock is on, neither signIn nor the full lifecycle pass below may send a
        // message.
        GooglePlayManager.setLock(true);
        GooglePlayManager.signIn();
        Game.idle();
        assertNull(Game.lastUnity());

        Game.controller.pause().stop().restart().resume();
        Game.idle();
        assertNull(Game.lastUnity());

        GooglePlayManager.setLock(false);
        GooglePlayManager.signIn();
        Game.idle();
        assertEquals(GPS + PLAYER, Game.lastUnity());
        // "app_name" is expected to unlock the "Airport City" achievement, and an unknown name to
        // add nothing; the screen opened next must list only that one.
        GooglePlayManager.unlockAchievement("app_name");
        GooglePlayManager.unlockAchievement("no_such_achievement");
        GooglePlayManager.showAchievements();
        ShadowActivity.IntentForResult screen = shadow.getNextStartedActivityForResult();
        assertEquals(41241, screen.requestCode);
        assertArrayEquals(new String[]{"Airport City"}, screen.intent.getStringArrayExtra("unlocked"));
        // Result code 10001 on the achievements request must count as a sign-out: an empty result
        // message, and isSignedIn false.
        shadow.callOnActivityResult(41241, 10001, null);
        assertEquals(GPS, Game.lastUnity());
        assertFalse(GooglePlayManager.isSignedIn());
        GooglePlayManager.signIn();
        Game.idle();

        // Stopping after the sign-in just above leaves the player signed out until restart and
        // resume reconnect, which adds the fourth message.
        Game.controller.pause().stop();
        assertFalse(GooglePlayManager.isSignedIn());
        Game.controller.restart().resume();
        Game.idle();
        // Sign-in, sign-out, sign-in again, then the reconnect on resume.
        assertEquals(List.of(GPS + PLAYER, GPS, GPS + PLAYER, GPS + PLAYER), Game.unity());
    }

    @Test
    public void failedConnectionsStartOneResolutionAtATime() {
        Activity activity = Game.start();
        ShadowActivity shadow = shadowOf(activity);
        // FLAG_IMMUTABLE is required for a PendingIntent on newer Android versions.
        PendingIntent resolution = PendingIntent.getActivity(activity, 0, new Intent("gms.SIGN_IN"), PendingIntent.FLAG_IMMUTABLE);
        GooglePlayManager failures = new GooglePlayManager();
        // The first failure that has a resolution reports an empty result and starts the
        // resolution activity.
        failures.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, resolution));
        assertEquals(GPS, Game.lastUnity());
        assertEquals("gms.SIGN_IN", shadow.getNextStartedActivityForResult().intent.getAction());
        // A second failure while the first is still being resolved must neither report nor start
        // anything.
        failures.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, resolution));
        assertEquals(1, Game.unity().size());

        // Request 1001 cancelled ends the resolving state and adds one report, bringing the count
        // to 2.
        shadow.callOnActivityResult(1001, Activity.RESULT_CANCELED, null);
        assertEquals(2, Game.unity().size());
        // A failure without a resolution still reports but starts no activity.
        failures.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null));
        assertEquals(3, Game.unity().size());
        assertNull(shadow.getNextStartedActivityForResult());
        failures.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, resolution));
        assertEquals(4, Game.unity().size());
        assertEquals("gms.SIGN_IN", shadow.getNextStartedActivityForResult().intent.getAction());

        // An OK result for the resolution must end, once the main thread idles, in a signed-in
        // message carrying PLAYER.
        shadow.callOnActivityResult(1001, Activity.RESULT_OK, null);
        Game.idle();
        assertEquals(GPS + PLAYER, Game.lastUnity());
    }
}
