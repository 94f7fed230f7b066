/*
 * Logs Facebook app events for the game and fetches the custom-audience id that Unity uses for
 * retargeting. Most events use fixed Facebook event and parameter names. LogEventWithParams builds
 * its parameters from a JSON string that DataAnalytics splits into integer and string values. The
 * retargeting request runs asynchronously on the current access token and reports to Unity through
 * FB_RetargetIdCallback only when an id is read.
 */
package com.elravo.main.facebookplugin;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.elravo.main.ActivityHelper;
import com.elravo.main.Tools404;
import com.elravo.main.UnitySender;
import com.elravo.main.analytics.DataAnalytics;

import java.util.Set;

import org.json.JSONObject;

/**
 * Facebook app-event logging. m_EventsLogger is created by onCreate; a debug build neither
 * activates the app nor sends SDK_init. Every Log method needs onCreate first, or the logger is null.
 */
public class FBAnalytics {
    private static AppEventsLogger m_EventsLogger;

    public static void onCreate(Activity context) {
        m_EventsLogger = AppEventsLogger.newLogger(context);
        if(!ActivityHelper.isDebug()) {
            AppEventsLogger.activateApp(context);

            sendSdkInit();
        }
    }

    /**
     * The debug check is repeated so that a direct package-level call is also skipped in debug
     * builds. The event reports the SDK name, the Facebook SDK version and the app version.
     */
    static void sendSdkInit() {
        if(!ActivityHelper.isDebug()) {
            Bundle parameters = new Bundle();
            parameters.putString("sdk_name", "fb");
            parameters.putString("sdk_version", FacebookSdk.getSdkVersion());
            parameters.putString("app_version", Tools404.GetApplicationVesion());
            m_EventsLogger.logEvent("SDK_init", parameters);
        }
    }

    public static void setDebugMode(boolean isDebug) {
    }

    private static final String UNITY_RETARGET_METHOD = "FB_RetargetIdCallback";

    /**
     * Always routes to the SDK 4 GraphRequest version.
     */
    public static void RequestRetargetId(){
        RequestRetargetId_sdk4();
    }

    /**
     * GETs /<fb_appId>/custom_audience_third_party_id. A null response, a body that is not a JSON
     * object, or a missing key is only logged or printed, and Unity gets no callback in those
     * cases.
     */
    public static void RequestRetargetId_sdk4(){
        String app_Id = ActivityHelper.getResource("fb_appId");
        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/"+app_Id+"/custom_audience_third_party_id",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        try
                        {
                            if(response == null)
                            {
                                Log.i("FB: >> ", "FA analitic responce is null");
                            }
                            else
                            {
                                JSONObject jresponce = response.getJSONObject();
                                if(jresponce == null)
                                {
                                    Log.i("FB: >> ", "FA analitic parce responce isn't correct");
                                }
                                else
                                {
                                    String id = jresponce.getString("custom_audience_third_party_id");
                                    UnitySender.Send(UNITY_RETARGET_METHOD, id);
                                }
                            }
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                }
        ).executeAsync();
    }

    public static void RequestRetargetId_3(){
    }

    /**
     * value becomes the event's numeric amount (widened to double), and i_orderID is recorded
     * under fb_num_items.
     */
    public static void LogEventPurchased(float value, String currency, String content, String contentData, int i_orderID)

    {
        Bundle params = new Bundle();
        params.putInt("fb_num_items", i_orderID);
        params.putString("fb_content_type", content);
        params.putString("fb_content_id", contentData);
        params.putString("fb_currency", currency);
        m_EventsLogger.logEvent("fb_mobile_purchase", value, params);
    }

    public static void LogEventEndTutorial() {
        m_EventsLogger.logEvent("fb_mobile_tutorial_completion");
    }

    /**
     * Integer values are put first and strings second, so a key present in both maps ends up
     * holding the string, because a Bundle keeps the last value put under a key.
     */
    public static void LogEventWithParams(String name, String params_json) {
        DataAnalytics aInfo = new DataAnalytics(params_json);

        Bundle params = new Bundle();
        Set<String> mapSet;
        mapSet = aInfo.intValues.keySet();
        for(String s: mapSet) {
            params.putInt(s, aInfo.intValues.get(s).intValue());
        }
        mapSet = aInfo.stringValues.keySet();
        for(String s: mapSet) {
            params.putString(s, aInfo.stringValues.get(s));
        }

        m_EventsLogger.logEvent(name, params);
    }

    /**
     * aValue is stored under fb_max_rating_value on the fb_mobile_rate event.
     */
    public static void logRateGame(int aValue) {
        Bundle params = new Bundle();
        params.putInt("fb_max_rating_value", aValue);
        m_EventsLogger.logEvent("fb_mobile_rate", params);
    }

    /**
     * The level number is stored under fb_level.
     */
    public static void logLevelUp(int level) {
        Bundle params = new Bundle();
        params.putInt("fb_level", level);
        m_EventsLogger.logEvent("fb_mobile_level_achieved", params);
    }

    /**
     * Logs a bare event name with no parameters or value.
     */
    public static void LogEvent(String eventName) {
        m_EventsLogger.logEvent(eventName);
    }

}
