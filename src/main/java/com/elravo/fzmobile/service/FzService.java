package com.elravo.fzmobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.elravo.fzmobile.fzudid.FzudidManager;
import com.elravo.fzmobile.fzview.FzView;

import java.net.URI;

import org.json.JSONObject;

/**
 * Runs the portal login against the host for the view that started it, and hands the init data
 * back to that view on the main thread. Stopping the service cancels the login.
 */
public class FzService extends Service {
    private static final String TAG = "FzService";
    private static FzView view;
    private static GameValuesProvider provider;
    private LoginManager2 login;

    /** What the next start logs in with, and the view that gets the result. */
    public static void prepare(FzView fzView, GameValuesProvider gameValuesProvider) {
        view = fzView;
        provider = gameValuesProvider;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (login == null && provider != null) {
            final FzView target = view;
            final Handler main = new Handler(Looper.getMainLooper());
            URI host = URI.create(FzView.getHostUrl(this));
            FzudidManager.load(this, host);
            login = new LoginManager2(this, provider);
            login.startLogin(host, new LoginManager2.LoginCallback() {
                @Override
                public void onStart() {
                    Log.i(TAG, "login started");
                }

                @Override
                public void onError(Exception cause) {
                    Log.w(TAG, "login failed: " + cause.getMessage());
                }

                @Override
                public void onSuccess(final JSONObject data) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            target.onInit(data);
                        }
                    });
                }
            });
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (login != null) {
            login.cancel();
            login.wakeRetry();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
