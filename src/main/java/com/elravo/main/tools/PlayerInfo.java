/*
 * Keeps player values in the COMMON_GAME_DATA shared preferences file through typed get, set, has
 * and remove helpers that log and swallow any exception. The user id and promocode setters also
 * pass the value to Crashlytics, the promocode as the user name. The accessors that take no
 * Context fetch one from ActivityHelper.getActivity() on first use and keep it.
 */
package com.elravo.main.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.elravo.main.ActivityHelper;

public class PlayerInfo {
	static final String TAG = "PlayerInfo";
	
	/**
	 * Cached on first use and never replaced, so later calls keep the first activity returned.
	 */
	static Context m_Context = null;
	
	private static Context getContext()
	{
		if (m_Context == null)
			m_Context = ActivityHelper.getActivity();
		
		return m_Context;
	}
	
	public static void setUserId(String userId)
	{
		setPrefsValue(getContext(), "user_id", userId);
		Crashlytics.setUserIdentifier(userId);
	}
	
	public static void setPromocode(String promocode)
	{
		setPrefsValue(getContext(), "promocode", promocode);
		Crashlytics.setUserName(promocode);
	}	
	
	public static String getUserId()
	{
		return getPrefsValue(getContext(), "user_id", "");
	}
	
	public static String getPromocode()
	{
		return getPrefsValue(getContext(), "promocode", "");
	}

	public static boolean hasPrefsKey(Context activity, String key)
	{
		boolean result = false;	
	    try 
	    {
	        SharedPreferences prefs = activity.getSharedPreferences("COMMON_GAME_DATA", Context.MODE_PRIVATE);
	    	result = prefs.contains(key);
	    }
	    catch (Exception e) 
	    {
	    	Log.e(TAG, "hasPrefsKey " + e.toString());
	    }
	    
	    return result;
	}
	
	public static void removePrefsKey(Context activity, String key)
	{
	    try 
	    {
	    	SharedPreferences prefs = activity.getSharedPreferences("COMMON_GAME_DATA", Context.MODE_PRIVATE);
	    	// commit writes synchronously, so the key is gone when this returns; the setters use
	    	// apply, which writes in the background.
	    	prefs.edit().remove(key).commit();
	    }
	    catch (Exception e) 
	    {
	    	Log.e(TAG, "RemovePrefsKey " + e.toString());
	    }
	}
	
	public static void setPrefsValue(Context activity, String key, String value)
	{
	    try 
	    {
	        SharedPreferences prefs = activity.getSharedPreferences("COMMON_GAME_DATA", Context.MODE_PRIVATE);
	        prefs.edit().putString(key, value).apply();
	    }
	    catch (Exception e) 
	    {
	    	Log.e(TAG, "SetPrefsValue " + e.toString());
	    }
	}
	
	public static String getPrefsValue(Context activity, String key, String defValue)
	{
		// Starts empty rather than as defValue, so an exception yields an empty string, not the
		// default.
		String result = "";
	    try 
	    {
	        SharedPreferences prefs = activity.getSharedPreferences("COMMON_GAME_DATA", Context.MODE_PRIVATE);
	        result = prefs.getString(key, defValue);
	    }
	    catch (Exception e) 
	    {
	    	Log.e(TAG, "GetPrefsValue " + e.toString());
	    }
	    
	    return result;
	}
	
	public static void setPrefsValue(Context activity, String key, Boolean value)
	{
	    try 
	    {
	        SharedPreferences prefs = activity.getSharedPreferences("COMMON_GAME_DATA", Context.MODE_PRIVATE);
	        prefs.edit().putBoolean(key, value).apply();
	    }
	    catch (Exception e) 
	    {
	    	Log.e(TAG, "SetPrefsValue " + e.toString());
	    }
	}
	
	public static Boolean getPrefsValue(Context activity, String key)
	{
		// A missing key and a read error both give false.
		Boolean result = false;
	    try 
	    {
	        SharedPreferences prefs = activity.getSharedPreferences("COMMON_GAME_DATA", Context.MODE_PRIVATE);
	        result = prefs.getBoolean(key, false);
	    }
	    catch (Exception e) 
	    {
	    	Log.e(TAG, "GetPrefsValue " + e.toString());
	    }
	    
	    return result;
	}
}
