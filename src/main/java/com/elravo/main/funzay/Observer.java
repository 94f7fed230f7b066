/*
 * Receives callbacks from the portal view and turns the ones the game cares about into UnitySender
 * messages. Rewards in the two known currencies, and show and hide events, are forwarded; game
 * calls and notifications are only logged, and Facebook token requests are ignored.
 */
package com.elravo.main.funzay;

import android.util.Log;

import com.elravo.fzmobile.facebook.FacebookConnector;
import com.elravo.fzmobile.fzview.FzNotification;
import com.elravo.fzmobile.fzview.observer.FzObserver;
import com.elravo.fzmobile.fzview.observer.GameCallCallback;
import com.elravo.main.UnitySender;

import java.util.List;

import org.json.JSONArray;

public class Observer implements FzObserver
{
	private final String TAG = "FUNZAY_OBSERVER";
	private final String MONEY = "money";
	private final String COINS = "coins";

	public Observer()
	{

	}

	@Override
	public void onUserReward(final String currency, final int amount) 
	{
		// The match ignores case: for example "MONEY" with 50 sends AddMoney with "50". Any other
		// currency is logged and dropped.
		if (currency.equalsIgnoreCase(MONEY))
		{
			UnitySender.Send("AddMoney", Integer.toString(amount));
		}
		else if (currency.equalsIgnoreCase(COINS))
		{
			UnitySender.Send("AddCoins", Integer.toString(amount));
		}
		else
		{
			Log.w(TAG, "onUserReward warning: unknown currency. Currency: " + currency + " Amount: " + Integer.toString(amount) );
		}
	}

	@Override
	public void onFacebookTokenRequested(final String appId, final List permissions, final FacebookConnector facebookConnector)
	{

	}
        
        @Override
        public void onShow()
        {
        	// Sent with an empty argument because the message itself is the signal.
        	UnitySender.Send("OnShowHandle", "");
        }
        
        @Override
        public void onHide()
        {
        	UnitySender.Send("OnHideHandle", "");
        }

	@Override
	public void onGameCall(final String callName, final JSONArray jsonArray, final GameCallCallback gameCallCallback) 
	{
		Log.d(TAG, "onGameCall " + callName + " " + jsonArray );
	}

	@Override
	public void onNotification(final FzNotification fzNotification) 
	{
		Log.d(TAG, "onNotification");
	}
}
