/*
 * Drives rewarded videos through the Fyber SDK with static state, reporting every outcome as a
 * numeric string over UnitySender on three channels. The required order is onCreate, which stores
 * the activity and optionally sets up Facebook mediation, then onStart, which starts the SDK;
 * checkState and playVideo are no-ops until that succeeds. playVideo launches the ad with request
 * code 1100, and the host must pass activity results to onActivityResult to get the final result.
 */
package com.elravo.main.fyber;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.RewardedVideoRequester;
import com.elravo.main.UnitySender;

public class FyberManager
{
    private static final String TAG = "Fyber";
    private static final String APP_ID = "YOUR_FYBER_APP_ID";
    private static final String TOKEN = "YOUR_FYBER_SECURITY_TOKEN";

    /**
     * Set by onCreate; onStart and the UI-thread requests all use it.
     */
    private static Activity m_Activity = null;
    private static Fyber.Settings m_FyberSettings;

    /**
     * Null unless onCreate was called with mediation active.
     */
    private static FacebookMediation m_Facebook;

    /**
     * Set only after the SDK starts without throwing; a failed start leaves every request method a
     * no-op.
     */
    private static boolean m_isStarted = false;

    public static void onCreate(Activity activity, boolean isMediationActive)
    {
        m_Activity = activity;

        if( isMediationActive )
        {
            m_Facebook = new FacebookMediation();
            m_Facebook.onCreate();
        }
    }

    /**
     * Only request code 1100, the one playVideo launches with, is handled; any other result
     * returns untouched.
     */
    public static void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        if( requestCode != 1100 )
        {
            return;
        }

        // A non-OK result code or missing data is reported as CANCELLED ("2") without reading the
        // status.
        if( resultCode != Activity.RESULT_OK || data == null )
        {
            Log.w( TAG, "onActivityResult: result code " + resultCode );
            sendResult( ShowResult.CANCELLED );
            return;
        }

        String engagementResult = data.getStringExtra( "ENGAGEMENT_STATUS" );

        Log.w( TAG, "onActivityResult: " + engagementResult );

        // Two-step mapping: CLOSE_FINISHED gives COMPLETED "1", CLOSE_ABORTED gives CANCELLED "2",
        // and any other or a missing status gives FAILED "0".
        int state = -1;
        // A null status is turned into "" first, because a switch on a null String throws
        // NullPointerException.
        switch( engagementResult == null ? "" : engagementResult )
        {
            case "CLOSE_FINISHED":
                state = 0;
                break;
            case "CLOSE_ABORTED":
                state = 1;
                break;
        }

