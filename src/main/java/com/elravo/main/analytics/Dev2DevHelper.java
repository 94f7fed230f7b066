/*
 * Forwards game analytics to the ElteNix SDK: initialisation, user id, custom events with or
 * without parameters, purchases, level ups, tutorial progress and social network actions. onCreate
 * runs init only when both the eltenix_key and eltenix_secret resources are non-empty. Right after
 * init it sends an SDK_init event carrying the SDK and app versions. Parameterised events arrive
 * as JSON, are parsed by DataAnalytics, and are copied key by key into a CustomEventParams.
 */
package com.elravo.main.analytics;

import android.content.Context;
import android.util.Log;

import com.eltenix.core.ElteNix;
import com.eltenix.core.data.consts.SocialNetwork;
import com.eltenix.core.data.metrics.aggregated.events.CustomEventParams;
import com.eltenix.core.utils.log.LogLevel;
import com.elravo.main.ActivityHelper;
import com.elravo.main.Tools404;
import com.elravo.main.fabric.CrashlyticsHelper;

import java.util.Set;

/**
 * Wraps ElteNix calls. Every wrapper catches exceptions, logs them and reports them to
 * CrashlyticsHelper, so nothing is thrown back to the caller.
 */
public class Dev2DevHelper
{
    final static String TAG = Dev2DevHelper.class.getSimpleName();

    public static void onCreate(Context pContext)
    {
        Log.i("Dev2dev "," OnCreate");
        String key = ActivityHelper.getResource("eltenix_key");
        String secret = ActivityHelper.getResource("eltenix_secret");
        // Both values are required; if either is empty, neither init nor the SDK_init event
        // happens.
        if (key.isEmpty() || secret.isEmpty())
        {
            Log.e(TAG, "onCreate: key isEmpty");
            return;
        }
        try {
            ElteNix.init(pContext, key, secret);
            // Sent only after init returns; if init throws, the catch skips it.
            sendSdkInit();            
        }
        catch (Exception e){
            Log.e(TAG,"Error"+e);
            CrashlyticsHelper.logException(e);
        }
    }

    static void sendSdkInit()
    {
        // In debug the SDK is still initialised, but the SDK_init event is not sent.
        if (ActivityHelper.isDebug())
            return;

        CustomEventParams eventParams = new CustomEventParams();

        eventParams.putString("sdk_name", "d2d");
        eventParams.putString("sdk_version", ElteNix.getSdkVersion());
        // Falls back to "0.0" when the version cannot be read.
        eventParams.putString("app_version", Tools404.GetApplicationVesion());

        ElteNix.customEvent("SDK_init", eventParams);
        
    }
    public static void setUserID(String user_id){
        try {            
        	ElteNix.setUserId(user_id);
        }
        catch (Exception e) {
            Log.e(TAG, "Error" + e);
            CrashlyticsHelper.logException(e);
        }
    }
    public static void onCustomEvent(String pEventName){
        try {
            ElteNix.customEvent(pEventName);
        }
        catch (Exception e) {
            Log.e(TAG, "Error" + e);
            CrashlyticsHelper.logException(e);
        }
    }

    public static void onCustomEventWithParams(String eventName, String json){
        try {
        	// The JSON is split into integer and string maps. A parse failure lands in the catch,
        	// and no event is sent.
        	DataAnalytics data = new DataAnalytics(json);
            CustomEventParams eventParams = new CustomEventParams();
            // Integer values are copied into the parameters before string values.
            Set<String> intKeys = data.intValues.keySet();
            for(String k : intKeys)
            {
            	eventParams.putInteger(k, data.intValues.get(k));
            }
            Set<String> stringKeys = data.stringValues.keySet();
            for(String k : stringKeys)
            {
            	eventParams.putString(k, data.stringValues.get(k));
            }
        	ElteNix.customEvent(eventName, eventParams);
        	
        }
        catch (Exception e) {
            Log.e("Airport Dev2dev", "Error" + e);
            CrashlyticsHelper.logException(e);
        }
    }

