/*
 * Fetches the device's advertising id by binding the service named by the action and package
 * through ServiceCall, then making one raw binder transaction on the worker thread that
 * ServiceCall provides. readId writes the interface token, sends the transaction, rethrows any
 * exception the service wrote into the reply and reads the id as a string. getAdvertisingId turns
 * the outcome into exactly one listener call.
 */
package com.elravo.main.tools;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

/**
 * Reads the advertising id from the device's Google Play services through its binder. The binder
 * call runs on a worker thread; the listener is called on the main thread.
 */
public class AdvertisingIdClient
{
	private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
	private static final String SERVICE_PACKAGE = "com.google.android.gms";
	private static final String SERVICE_DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
	/**
	 * Transaction code the service answers with the id; readId's request carries nothing but the
	 * interface token.
	 */
	private static final int TRANSACTION_GET_ID = 1;

	public interface Listener
	{
		void onAdvertisingIdClientFinish(AdInfo adInfo);

		void onAdvertisingIdClientFail(Exception exception);
	}

	public static class AdInfo
	{
		private final String advertisingId;

		AdInfo(String advertisingId)
		{
			this.advertisingId = advertisingId;
		}

		public String getId()
		{
			return advertisingId;
		}
	}

	public static void getAdvertisingId(Context context, final Listener listener)
	{
		Intent intent = new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
		ServiceCall.start(context, intent, new ServiceCall.Work<String>()
		{
			@Override
			public String run(IBinder binder) throws Exception
			{
				return readId(binder);
			}
		}, new ServiceCall.Outcome<String>()
		{
			@Override
			public void done(String id, Exception error)
			{
				// Only error decides the branch, so a null id that comes back with no error still
				// reaches onAdvertisingIdClientFinish.
				if (error == null)
					listener.onAdvertisingIdClientFinish(new AdInfo(id));
				else
					listener.onAdvertisingIdClientFail(error);
			}
		});
	}

	private static String readId(IBinder binder) throws Exception
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken(SERVICE_DESCRIPTOR);
			binder.transact(TRANSACTION_GET_ID, data, reply, 0);
			// Throws if the service wrote an exception, so a failed remote call ends in
			// onAdvertisingIdClientFail and no string is read.
			reply.readException();
			return reply.readString();
		}
		finally
		{
			// Both parcels come from the pool and go back to it even when transact or
			// readException throws.
			reply.recycle();
			data.recycle();
		}
	}
}
