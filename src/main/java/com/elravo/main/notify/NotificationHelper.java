/*
 * Schedules local notifications as AlarmManager broadcasts to NotificationsAlarm and later cancels
 * them all. Each alarm's request code is also appended to a JSON array in shared preferences.
 * clearNotifications can only cancel an alarm by rebuilding a PendingIntent with the same code.
 * Reading that list wipes it and resets idCounter, so codes restart from 0 after a clear.
 * hasNotify recognises an intent by its NOTIFIACTION_ID extra.
 */
package com.elravo.main.notify;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.elravo.main.ActivityHelper;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

import org.json.JSONArray;

public class NotificationHelper
{
	private static Application m_App;

	/**
	 * Lives only in memory, so after a process restart it starts at 0 again and
	 * savePendingIntentsID skips codes still stored from earlier.
	 */
	private static int idCounter = 0;

	private final static String NOTIFICATIONS_PREFS = "NotificationsPrefs";
	private static final String NOTIFICATIONS_IDS_PREFS = "NotificationsIDS";
	private final static int MILLIS_PER_SECOND = 1000;
		
	 private static Application getApp()
	 {
		 if (m_App == null)
		 {
			 m_App = ActivityHelper.getApplication();
		 }
	 	return m_App;
	}
	 
	public static boolean isSystemEnabled()
	{
	    boolean enabled = false;
	    try
        {
            NotificationManagerCompat manager = NotificationManagerCompat.from(ActivityHelper.getActivity().getBaseContext());
            enabled = manager.areNotificationsEnabled();
        }
        catch (Exception e)
        {
            Log.e("NotificationHelper", e.toString());
        }
        return enabled;
    }
	 
	public static void scheduleLocalNotification(String action, String summary, String body, int fireTimeUTC, int intervalSeconds)
	{
		//this stores the alarm
		AlarmManager alarmManager = (AlarmManager) getApp().getSystemService(Context.ALARM_SERVICE);			

		int alarmId = idCounter++;
		//create the intent that activates the broadcast receiver                 	        
		Intent alarmIntent = new Intent(getApp(), NotificationsAlarm.class);
		//send the data that needs to be loaded when the notification has been clicked
		alarmIntent.putExtra("ALARM", action);
		alarmIntent.putExtra("BODY", body);
		alarmIntent.putExtra("SUMMARY", summary);
		alarmIntent.putExtra("NOTIFIACTION_ID", 1);
		alarmIntent.putExtra("CLASS", UnityPlayer.currentActivity.getClass().getName());

		// The code may change if a stored alarm already holds it; the PendingIntent must use the
		// returned value so clearNotifications can find it.
		alarmId = savePendingIntentsID(alarmId);
		
		//retrieve the time in milliseconds from the current date
		long result = System.currentTimeMillis();

		// fireTimeUTC is added as seconds from now, so 60 fires one minute after the call; the
		// long cast keeps the multiply from overflowing int.
		result += (long) fireTimeUTC * MILLIS_PER_SECOND;

		PendingIntent broadcast = PendingIntent.getBroadcast(getApp().getApplicationContext(), alarmId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// A positive interval repeats the alarm, e.g. 3600 gives 3,600,000 ms; zero or less
		// schedules it once.
		if (intervalSeconds > 0)
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, result, (long) intervalSeconds * MILLIS_PER_SECOND, broadcast);
		else
			alarmManager.set(AlarmManager.RTC_WAKEUP, result, broadcast);
	}

	public static void clearNotifications()
	{
		ArrayList<Integer> ids = getPendingIntentsID();			
		
		AlarmManager alarmManager = (AlarmManager) getApp().getSystemService(Context.ALARM_SERVICE);
		NotificationManager notificationManager = (NotificationManager) getApp().getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.cancelAll();
		
		for (int i = 0; i < ids.size(); i++)
		{
			//create the intent that activates the broadcast receiver
			Intent alarmIntent = new Intent(getApp(), NotificationsAlarm.class);
			// PendingIntents match on component, not extras, so this bare intent with a stored
			// code finds the one made when scheduling.
			PendingIntent broadcast = PendingIntent.getBroadcast(getApp().getApplicationContext(), ids.get(i), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			alarmManager.cancel(broadcast);

			NotificationsAlarm.bodyTextLines.clear();
		}
	}
 	
	public static boolean hasNotify(Intent intent)
	{
		boolean flag = false;
		try
		{
			Bundle extras = intent.getExtras();

			if (extras != null)
			{
				flag = extras.containsKey("NOTIFIACTION_ID");
			}
		}
		catch (Exception e)
		{
			Log.e("NotificationHelper", e.toString());
		}
		return flag;
	}
	 
	 /**
	  * Appends to the stored JSON array of ids and returns the id saved: the given one, or the next
	  * free one when an alarm saved before a restart still holds it. If the stored JSON cannot be
	  * read, the error is logged and the given id is returned unsaved.
	  */
	 private static int savePendingIntentsID(int id)
	 {
		SharedPreferences prefs = getApp().getSharedPreferences(NOTIFICATIONS_PREFS, Context.MODE_PRIVATE);

		String notificationIDs = prefs.getString(NOTIFICATIONS_IDS_PREFS, "");
		try
		{
			ArrayList<Integer> result = new ArrayList<Integer>();
			if (notificationIDs.length() > 0)
			{
				JSONArray ids = new JSONArray(notificationIDs);
				for (int i = 0; i < ids.length(); i++)
				{
				    result.add(ids.getInt(i));
				}
			}
			// Example: stored [0,1] and id 0 after a restart; 0 and 1 are taken, idCounter
			// advances to 2, and 2 is saved and returned.
			while (result.contains(id))
				id = idCounter++;
			result.add(id);
			
			SharedPreferences.Editor editor = prefs.edit();
			JSONArray idArray = new JSONArray(result); 
			editor.putString(NOTIFICATIONS_IDS_PREFS, idArray.toString());
			editor.commit();
		}
		catch (Exception e)
		{
			Log.e("Notifications", e.toString());
		}	
		return id;
	}

	private static ArrayList<Integer> getPendingIntentsID()
	{
	    SharedPreferences prefs = getApp().getSharedPreferences(NOTIFICATIONS_PREFS, Context.MODE_PRIVATE);
		String notificationIDs = prefs.getString(NOTIFICATIONS_IDS_PREFS, "");

		SharedPreferences.Editor editor = prefs.edit();
		// The stored list is cleared before parsing, so after one call the ids are gone even if
		// parsing fails; callers must cancel every id returned.
		editor.clear();
		editor.commit();
		idCounter = 0;
		
		ArrayList<Integer> result = new ArrayList<Integer>();
		try
		{
			if (notificationIDs.length() > 0)
			{
				JSONArray ids = new JSONArray(notificationIDs);
				for(int i = 0; i < ids.length(); i++)
				{
				    result.add(ids.getInt(i));
				}
			}
		}
		catch (Exception e)
		{
			Log.e("Notifications", e.toString());
		}
		
		return result;
	}
}
