/*
 * Receives a scheduled alarm broadcast and posts one local notification that lists every body
 * received so far. The intent's CLASS extra names the activity to open, and the alarm and
 * notification id extras are copied onto that activity's intent. Each broadcast rebuilds the
 * notification under the same id, so it replaces the one already shown.
 */
package com.elravo.main.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.elravo.google.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the local notification that NotificationHelper scheduled. All shown bodies stay in one
 * notification, one line each, until clearNotifications empties bodyTextLines.
 */
public class NotificationsAlarm extends BroadcastReceiver
{
	private static final String TAG = "NotificationsAlarm";
	private static final String CHANNEL_ID = "local_notifications";
	private static final int NOTIFICATION_ID = 1;

	/**
	 * Static, so lines collect across broadcasts for the life of the process and are shown in the
	 * order received.
	 */
	public static List<String> bodyTextLines = new ArrayList<String>();

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String summary = intent.getStringExtra("SUMMARY");
		String body = intent.getStringExtra("BODY");
		bodyTextLines.add(body);

		Intent openIntent;
		try
		{
			// Class.forName needs the fully qualified class name; if it fails, nothing is posted.
			openIntent = new Intent(context, Class.forName(intent.getStringExtra("CLASS")));
		}
		catch (Exception e)
		{
			Log.e(TAG, e.toString());
			return;
		}
		openIntent.putExtra("NOTIFIACTION_ID", intent.getIntExtra("NOTIFIACTION_ID", 1));
		openIntent.putExtra("ALARM", intent.getStringExtra("ALARM"));
		openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The fixed request code reuses one PendingIntent, and FLAG_UPDATE_CURRENT replaces its
		// extras with this alarm's.
		PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, openIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// A channel is required before posting on Android 8 and later; repeat calls with the
			// same id keep the existing channel.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
		}

		NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
		for (String line : bodyTextLines)
		{
			style.addLine(line);
		}
		// Collapsed, the notification shows the newest body; expanded, the inbox style shows every
		// collected line.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(R.drawable.notification_status_bar_icon)
				.setContentTitle(summary)
				.setContentText(body)
				.setStyle(style)
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
