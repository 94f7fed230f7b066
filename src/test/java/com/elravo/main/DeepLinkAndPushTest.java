/*
 * Checks how links reach the game through DeepLinkHelper, how EltenixPushHelper reports the
 * notification state code, and which start reason ResumeHelper ends up with after link and push
 * launches. Each test starts from a fresh Game.start and reads the messages the game received.
 */
package com.elravo.main;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.eltenix.push.ElteNixPushManager;
import com.elravo.main.eltenix.EltenixPushHelper;
import com.elravo.main.tools.DeviceInfo;
import com.elravo.main.tools.PlayerInfo;
import com.elravo.main.tools.ResumeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkAndPushTest {

    @Test
    public void launchLinkIsHandedToTheGameOnceAndOtherSchemesAreIgnored() {
        // The launch link must set start reason 5.
        Game.start(new Intent(Intent.ACTION_VIEW, Uri.parse("airportcity://gift/7")));
        assertEquals(5, ResumeHelper.getReason());
        // A later https link is expected to be ignored, and the launch link to be sent only once,
        // however often CheckDeepLink runs.
        DeepLinkHelper.updateIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://airport.example/gift")));
        DeepLinkHelper.CheckDeepLink();
        DeepLinkHelper.CheckDeepLink();
        assertEquals(1, Game.unity().size());
        assertEquals("AndroidNativeEvent.SetDeepLink airportcity://gift/7", Game.lastUnity());
    }

    @Test
    public void appLinkTargetComesBeforeTheIntentDataAndKeepsAKnownReason() {
        Game.start();
        // The reason is set before the link arrives, and after the link it must still read 1, the
        // already known reason, rather than a link reason.
        ResumeHelper.setReason(ResumeHelper.StartReason.LOCAL_PUSH);
        Bundle appLink = new Bundle();
        appLink.putString("target_url", "airportcity://event/summer");
        // The target_url inside al_applink_data must win over the intent's own data uri.
        DeepLinkHelper.updateIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("airportcity://other"))
                .putExtra("al_applink_data", appLink));
        DeepLinkHelper.CheckDeepLink();
        assertEquals("AndroidNativeEvent.SetDeepLink airportcity://event/summer", Game.lastUnity());
        assertEquals(1, ResumeHelper.getReason());
    }

    @Test
    public void pushSettingFollowsThePlayerAndTheSystem() {
        Activity activity = Game.start();
        EltenixPushHelper.checkState();
        // 0 before the player has chosen anything.
        assertEquals("AndroidNativeEvent.NotificationStateCallback 0", Game.lastUnity());

        EltenixPushHelper.setActivate(true);
        // Repeating the same choice must log only once under EltenixPushListener.
        EltenixPushHelper.setActivate(true);
        EltenixPushHelper.checkState();
        // 2 once the player has switched notifications on and the system allows them.
        assertEquals("AndroidNativeEvent.NotificationStateCallback 2", Game.lastUnity());
        assertEquals(1, ShadowLog.getLogsForTag("EltenixPushListener").size());
        assertFalse(DeviceInfo.getGcmToken().isEmpty());
        assertEquals(true, Game.logged("AppsFlyer", "uninstall token " + DeviceInfo.getGcmToken()));

        EltenixPushHelper.setActivate(false);
        EltenixPushHelper.checkState();
        // 1 when the player has switched them off; reset returns the state to 0.
        assertEquals("AndroidNativeEvent.NotificationStateCallback 1", Game.lastUnity());
        EltenixPushHelper.reset();
        EltenixPushHelper.checkState();
        assertEquals("AndroidNativeEvent.NotificationStateCallback 0", Game.lastUnity());

        EltenixPushHelper.setActivate(true);
        // Player on but system notifications off also gives 1.
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        EltenixPushHelper.checkState();
        assertEquals("AndroidNativeEvent.NotificationStateCallback 1", Game.lastUnity());
    }

    @Test
    public void launchFromAnOpenedPushIsAServerPushStart() {
        Bundle push = new Bundle();
        push.putString("campaign", "weekend");
        // A launch intent carrying an opened push under MESSAGE_EXTRA.
        Activity activity = Game.start(new Intent(Intent.ACTION_MAIN).putExtra(ElteNixPushManager.MESSAGE_EXTRA, push));
        // Set before onCreate so the push start is taken into account.
        PlayerInfo.setPrefsValue(activity, "notify_enabled", true);
        EltenixPushHelper.onCreate();
        assertEquals(ResumeHelper.StartReason.SERVER_PUSH.getInt(), ResumeHelper.getReason());
    }
}
