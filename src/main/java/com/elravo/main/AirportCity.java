/*
 * Main game activity that wires billing, analytics, Google Play services and push setup into the
 * activity lifecycle on top of BaseAirportActivity. It registers a receiver for the system's
 * once-a-minute time tick when created and unregisters it when destroyed. It forwards start, stop
 * and activity results to GooglePlayManager, and passes debug mode on to FAHelper and
 * GooglePlayManager. A cancelled purchase flow is reported to the game.
 */
package com.elravo.main;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.elravo.main.analytics.FAHelper;
import com.elravo.main.billing.Billing;
import com.elravo.main.billing.BillingUnitySender;
import com.elravo.main.eltenix.EltenixPushHelper;
import com.elravo.main.gps.GooglePlayManager;
import com.unity3d.player.UnityPlayer;
import com.vqswesdk.vqswesdk.TimeTickReceiver;

public class AirportCity extends BaseAirportActivity {
    private TimeTickReceiver ttReceiver;

    /**
     * Returns whichever activity the Unity player currently holds, which need not be this
     * instance.
     */
    public static Activity GetInstance() {
        return UnityPlayer.currentActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver is registered before the base onCreate runs; the matching unregister is in
        // onDestroy.
        registerReceiver();
        super.onCreate(savedInstanceState);

        Billing.Start(this);
        FAHelper.onCreate(this);
        GooglePlayManager.onCreate(this);
        EltenixPushHelper.onCreate();
    }

    @Override
    protected void setDebugMode(Boolean isDebug) {
        super.setDebugMode(isDebug);
        FAHelper.setDebugMode(isDebug);
        GooglePlayManager.setDebugMode(isDebug);
    }

    @Override
    public void onStart() {
        super.onStart();
        GooglePlayManager.onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GooglePlayManager.onStop();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(ttReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This activity treats request code 10001 as the purchase flow. Only a cancel is reported,
        // and every result still goes on to GooglePlayManager.
        if (requestCode == 10001) {
            if (resultCode == Activity.RESULT_OK) {
                //do nothing
            } else if (resultCode == Activity.RESULT_CANCELED) {
                BillingUnitySender.PurchaseWasClosed();
            }
        }

        GooglePlayManager.onActivityResult(requestCode, resultCode, data);
    }

    private void registerReceiver() {
        ttReceiver = new TimeTickReceiver();
        registerReceiver(ttReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }
}
