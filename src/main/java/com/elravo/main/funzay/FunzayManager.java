/*
 * Embeds a portal view in a host Activity and forwards lifecycle, key and result events to it,
 * wrapping each call so view exceptions are logged rather than thrown. The required order is
 * onCreate, which builds and attaches the FzView and registers an Observer, then onStart, which
 * initializes the view on the UI thread with a ValuesProvider and sets m_IsStarted. Until that
 * flag is set, almost all controller calls are silently dropped; only the push setting is
 * remembered and replayed once started. A single instance comes from getInstance, and a static
 * lock can suppress notifications.
 */
package com.elravo.main.funzay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.elravo.fzmobile.Constants;
import com.elravo.fzmobile.fzview.FzView;
import com.elravo.fzmobile.service.FzService;
import com.elravo.main.Tools404;

public class FunzayManager
{
	public static final String TAG = "Funzay";
    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static FunzayManager m_Instance;
	/**
	 * Static, so lockNotifications can set it before any instance exists; showNotification is the
	 * only reader.
	 */
	private static boolean m_LockNotify = false;
	private Activity m_Activity;
	private FzView m_FzView;
	/**
	 * Volatile because it is written inside the UI-thread Runnable in onStart but read from
	 * whichever thread calls the controller methods.
	 */
	private volatile boolean m_IsStarted = false;

	public static FunzayManager getInstance()
	{
		if( m_Instance == null )
		{
			m_Instance = new FunzayManager();
		}

		return m_Instance;
	}

	/**
	 * Holds the last value passed to enablePushes, so a request made before start can be applied
	 * when onStart finishes.
	 */
	private volatile boolean m_EnableNotify;
	private Observer m_Observer;

