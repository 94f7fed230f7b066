/*
 * Reads the player's owned in-app purchases from the app store's billing service over a raw binder
 * and hands each one to Dev2DevPaymentValidator. Start binds through ServiceCall with readOwned as
 * the work, and the outcome either logs the error or passes the purchases along. readOwned builds
 * each getPurchases request by hand and follows continuation tokens to the last page.
 */
package com.elravo.main.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

import com.elravo.main.eltenix.Dev2DevPaymentValidator;
import com.elravo.main.tools.ServiceCall;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the app store's billing service (in-app billing version 3, through its binder) for the
 * purchases the player owns, and hands each to the payment check.
 */
public class Billing
{
    private static final String TAG = "Billing";
    /**
     * The intent is limited to this package, so only the store's service is bound.
     */
    private static final String SERVICE_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String SERVICE_PACKAGE = "com.android.vending";
    private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    private static final int TRANSACTION_GET_PURCHASES = 4;
    private static final int API_VERSION = 3;

    public static void Start(Activity activity)
    {
        // The application context, not the activity, is used for the binding and for the package
        // name.
        final Context context = activity.getApplicationContext();
        Intent intent = new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
        ServiceCall.start(context, intent, new ServiceCall.Work<List<Purchase>>()
        {
            @Override
            public List<Purchase> run(IBinder binder) throws Exception
            {
                return readOwned(binder, context.getPackageName());
            }
        }, new ServiceCall.Outcome<List<Purchase>>()
        {
            @Override
            public void done(List<Purchase> owned, Exception error)
            {
                // On any error nothing is validated; the purchase list is read only when error is
                // null.
                if (error != null)
                {
                    Log.w(TAG, "app store billing not available: " + error);
                    return;
                }
                for (Purchase purchase : owned)
                {
                    Dev2DevPaymentValidator.AddPurchase(purchase);
                }
            }
        });
    }

    /** Reads every page of the owned in-app purchases. */
    private static List<Purchase> readOwned(IBinder binder, String packageName) throws Exception
    {
        List<Purchase> owned = new ArrayList<Purchase>();
        // Null asks for the first page; each reply may carry a token for the next one.
        String continuationToken = null;
        do
        {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try
            {
                // The write order must match the service method's arguments: interface token, API
                // version, package, item type "inapp", then the token.
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(API_VERSION);
                data.writeString(packageName);
                data.writeString("inapp");
                data.writeString(continuationToken);
                binder.transact(TRANSACTION_GET_PURCHASES, data, reply, 0);
                reply.readException();
                // A nonzero leading int means a Bundle follows; zero gives an empty Bundle, whose
                // RESPONSE_CODE reads as 0 and which has no lists or token, so the loop ends.
                Bundle answer = reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : new Bundle();
                if (answer.getInt("RESPONSE_CODE") != 0)
                {
                    Log.w(TAG, "getPurchases response " + answer.getInt("RESPONSE_CODE"));
                    // A nonzero code stops paging and returns the purchases from earlier pages.
                    return owned;
                }
                ArrayList<String> purchases = answer.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatures = answer.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                for (int i = 0; purchases != null && i < purchases.size(); i++)
                {
                    // Purchase data and signature lists are matched by index.
                    owned.add(new Purchase(purchases.get(i), signatures.get(i)));
                }
                continuationToken = answer.getString("INAPP_CONTINUATION_TOKEN");
            }
            finally
            {
                // Parcels come from a shared pool and go back on every path, including the early
                // return.
                reply.recycle();
                data.recycle();
            }
        }
        while (continuationToken != null);
        return owned;
    }
}
