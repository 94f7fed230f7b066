/*
 * Connects the player to Google Play Games and unlocks achievements through one static
 * GoogleApiClient, driven by the host activity's lifecycle calls. onCreate must run first, since
 * every other method uses the client it builds. One stateless instance receives both the
 * connection and the failure callbacks. Outcomes reach the game as OnGooglePlaySignInResult
 * through UnitySender, carrying the player id or an empty string. Resolution screens report back
 * through onActivityResult, and mLock blocks connecting and the achievements screen while set.
 */
package com.elravo.main.gps;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.elravo.main.AirportCity;
import com.elravo.main.UnitySender;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class GooglePlayManager implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener
{
	private static final String TAG = "GooglePlayManager";
	private static GoogleApiClient m_GoogleApiClient;
	private static String m_PackageName;
	private static Activity m_Activity;

	/**
	 * Set by onStop, so onStart reconnects only a player who was connected when the activity
	 * stopped; it is false before the first stop, so the first onStart does not connect.
	 */
	private static boolean m_ReconnectOnStart;
	/**
	 * True while a resolution screen from onConnectionFailed is open; failures are ignored until
	 * onActivityResult or a failed launch clears it.
	 */
	private static boolean mResolvingError = false;
	/**
	 * Changed only by setLock; while true, signIn, signInUserInitiated and showAchievements do
	 * nothing.
	 */
	private static boolean mLock = false;
	
	public static void onCreate(Activity activity)
	{
		try
	    {
			GooglePlayManager client = new GooglePlayManager();
			
		    m_Activity = activity;
		    m_PackageName = m_Activity.getPackageName();
		    
		    m_GoogleApiClient = new GoogleApiClient.Builder(m_Activity)
		            .addApi(Games.API).addScope(Games.SCOPE_GAMES)
		            .addConnectionCallbacks(client)
		            .addOnConnectionFailedListener(client).build();
		    
	    }
	    catch (Exception ex)
	    {
	    	Log.e(TAG, "GoogleApiClient.Builder exception", ex);
	    }	  
	}
	
	public static void onStart(Activity activity)
    {
        try
        {
			if (m_ReconnectOnStart)
			{
				m_GoogleApiClient.connect();
			}
        }
        catch (Exception ex)
        {
        	Log.e(TAG, "GoogleApiClient.connect exception", ex);
        }
    }
	
	public static void onStop()
    {
        try
        {
			// Read before disconnecting, since isSignedIn reports false once the client is
			// disconnected.
			m_ReconnectOnStart = isSignedIn();
			if (m_ReconnectOnStart)
			{
				m_GoogleApiClient.disconnect();
			}
        }
        catch (Exception ex)
        {
        	Log.e(TAG, "GoogleApiClient.disconnect exception", ex);
        }
    }
	
    public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
        try
        {
            if (requestCode == 41241)
            {
                // The achievements screen reports that a reconnect is required
                if (resultCode == 10001)
                {
                    // After this isSignedIn is false, and the game gets an empty result.
                    m_GoogleApiClient.disconnect();
                    UnitySender.Send("OnGooglePlaySignInResult", "");
                }
            }

            if (requestCode == 1001)
            {
                // Receiving a result from the connection failure resolution.
                mResolvingError = false;
                if (resultCode == Activity.RESULT_OK)
                {
                    // Resolved, try to connect again.
                    if (!m_GoogleApiClient.isConnecting() && !m_GoogleApiClient.isConnected())
                    {
                        // Skipped when a connect is already pending or done, so no second connect
                        // starts; success then comes through onConnected.
                        m_GoogleApiClient.connect();
                    }
                }

                // Any other result code only clears mResolvingError and tells the game nothing.
                if (resultCode == Activity.RESULT_CANCELED)
                {
                    UnitySender.Send("OnGooglePlaySignInResult", "");
                }
            }
        }
        catch (Exception ex)
        {
        	Log.e(TAG, "GoogleApiClient.connect exception", ex);
        }
	}
	
    public static void signInUserInitiated()
    {
        try
        {
            // Already-connected players are skipped; the outcome arrives later in onConnected or
            // onConnectionFailed.
            if (!mLock && !isSignedIn())
            {
                m_GoogleApiClient.connect();
            }
        }
        catch (Exception ex)
        {
        	Log.e(TAG, "GoogleApiClient.connect exception", ex);
        }
	}
    
	public static void signIn()
    {
        try
        {
            if (!mLock && !isSignedIn())
            {
                m_GoogleApiClient.connect();
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "GoogleApiClient.connect exception", ex);
        }
	}
    
    public static boolean isSignedIn()
    {
        return m_GoogleApiClient.isConnected();
    }
    
    public static void unlockAchievement(String achievementId)
    {
        try
        {
            if (isSignedIn())
            {
                // achievementId is a string resource name; its stored value is the code sent to
                // Play Games, and an unknown name gives an empty code, so nothing is unlocked.
                String code = getAchievementCode(achievementId);
                if (!code.isEmpty())
                {
                    Games.Achievements.unlock(m_GoogleApiClient, code);
                }
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "Games.Achievements.unlock exception", ex);
        }

    }

    private static String getAchievementCode(String achievementName)
    {
        String result = "";
        // getIdentifier returns 0 when this package has no string resource of that name.
        int resId = m_Activity.getResources().getIdentifier(achievementName, "string", m_PackageName);
        if (resId <= 0)
        {
            Log.e(TAG, "achievement name " + achievementName + " not found in resources");
        }
        else
        {
            result = m_Activity.getString(resId);
        }
        return result;
    }


	public static void showAchievements()
	{
        if (!mLock && isSignedIn())
        {
            try
            {
                m_Activity.startActivityForResult(Games.Achievements.getAchievementsIntent(m_GoogleApiClient), 41241);
            }
            catch (Exception e)
            {
                Log.e(TAG, "showAchievements " + e.toString());
            }
        }
	}
	
	@Override
	public void onConnectionSuspended(int cause)
	{
	
	}
	
	@Override
    public void onConnected(@Nullable Bundle connectionHint)
    {
        // A null player id is sent as an empty string, the same value the game gets on failure or
        // cancel.
        String playerId = Games.Players.getCurrentPlayerId(m_GoogleApiClient);
        if (playerId == null) playerId = "";
        UnitySender.Send("OnGooglePlaySignInResult", playerId);
    }

	@Override
	public void onConnectionFailed(ConnectionResult result)
    {
        if (!mResolvingError)
        {
            if (result.hasResolution())
            {
                try
                {
                    // Set before the launch, so a failure that arrives while the screen is open is
                    // ignored.
                    mResolvingError = true;
                    result.startResolutionForResult(AirportCity.GetInstance(), 1001);
                }
                catch (IntentSender.SendIntentException e)
                {
                    // There was an error with the resolution intent. Try again.
                    Log.w(TAG, "onConnectionFailed " + e.toString());
                    // Cleared before retrying so the next failure can start a resolution; signIn
                    // still honours mLock and the connected state.
                    mResolvingError = false;
                    signIn();
                }
                catch (Exception e)
                {
                    Log.e(TAG, "onConnectionFailed " + e.toString());
                }
            }
            else
            {
                // No screen can resolve it, so a later failure is handled afresh.
                mResolvingError = false;
            }
            // Sent for every handled failure, even right after a resolution screen opens, so the
            // game first sees an empty result; a later success still arrives through onConnected.
            UnitySender.Send("OnGooglePlaySignInResult", "");
        }
	}
	
	public static void setDebugMode(Boolean debug)
	{

	}
	
    public static void setLock(boolean locked)
    {
        mLock = locked;
    }
}
