package com.elravo.main.tools;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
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

	public static void getAdvertisingId(final Context context, final Listener listener)
	{
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		Intent intent = new Intent(SERVICE_ACTION);
		intent.setPackage(SERVICE_PACKAGE);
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
						String id = null;
						Exception error = null;
						try
						{
							id = readId(binder);
						}
						catch (Exception e)
						{
							error = e;
						}
						final String result = id;
						final Exception failure = error;
						mainHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								context.unbindService(self);
								if (failure == null)
									listener.onAdvertisingIdClientFinish(new AdInfo(result));
								else
									listener.onAdvertisingIdClientFail(failure);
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
		try
		{
			if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE))
			{
				fail(mainHandler, listener, new IllegalStateException("Google Play services not available"));
			}
		}
		catch (SecurityException e)
		{
			fail(mainHandler, listener, e);
		}
	}

	private static String readId(IBinder binder) throws Exception
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken(SERVICE_DESCRIPTOR);
			binder.transact(TRANSACTION_GET_ID, data, reply, 0);
			reply.readException();
			return reply.readString();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	private static void fail(Handler mainHandler, final Listener listener, final Exception e)
	{
		mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onAdvertisingIdClientFail(e);
			}
		});
	}
}
