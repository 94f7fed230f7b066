/*
 * Reads device identifiers and locale for the game and caches the MAC address, Android id,
 * advertising id and country code in static fields. Failures are logged and leave an empty or
 * earlier value. The advertising id is fetched asynchronously, so the first getAdvertisingId call
 * starts the lookup and returns empty, and a later call returns the stored id.
 */
package com.elravo.main.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.elravo.main.ActivityHelper;
import com.unity3d.player.UnityPlayer;

public class DeviceInfo
{
	static final String TAG = "DeviceInfo";
	
	public static String getIMEI()
	{
		return "";
	}
	
	public static String getUDID()
	{
		String androidId = ""; 
		try
		{
			androidId = Settings.System.getString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID); 
		}
		catch (Exception e)
		{
			Log.e(TAG, e.toString());
		}
		return androidId;
	}

	static String m_MacAddress = "";
	
	public static String getMAC()
	{
		// A null or empty cached value is fetched again, so a device that reports nothing is asked
		// on every call.
		if (m_MacAddress != null && m_MacAddress.length() > 0)
		{
			return m_MacAddress;
		}
		
		try
		{
			WifiManager wifiMan = (WifiManager) UnityPlayer.currentActivity.getSystemService(Context.WIFI_SERVICE);
			if (wifiMan == null)
			{
				return "";
			}
			
			WifiInfo wifiInf = wifiMan.getConnectionInfo();
			m_MacAddress = wifiInf.getMacAddress();
		}
		catch (Exception e)
		{
			Log.e(TAG, e.toString());
		}
        return m_MacAddress;
	}

	static String m_AndroidId = "";

	public static String getAndroidID()
	{
		if (m_AndroidId != null && m_AndroidId.length() > 0)
		{
			return m_AndroidId;
		}
		
		try
		{
			m_AndroidId = Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		catch (Exception e)
		{
			Log.e(TAG, e.toString());
		}
        return m_AndroidId;
	}
	
	static String m_AndroidAdId = "";
	static boolean m_AdIdprocess = false;

	public static String getAdvertisingId()
	{
		if (m_AndroidAdId.isEmpty())
		{
			startAdvertisingId();
		}

		return m_AndroidAdId;
	}

	static void startAdvertisingId()
	{
		// Stops overlapping calls from starting a second lookup; both callbacks clear it, so a
		// failed lookup is retried on the next getAdvertisingId call.
		if (!m_AdIdprocess)
		{
			m_AdIdprocess = true;
			AdvertisingIdClient.getAdvertisingId(ActivityHelper.getActivity(), new AdvertisingIdClient.Listener()
			{
				@Override
				public void onAdvertisingIdClientFinish(AdvertisingIdClient.AdInfo adInfo)
				{
					m_AndroidAdId = adInfo.getId();
					m_AdIdprocess = false;
				}

				@Override
				public void onAdvertisingIdClientFail(Exception exception)
				{
					Log.e(TAG, "onAdvertisingIdClientFail " + exception);
					m_AdIdprocess = false;
				}
			});
		}
	}
	
	static String m_GcmToken = "";
	public static void setGcmToken(String token)
	{
		m_GcmToken = token;
	}
	
	public static String getGcmToken()
	{
		// setGcmToken may store null, which is returned as an empty string.
		if (m_GcmToken == null) return "";
		return m_GcmToken;
	}

	static String m_CountryCode = "";
	public static String getCountryCode()
	{
		if (m_CountryCode == null || m_CountryCode.isEmpty())
		{
			Configuration config = ActivityHelper.getApplication().getResources().getConfiguration();
			// From API 24 the configuration's first locale is used, and older versions read the
			// single locale field; an empty country is looked up again next time.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				m_CountryCode = config.getLocales().get(0).getCountry();
			else
				m_CountryCode = config.locale.getCountry();
		}
		return m_CountryCode;
	}
}