	/**
	 * Must run before onStart, which uses m_FzView and m_Activity. If construction fails, the
	 * exception is logged and m_FzView or m_Observer may stay null; later lifecycle forwarders
	 * then catch and log the resulting exceptions.
	 */
	public void onCreate( Activity activity )
	{
        m_Activity = activity;

		try
		{
			m_FzView = new FzView( m_Activity );
			LinearLayout.LayoutParams fzParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT );

            m_FzView.setLayoutParams( fzParams );
			m_FzView.setVisibility( View.VISIBLE );

			// addContentView places the full-size view on top of the activity's existing content
			// instead of replacing it.
			m_Activity.addContentView( m_FzView, fzParams );

			// Kept in a field so onUserReward can call the same observer directly.
			m_Observer = new Observer();
			m_FzView.addObserver( m_Observer );
		}
		catch( Exception ex )
		{
			Log.e( TAG, "FunzayManager.onCreate exception", ex );
		}
	}

	/**
	 * Does nothing if onCreate never ran, because m_Activity is still null.
	 */
	public void onDestroy()
	{
		if( m_Activity !=  null )
		{
			m_Activity.stopService( new Intent( m_Activity, FzService.class ) );
		}
	}

	public void onResume()
	{
		try 
        {
            m_FzView.onResume();
        } 
        catch( Exception ex ) 
        {
            Log.e( TAG, "FzView.onResume exception", ex );
        }
	}

	public void onPause()
	{
		try 
        {
            m_FzView.onPause();
        } 
        catch( Exception ex ) 
        {
            Log.e( TAG, "FzView.onPause exception", ex );
        }

	}

	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		try 
        {
            m_FzView.onActivityResult(requestCode, resultCode, data);
        } 
        catch( Exception ex ) 
        {
            Log.e( TAG, "FzView.onActivityResult exception", ex );
        }
	}

	/**
	 * Returns false when the view throws, so the caller handles the key itself.
	 */
	public boolean onKeyDown( int keyCode, KeyEvent event ) 
	{
		boolean result = false;

		try 
        {
            result = m_FzView.onKeyDown(keyCode, event);
        } 
        catch( Exception ex ) 
        {
            Log.e( TAG, "FzView.onKeyDown exception", ex );
        }

		return result;
	}

	/**
	 * Init runs asynchronously on the UI thread, so m_IsStarted becomes true only after the
	 * Runnable executes; calls made right after onStart returns may still be dropped.
	 */
	public void onStart( final String supportId, final int level )
	{
		if( m_Activity == null )
		{
			Log.e( TAG, "start activity is null" );
		} 
        else 
        {
            // Read on the calling thread and captured by the Runnable along with the final
            // parameters.
            final String appVersion = Tools404.GetApplicationVesion();

            m_Activity.runOnUiThread(new Runnable() 
            {
                @Override
                public void run()
                {
                    try 
                    {    	    
                        ValuesProvider provider = new ValuesProvider( supportId, appVersion, level);
                        m_FzView.init(provider);

                        // Must be set before enablePushes, which only applies the setting once started
                        m_IsStarted = true;

                        // Replays a push setting requested before start, for example
                        // enablePushes(true) called between onCreate and onStart.
                        if( m_EnableNotify )
                        {
                            enablePushes( true );
                        }
                    } 
                    catch( Exception ex ) 
                    {
                        Log.e( TAG, "FzView.init exception", ex );
                    }
                }
            });
		}
	}

    /**
     * Maps a page index to a location: 0 to 2 are the support pages and 4 to 7 are news feed,
     * profile, clans and news. Indices 3 and 8 give PAGE_EMPTY, and any other index also gives
     * PAGE_EMPTY after logging a warning. The call is ignored entirely before start.
     */
    public void showFunzay( int pageIndex )
    {
        if( m_IsStarted )
        {
            Constants.Location location = Constants.Location.PAGE_EMPTY;

            switch( pageIndex )
            {
                case 0:
                    location = Constants.Location.PAGE_SUPPORT_FAQ;
                    break;

                case 1:
                    location = Constants.Location.PAGE_SUPPORT_NEW;
                    break;

                case 2:
                    location = Constants.Location.PAGE_SUPPORT_HISTORY;
                    break;

                case 3:
                    location = Constants.Location.PAGE_EMPTY;
                    break;

                case 4: // news feed
                    location = Constants.Location.PAGE_NEWS_FEED;
                    break;

                case 5: // my profile
                    location = Constants.Location.PAGE_PROFILE;
                    break;

                case 6: // clans
                    location = Constants.Location.PAGE_CLANS;
                    break;

                case 7: // news
                    location = Constants.Location.PAGE_NEWS;
                    break;

                case 8:
                    location = Constants.Location.PAGE_EMPTY;
                    break;

                default:
                    Log.w(TAG, "there's no page with code " + pageIndex);
                    break;
            }

            // A final copy is needed so the anonymous Runnable can capture the chosen location.
            final Constants.Location targetLocation = location;

            m_Activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        m_FzView.getController().showFunzay(targetLocation);
                    }
                    catch (Exception ex)
                    {
                        Log.e( TAG, "FzView.getController().showFunzay exception", ex);
                    }
				}
			});
		}
	}

	/**
	 * Always records the value but applies it only after start. The call runs on the caller's
	 * thread rather than being posted to the UI thread.
	 */
	public void enablePushes( final boolean bEnable )
	{
		m_EnableNotify = bEnable;
		if( !m_IsStarted )
			return;

		try 
        { 
            m_FzView.getController().setPushesAllowed( bEnable ); 
        }
		catch( Exception ex ) 
        { 
            Log.e( TAG, "FzView.getController().setPushesAllowed exception", ex ); 
        }
	}
	
	/**
	 * Shows the portal's pending notification, unless notifications are locked or Funzay has not
	 * started.
	 */
	public void showNotification()
	{
		if( m_LockNotify || !m_IsStarted )
			return;

		try 
        { 
            m_FzView.getController().showNotification(); 
        }
		catch( Exception ex ) 
        { 
            Log.e( TAG, "FzView.getController().showNotification exception", ex ); 
        }
	}

	/**
	 * Unlike enablePushes, this and the following setters drop their value before start instead of
	 * remembering it.
	 */
	public void setSupportID( String supportID )
	{
		if( !m_IsStarted )
			return;

		try 
        { 
            m_FzView.getController().setSupportId( supportID ); 
        }
		catch( Exception ex ) 
        { 
            Log.e( TAG, "FzView.getController().setSupportId exception", ex ); 
        }
	}

	public void setLevel( int iLevel )
	{
		if( !m_IsStarted )
			return;

		try 
        { 
            m_FzView.getController().setPlayerLevel( iLevel ); 
        }
		catch( Exception ex ) 
        { 
            Log.e( TAG, "FzView.getController().setPlayerLevel exception", ex ); 
        }
	}

	public void savePayment( String productID, String payCurrency, double payAmount, String receivedCurrency, double receivedAmount )
	{
		if( !m_IsStarted )
			return;

		try 
        { 
            m_FzView.getController().savePayment( productID, payCurrency, payAmount, receivedCurrency, receivedAmount ); 
        }
		catch( Exception ex ) 
        { 
            Log.e( TAG, "FzView.getController().savePayment exception", ex ); 
        }
		
	}

	public void setCheater( boolean isCheater )
	{
		if( !m_IsStarted )
			return;

		try 
        { 
            m_FzView.getController().setIsCheater( isCheater ); 
        }
		catch( Exception ex ) 
        { 
            Log.e( TAG, "FzView.getController().setIsCheater exception", ex ); 
        }
	}

	/**
	 * Returns false when there is no view, before start, or when dispatch throws, so the host
	 * falls back to its own handling.
	 */
	public boolean dispatchKeyEvent( KeyEvent keyEvent )
	{
		if( m_FzView == null )
			return false;

		if( !m_IsStarted )
			return false;
		try
		{
			return m_FzView.dispatchKeyEvent( keyEvent );
		}
		catch( Exception ex )
		{
			Log.e( TAG, "FzView.dispatchKeyEvent exception", ex );
			return false;
		}
	}

	public boolean dispatchCloseEvent()
	{
		// Sends a synthetic back key press through onKeyDown, which, unlike dispatchKeyEvent, does
		// not check m_IsStarted.
		return onKeyDown( KeyEvent.KEYCODE_BACK, new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK ) );
	}

	public static void lockNotifications( boolean lock )
	{
		m_LockNotify = lock;
	}

	/**
	 * Not wrapped in try, so if onCreate never created the observer, the exception reaches the
	 * caller.
	 */
	public void onUserReward( String currencyName, int currencyAmount )
	{
		m_Observer.onUserReward( currencyName, currencyAmount );	
	}

	/**
	 * Returns "" before start and "0" when the controller throws, so callers can tell those two
	 * cases apart from a real id.
	 */
	public String GetGicId()
	{
		if( !m_IsStarted )
		{
			return "";
		}

		try 
        { 
            return m_FzView.getController().getUDID(); 
        }
		catch( Exception e ) 
        { 
            e.printStackTrace(); 
			return "0";
        }
	}
}
