/*
 * Receives the AppsFlyer attribution callbacks that AppsFlyerHelper.onCreate registers. Each
 * callback logs what it receives. Only install conversion data goes further: an af_dp value is
 * parsed into a Uri and passed to DeepLinkHelper.updateUri.
 */
package com.elravo.main.analytics;

import android.net.Uri;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.elravo.main.DeepLinkHelper;

import java.util.Map;

class AirportAppsFlyerConversionListener implements AppsFlyerConversionListener
{
    @Override
    public void onInstallConversionDataLoaded(Map<String, String> conversionData)
    {
        Log.d("AppsFlyer_4.7.1", "onInstallConversionDataLoaded");
        // Logs every attribute key and value before any handling.
        for (String attrName : conversionData.keySet())
        {
            Log.d("AppsFlyer_4.7.1", "attribute: "+ attrName + " = " + conversionData.get(attrName));
        }

        // Only the install conversion path looks for af_dp. onAppOpenAttribution below logs a map
        // of the same kind but forwards nothing.
        if (conversionData.containsKey("af_dp"))
        {
            DeepLinkHelper.updateUri(Uri.parse(conversionData.get("af_dp")));
        }
    }

    @Override
    public void onInstallConversionFailure(String errorMessage)
    {
        Log.d("AppsFlyer_4.7.1", "onInstallConversionFailure");
        Log.d("AppsFlyer_4.7.1", "error getting conversion data: " + errorMessage);
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> conversionData) 
    {
        Log.d("AppsFlyer_4.7.1", "onAppOpenAttribution");
        for (String attrName : conversionData.keySet()) 
        {
            Log.d("AppsFlyer_4.7.1", "attribute: "+ attrName + " = " + conversionData.get(attrName));
        }
    }

    @Override
    public void onAttributionFailure(String errorMessage)
    {
        Log.d("AppsFlyer_4.7.1", "error onAttributionFailure : " + errorMessage);
    }
}
