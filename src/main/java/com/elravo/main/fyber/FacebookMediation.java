/*
 * Loads and shows a rewarded video through the Facebook ads SDK, acting as its own ad listener.
 * PlayVideo starts a load, and onAdLoaded shows the ad as soon as it arrives. A busy flag blocks
 * overlapping loads, and the remaining callbacks only log.
 */
package com.elravo.main.fyber;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.elravo.main.ActivityHelper;

public class FacebookMediation implements RewardedVideoAdListener
{
    private final String TAG = "Fyber_FB";
    private final String PLACEMENT_ID = "YOUR_FACEBOOK_PLACEMENT_ID";

    public FacebookMediation()
    {
    }

    public void onCreate()
    {
        Activity activity = ActivityHelper.getActivity();

        // Test devices are registered before test mode is queried, so the logged flag reflects
        // them.
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_1");
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_2");

        boolean isTest = AdSettings.isTestMode(activity);

        Log.w( TAG, "osStart isTest: " + isTest );
    }

    /**
     * True from loadAd until onAdLoaded or onError, so PlayVideo calls in between are ignored.
     */
    boolean m_InProcess;
    public void PlayVideo()
    {
        if( m_InProcess )
            return;

        Activity activity = ActivityHelper.getActivity();

        // A new ad object is created for each play, with this instance as its listener.
        RewardedVideoAd rv = new RewardedVideoAd(activity, PLACEMENT_ID);
        rv.setAdListener(this);
        rv.loadAd();

        m_InProcess = true;
    }

    @Override
    public void onError(Ad ad, AdError adError)
    {
        Log.w( TAG, "onError " + adError.getErrorCode() + ": " + adError.getErrorMessage() );
        m_InProcess = false;
    }

    @Override
    public void onAdLoaded(Ad ad)
    {
        Log.w( TAG, "onAdLoaded " + ad );
        m_InProcess = false;

        if( ad != null )
        {
            // The cast relies on this listener being attached only to RewardedVideoAd instances in
            // PlayVideo.
            RewardedVideoAd rv = (RewardedVideoAd) ad;
            rv.show();
        }
    }

    @Override
    public void onAdClicked(Ad ad)
    {
        Log.w( TAG, "onAdClicked " );
    }

    @Override
    public void onLoggingImpression(Ad ad)
    {
        Log.w( TAG, "onLoggingImpression " );
    }

    @Override
    public void onRewardedVideoCompleted()
    {
        Log.w( TAG, "onRewardedVideoCompleted" );
    }

    @Override
    public void onRewardedVideoClosed()
    {
        Log.w( TAG, "onRewardedVideoClosed " );
    }
}