        switch( state )
        {
            case 0:
            {
                sendResult( ShowResult.COMPLETED );
                break;
            }
            case 1:
            {
                sendResult( ShowResult.CANCELLED );
                break;
            }
            default:
            {
                sendResult( ShowResult.FAILED );
            }
        }
    }

    public static void onStart(final String userID)
    {
        try
        {
            m_FyberSettings = Fyber.with( APP_ID, m_Activity )
                    .withSecurityToken( TOKEN )
                    .withUserId( userID )
                    .start();

            // Asks the SDK not to notify the user on completion; the result is reported to the
            // game through onActivityResult instead.
            m_FyberSettings.notifyUserOnCompletion( false );
            m_isStarted = true;
        }
        catch( Exception ex )
        {
            Log.e( TAG, "Fyber.start exception", ex );
        }
    }

    /**
     * Only asks whether a video is available and reports the answer on Fyber_SetState: "1" when
     * available, "2" when not, and "0" on error. No video is shown.
     */
    public static void checkState()
    {
        if( !m_isStarted )
        {
            return;
        }

        // The request is posted to the UI thread, and the answer arrives later through the
        // callback.
        m_Activity.runOnUiThread( new Runnable()
        {
            public void run()
            {
                try
                {
                    final RequestCallback requestCallback = new RequestCallback()
                    {
                        @Override
                        public void onAdAvailable(Intent intent)
                        {
                            Log.w( TAG, "checkState: onAdAvailable" );
                            sendState( OfferState.AVALIABLE );
                        }

                        @Override
                        public void onAdNotAvailable(AdFormat adFormat)
                        {
                            Log.w( TAG, "checkState: onAdNotAvailable" );
                            sendState( OfferState.NOT_AVALIABLE );
                        }

                        @Override
                        public void onRequestError(RequestError requestError)
                        {
                            Log.w( TAG, "checkState: onRequestError " + requestError );
                            sendState( OfferState.FAILED );
                        }
                    };

                    RewardedVideoRequester.create(requestCallback).request(m_Activity );
                }
                catch( Exception ex )
                {
                    Log.e( TAG, "RewardedVideoRequester.create or RewardedVideoRequester.request exception", ex );
                }
            }
        });
    }

    /**
     * Makes the same availability request, then launches the ad on success. AVALIABLE ("1") is
     * sent on Fyber_VideoStarted before startActivityForResult, so if the launch throws the
     * receiver sees "1" followed by "0".
     */
    public static void playVideo()
    {
        if( !m_isStarted )
        {
            return;
        }

        m_Activity.runOnUiThread( new Runnable()
        {
            public void run()
            {
                try
                {
                    final RequestCallback requestCallback = new RequestCallback()
                    {
                        @Override
                        public void onAdAvailable(Intent intent)
                        {
                            Log.w( TAG, "startVideo: onAdAvailable" );
                            if( intent == null )
                            {
                                sendStartVideo( OfferState.FAILED );
                                Log.e( TAG, "startVideo: FAILED intent == null" );
                            }
                            else
                            {
                                try
                                {
                                    sendStartVideo( OfferState.AVALIABLE );
                                    m_Activity.startActivityForResult( intent, 1100 );
                                }
                                catch( Exception e )
                                {
                                    Log.e( TAG, "startVideo: EXCEPTION " + e.toString() );
                                    sendStartVideo( OfferState.FAILED );
                                }
                            }
                        }

                        @Override
                        public void onAdNotAvailable(AdFormat adFormat)
                        {
                            Log.w( TAG, "startVideo: onAdNotAvailable" );
                            sendStartVideo( OfferState.NOT_AVALIABLE );
                        }

                        @Override
                        public void onRequestError(RequestError requestError)
                        {
                            Log.w( TAG, "startVideo: onRequestError " + requestError );
                            sendStartVideo( OfferState.FAILED );
                        }
                    };

                    RewardedVideoRequester.create( requestCallback ).request(m_Activity );
                }
                catch( Exception ex )
                {
                    Log.e( TAG, "RewardedVideoRequester.create or RewardedVideoRequester.request exception", ex );
                }
            }
        });
    }

    /**
     * mediationId is not read; this plays through Facebook only when mediation was enabled in
     * onCreate, and otherwise does nothing.
     */
    public static void playCustomVideo( int mediationId )
    {
        if( m_Facebook != null )
            m_Facebook.PlayVideo();
    }

    /**
     * Each send helper uses its own channel name, so the same code, such as "0", means different
     * things on each channel.
     */
    private static void sendState( OfferState result )
    {
        UnitySender.Send("Fyber_SetState", result.GetNumeric() );
    }

    private static void sendStartVideo( OfferState result )
    {
        UnitySender.Send( "Fyber_VideoStarted", result.GetNumeric() );
    }

    private static void sendResult( ShowResult result )
    {
        UnitySender.Send( "Fyber_VideoResult", result.GetNumeric() );
    }

    /**
     * Final video outcome codes sent on Fyber_VideoResult.
     */
    private enum ShowResult
    {
        FAILED( "0" ),
        COMPLETED( "1" ),
        CANCELLED( "2" );

        private String numeric;
        ShowResult( String _numeric )
        {
            numeric = _numeric;
        }

        public String GetNumeric()
        {
            return numeric;
        }
    };

    /**
     * Availability codes shared by Fyber_SetState and Fyber_VideoStarted.
     */
    private enum OfferState
    {
        FAILED( "0" ),
        AVALIABLE( "1" ),
        NOT_AVALIABLE( "2" );

        private String numeric;
        OfferState( String _numeric )
        {
            numeric = _numeric;
        }

        public String GetNumeric()
        {
            return numeric;
        }
    };
}
