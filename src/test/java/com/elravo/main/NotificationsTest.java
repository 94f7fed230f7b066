/*
 * Checks local notifications against Robolectric's alarm and notification shadows: scheduling sets
 * alarms, and firing them posts one merged notification whose tap intent reopens the game as a
 * local-push start. Clearing removes alarms, the notification and the buffered body lines
 * together. Also checks that alarms set before a second Game.start are still cancelled, and that
 * the system setting decides isSystemEnabled.
 */
package com.elravo.main;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.elravo.main.notify.NotificationHelper;
import com.elravo.main.notify.NotificationsAlarm;
import com.elravo.main.tools.ResumeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Test
    public void scheduledNotificationShowsOpensTheGameAndIsCleared() {
        Activity activity = Game.start();
        // bodyTextLines is static and outlives a single test, so lines left from earlier runs
        // would spoil the count of 2 below.
        NotificationsAlarm.bodyTextLines.clear();
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        ShadowNotificationManager notifications = shadowOf(activity.getSystemService(NotificationManager.class));

        long now = System.currentTimeMillis();
        // As the asserts below show, the fourth argument is a delay in seconds and the fifth a
        // repeat interval in seconds: 3600 becomes 3_600_000 ms, and 60 puts the trigger at least
        // 60_000 ms ahead.
        NotificationHelper.scheduleLocalNotification("bonus", "Airport", "Your plane is back", 90, 0);
        NotificationHelper.scheduleLocalNotification("daily", "Airport", "Daily bonus", 60, 3600);
        assertEquals(2, alarms.getScheduledAlarms().size());
        // The next alarm is the 60-second one, earlier than the 90-second one, so it carries the
        // hourly repeat.
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        assertEquals(3600_000L, first.getIntervalMs());
        assertTrue(first.getTriggerAtMs() >= now + 60_000);

        // Both alarms fire, yet only one notification is posted; bodyTextLines keeps both texts.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarms.fireAlarm(alarm);
        }
        Game.idle();
        assertEquals(1, notifications.size());
        assertEquals(2, NotificationsAlarm.bodyTextLines.size());
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Airport", shown.extras.getString(Notification.EXTRA_TITLE));

        // getSavedIntent returns the intent wrapped in the PendingIntent; it must target the
        // game's activity class and carry the notify marker.
        Intent opened = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(activity.getClass().getName(), opened.getComponent().getClassName());
        assertTrue(NotificationHelper.hasNotify(opened));
        ResumeHelper.updateIntent(opened);
        // updateIntent reads that marker and sets the start reason to LOCAL_PUSH.
        assertEquals(ResumeHelper.StartReason.LOCAL_PUSH.getInt(), ResumeHelper.getReason());

        // A single call cancels the alarms, removes the posted notification and empties
        // bodyTextLines.
        NotificationHelper.clearNotifications();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, notifications.size());
        assertTrue(NotificationsAlarm.bodyTextLines.isEmpty());
    }

    /**
     * A second Game.start in between must not lose the first alarm: clearNotifications still finds
     * and cancels both.
     */
    @Test
    public void alarmsScheduledBeforeARestartStayAndAreCleared() {
        Activity activity = Game.start();
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        NotificationHelper.scheduleLocalNotification("bonus", "Airport", "Your plane is back", 90, 0);
        Game.start();
        NotificationHelper.scheduleLocalNotification("daily", "Airport", "Daily bonus", 60, 0);
        assertEquals(2, alarms.getScheduledAlarms().size());
        NotificationHelper.clearNotifications();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /**
     * isSystemEnabled follows the NotificationManager's enabled flag, and hasNotify treats a null
     * intent as carrying no notification.
     */
    @Test
    public void systemSettingDecidesIfNotificationsAreEnabled() {
        Activity activity = Game.start();
        assertTrue(NotificationHelper.isSystemEnabled());
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertFalse(NotificationHelper.isSystemEnabled());
        assertFalse(NotificationHelper.hasNotify(null));
    }
}