    public static void onIngamePurchase(String purchaseId, String purchaseType, int purchaseAmount, int purchasePrice, String purchaseCurrency)
    {
        try {
        	ElteNix.inAppPurchase(purchaseId, purchaseType, purchaseAmount, purchasePrice, purchaseCurrency);
        }
        catch (Exception e) {
            Log.e(TAG, "Error" + e);
            CrashlyticsHelper.logException(e);
        }
    }
    public static void onLevelUp(int pLevel){
        try {            
        	ElteNix.levelUp(pLevel);
        }
        catch (Exception e) {
            Log.e(TAG, "Error" + e);
            CrashlyticsHelper.logException(e);
        }
    }

    // Tutorial step -1 marks the tutorial start
    public static void onTutorialStarted(){
        try {
        	ElteNix.tutorialCompleted(-1);
        	// If tutorialCompleted throws, Tutorial_start is not sent.
        	ElteNix.customEvent("Tutorial_start");
        }
        catch (Exception e) {
            Log.e(TAG, "Error" + e);
            CrashlyticsHelper.logException(e);
        }
    }

    public static void onTutorialStep(int step){
        try {
        	ElteNix.tutorialCompleted(step);
        }
        catch (Exception e) {
            Log.e(TAG, "Error" + e);
            CrashlyticsHelper.logException(e);
        }
    }

    // Tutorial step -2 marks the tutorial completion
    public static void onTutorialCompleted(){
        try {
        	ElteNix.tutorialCompleted(-2);
        	// If tutorialCompleted throws, Tutorial_finish is not sent.
        	ElteNix.customEvent("Tutorial_finish");
        }
        catch (Exception e) {
            Log.e(TAG, "Error" + e);
            CrashlyticsHelper.logException(e);
        }
    }

    public static void onRealPayment(String pPaymentId, float pInAppPrice, String pInAppPackageName, String pIsoCode)
    {
        try {
        	// The price stays a float here, whereas onIngamePurchase takes an integer amount and
        	// price.
        	ElteNix.realPayment(pPaymentId, pInAppPrice, pInAppPackageName, pIsoCode);
        } 
        catch (Exception e) {
            Log.e(TAG, "Error" + e);
            CrashlyticsHelper.logException(e);
        }
    }

    public static void onSocialNetworkConnect(int network){
        try {
        	SocialNetwork d2dNetwork;
            // Maps the game's network codes: 1 is Facebook, 2 is Twitter, 3 is Vk. Any other
            // value, for example 0 or 4, becomes a custom network named "unknow".
            switch(network)
            {
                case 1:
                    d2dNetwork = SocialNetwork.Facebook;
                    break;
                case 2:
                    d2dNetwork = SocialNetwork.Twitter;
                    break;
                case 3:
                	d2dNetwork = SocialNetwork.Vk;
                    break;
                default:
                	d2dNetwork = SocialNetwork.Custom("unknow");
                    break;
            }
            
            ElteNix.socialNetworkConnect(d2dNetwork);
        } 
        catch (Exception e) {
            Log.e(TAG, "Error" + e);
            CrashlyticsHelper.logException(e);
        }
    }

    public static void onSocialNetworkPost(int network, String pReason){
        try {
        	SocialNetwork d2dNetwork;
            // Uses the same mapping as onSocialNetworkConnect; the two switches must be changed
            // together.
            switch(network)
            {
                case 1:
                    d2dNetwork = SocialNetwork.Facebook;
                    break;
                case 2:
                    d2dNetwork = SocialNetwork.Twitter;
                    break;
                case 3:
                	d2dNetwork = SocialNetwork.Vk;
                    break;
                default:
                	d2dNetwork = SocialNetwork.Custom("unknow");
                    break;           
            }
           
            ElteNix.socialNetworkPost(d2dNetwork, pReason);
        }
        catch (Exception e) {
            Log.e(TAG, "Error" + e);
            CrashlyticsHelper.logException(e);
        }
    }
    public static void setDebugMode(Boolean isDebug)
    {
    	// isDebug is unboxed, so a null argument throws a NullPointerException to the caller. true
    	// selects Debug logging; false limits the SDK to Error.
    	ElteNix.setLogLevel(isDebug ?  LogLevel.Debug : LogLevel.Error); 
    }
}
