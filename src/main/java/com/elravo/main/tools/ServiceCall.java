package com.elravo.main.tools;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Binds a service, runs a call on its binder on a worker thread, then unbinds and hands the
 * outcome over on the main thread.
 */
public class ServiceCall
{
	public interface Work<T>
	{
		T run(IBinder binder) throws Exception;
	}

	public interface Outcome<T>
	{
		/** Exactly one of value and error is set; error alone when the service could not be bound. */
		void done(T value, Exception error);
	}

	public static <T> void start(final Context context, Intent intent, final Work<T> work, final Outcome<T> outcome)
	{
		final Handler mainHandler = new Handler(Looper.getMainLooper());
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
						T value = null;
						Exception error = null;
						try
						{
							value = work.run(binder);
						}
						catch (Exception e)
						{
							error = e;
						}
						final T result = value;
						final Exception failure = error;
						mainHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								context.unbindService(self);
								outcome.done(result, failure);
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
		boolean bound;
		try
		{
			bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		}
		catch (SecurityException e)
		{
			bound = false;
		}
		if (!bound)
		{
			final Exception unbound = new IllegalStateException("service not available: " + intent.getAction());
			mainHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					outcome.done(null, unbound);
				}
			});
		}
	}
}
