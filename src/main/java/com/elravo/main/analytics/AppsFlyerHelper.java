/*
 * Sets up the AppsFlyer SDK and reports identity, purchases and custom events to it through static
 * methods. onCreate must run first: it stores the application context and payment key that the
 * other methods read. When ActivityHelper reports debug, onCreate returns before any SDK setup, as
 * do onResume and setFirebaseToken. updateData pushes the player and device ids, retrying on each
 * onResume until both are known. sendPurchase either sends the receipt to AppsFlyer for
 * validation, with the outcome logged by the listener registered in onCreate, or sends a plain
 * af_purchase event when the payment key is empty.
 */
package com.elravo.main.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.elravo.main.ActivityHelper;
import com.elravo.main.extensions.StringExt;
import com.elravo.main.fabric.CrashlyticsHelper;
import com.elravo.main.tools.DeviceInfo;
import com.elravo.main.tools.PlayerInfo;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerHelper 
{
	private static final String TAG = AppsFlyerHelper.class.getSimpleName();
	/**
	 * Null until onCreate passes the debug check. An empty value selects the unvalidated
	 * af_purchase path in sendPurchase.
	 */
	private static String m_GooglePaymentKey;
	private static Context m_Context;
	/**
	 * Becomes true only once both ids are non-empty; after that, updateData does nothing.
	 */
	private static boolean m_updated = false;
		
	public static void onCreate(Activity activity)
	{
		// Stored before the debug check, so the event methods receive this context even when
		// tracking is never started.
		m_Context = UnityPlayer.currentActivity.getApplicationContext();
		if (ActivityHelper.isDebug())
			return;
		try
		{
			m_GooglePaymentKey = ActivityHelper.getResource("google_payment_key");
			String key = ActivityHelper.getResource("appsFlyer_key");
			// An empty key stops setup right after the payment key is read. Tracking then never
			// starts and no listeners are registered.
			if (key.isEmpty())
			{
				Log.e(TAG, "onCreate: key is empty");
				return;
			}
			
			// Tracking starts with the Application. The listeners below are registered with the
			// application context kept in m_Context.
			AppsFlyerLib.getInstance().startTracking(activity.getApplication(),key);
	        AppsFlyerLib.getInstance().setCurrencyCode("USD");
	        AppsFlyerLib.getInstance().setCollectIMEI(false);
	        updateData();
	        AppsFlyerLib.getInstance().registerValidatorListener(m_Context,
	                new AppsFlyerInAppPurchaseValidatorListener() 
	        		{	            

		            @Override
		            public void onValidateInApp() 
		            {
		                Log.d(TAG, "Purchase validated successfully");
		            }

		            @Override
		            public void onValidateInAppFailure(String error)
		            {
		                Log.d(TAG, "onValidateInAppFailure called: " + error);
		            }
	        });
	        
	        AppsFlyerLib.getInstance().registerConversionListener(m_Context, new AirportAppsFlyerConversionListener());
	        
		}
		catch (Exception ex)
		{
			Log.e(TAG, ex.toString() + " " + ex.fillInStackTrace());
			CrashlyticsHelper.logException(ex);
		}
	}

    public static void onResume()
    {
        if (ActivityHelper.isDebug())
            return;
        updateData();
    }

    private static void updateData()
    {
        if (m_updated) 
		{
            return;
        }
        String userId = PlayerInfo.getUserId();
        if (!StringExt.isNullOrEmpty(userId)) 
		{
            AppsFlyerLib.getInstance().setCustomerUserId(userId);
        } 
		String androidId = DeviceInfo.getAndroidID();
        if (!StringExt.isNullOrEmpty(androidId)) 
		{
            AppsFlyerLib.getInstance().setAndroidIdData(androidId);
        } 
		// Example: with userId "" and a non-empty androidId, only the android id is sent and the
		// flag stays false. The next onResume repeats both checks and sets the android id again.
		m_updated = !StringExt.isNullOrEmpty(userId) && !StringExt.isNullOrEmpty(androidId);
    }    
	
	public static void setFirebaseToken(String token)
	{
	    if (ActivityHelper.isDebug())
	        return;		
	    // Passes the token to the SDK's uninstall-tracking setter, using the context that onCreate
	    // stored.
	    AppsFlyerLib.getInstance().updateServerUninstallToken(m_Context.getApplicationContext(), token);
	}	
	public static void setDebugMode(Boolean isDebug)
	{
	}

	public static void sendFirstPurchase(String productId, String price, String currencyCode) 
	{
		Log.d(TAG, "sendFirstPurchase " + productId + " " + price + " " + currencyCode);		
		Map<String, Object> eventValue = new HashMap<String, Object>();		
		eventValue.put("name", productId);
		eventValue.put("price", price);
		eventValue.put("currency", currencyCode);
		// af_firstbuy is sent with the price as the string the caller gave.
		AppsFlyerLib.getInstance().trackEvent(m_Context, "af_firstbuy", eventValue);
	}

	public static void sendPurchase(String productId, String transactionId, String signature, String purchaseData, String price, String currencyCode) 
	{
		Log.d(TAG, "sendPurchase " + productId + " " + transactionId + " " + signature + " " + purchaseData + " " + price);
		try
		{
			// With an empty payment key, the caller's price, product, transaction id and currency
			// go out as an unvalidated af_purchase event. Otherwise, purchaseData and its
			// signature are handed to AppsFlyer's validation together with the key.
			if (m_GooglePaymentKey.isEmpty())
			{
				Map<String, Object> eventValue = new HashMap<String, Object>();
				eventValue.put("af_revenue", price);
				eventValue.put("af_content_id", productId);
                eventValue.put("af_receipt_id", transactionId);
				eventValue.put("af_currency", currencyCode);	
				AppsFlyerLib.getInstance().trackEvent(m_Context, "af_purchase", eventValue);   
			}
			else
			{
				// The final null passes no extra event parameters.
				AppsFlyerLib.getInstance().validateAndTrackInAppPurchase(m_Context, m_GooglePaymentKey , signature,
					       purchaseData, price, currencyCode, null);
			}
			
	    } 
		catch (Exception e) 
		{
	        Log.e(TAG, "AppsFlyerLib.getInstance().validateAndTrackInAppPurchase exception", e);
	        CrashlyticsHelper.logException(e);
	    }	
		
	}
	public static void sendEvent(String eventName)
	{ 
		try
		{			
			// The value map is empty, so only the event name is recorded.
			Map<String, Object> eventValue = new HashMap<String, Object>();
			AppsFlyerLib.getInstance().trackEvent(m_Context, eventName, eventValue);
		} 
		catch (Exception ex) 
		{
			Log.e(TAG, "AppsFlyerLib.getInstance().trackEvent exception " + eventName, ex);
			CrashlyticsHelper.logException(ex);
		}
	}
}
