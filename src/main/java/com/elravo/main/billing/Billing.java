package com.elravo.main.billing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.util.Log;

import com.elravo.main.eltenix.Dev2DevPaymentValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the app store's billing service (in-app billing version 3, through its binder) for the
 * purchases the player owns, and hands each to the payment check.
 */
public class Billing
{
    private static final String TAG = "Billing";
    private static final String SERVICE_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String SERVICE_PACKAGE = "com.android.vending";
    private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    private static final int TRANSACTION_GET_PURCHASES = 4;
    private static final int API_VERSION = 3;

    public static void Start(final Activity activity)
    {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final Context context = activity.getApplicationContext();
        ServiceConnection connection = new ServiceConnection()
        {
            @Override
            public void onServiceConnected(ComponentName name, final IBinder binder)
            {
                final ServiceConnection self = this;
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        final List<Purchase> owned = new ArrayList<Purchase>();
                        try
                        {
                            readOwned(binder, context.getPackageName(), owned);
                        }
                        catch (Exception e)
                        {
                            Log.e(TAG, "getPurchases " + e);
                        }
                        mainHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                context.unbindService(self);
                                for (Purchase purchase : owned)
                                {
                                    Dev2DevPaymentValidator.AddPurchase(purchase);
                                }
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onServiceDisconnected(ComponentName name)
            {
            }
        };
        Intent intent = new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE))
        {
            Log.w(TAG, "app store billing not available");
        }
    }

    /** Reads every page of the owned in-app purchases. */
    private static void readOwned(IBinder binder, String packageName, List<Purchase> owned) throws Exception
    {
        String continuationToken = null;
        do
        {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try
            {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(API_VERSION);
                data.writeString(packageName);
                data.writeString("inapp");
                data.writeString(continuationToken);
                binder.transact(TRANSACTION_GET_PURCHASES, data, reply, 0);
                reply.readException();
                Bundle answer = reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : new Bundle();
                if (answer.getInt("RESPONSE_CODE") != 0)
                {
                    Log.w(TAG, "getPurchases response " + answer.getInt("RESPONSE_CODE"));
                    return;
                }
                ArrayList<String> purchases = answer.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatures = answer.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                for (int i = 0; purchases != null && i < purchases.size(); i++)
                {
                    owned.add(new Purchase(purchases.get(i), signatures.get(i)));
                }
                continuationToken = answer.getString("INAPP_CONTINUATION_TOKEN");
            }
            finally
            {
                reply.recycle();
                data.recycle();
            }
        }
        while (continuationToken != null);
    }
}
