// Stand-in for the ElteNix analytics SDK: the SDK's state, the context, the network settings and the UserDataManager, which it loads from the app's
// files at the process's first init and saves after each send; the ElteNix calls become the UserDataManager's. It follows the app's activities:
// a resume tracks the session start, a pause the user's engagement, which sends what is buffered.
package com.eltenix.core.logic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.eltenix.core.data.metrics.Metric;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SDKClient {
    private static final String FILE_NAME = "eltenix.dat";
    private static SDKClient instance;
    private Context context;
    private NetworkStorage networkStorage;
    private UserDataManager userDataManager;

    public static synchronized SDKClient getInstance() {
        if (instance == null) {
            instance = new SDKClient();
        }
        return instance;
    }

    /** Only the first init of a process loads the saved data; a later one keeps what the SDK holds. */
    public void init(Context context, String appKey) {
        if (userDataManager != null) {
            return;
        }
        this.context = context.getApplicationContext();
        networkStorage = new NetworkStorage(appKey);
        userDataManager = load();
        String userId = userDataManager.getActiveUserId();
        userDataManager.setActiveUserId(userId == null ? "" : userId);
        userDataManager.trackSessionStart();
        ((Application) this.context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                userDataManager.trackSessionStart();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                userDataManager.trackUserEngagement();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private UserDataManager load() {
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return (UserDataManager) in.readObject();
            } catch (Exception e) {
                Log.e("ElteNix", "user data not readable", e);
            }
        }
        UserDataManager fresh = new UserDataManager();
        fresh.setNewInstall(true);
        return fresh;
    }

    public Context getContext() {
        return context;
    }

    public NetworkStorage getNetworkStorage() {
        return networkStorage;
    }

    public UserDataManager getUserDataManager() {
        return userDataManager;
    }

    public void sendBufferedEvents() {
        userDataManager.saveUserData(context, networkStorage);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), FILE_NAME)))) {
            out.writeObject(userDataManager);
        } catch (Exception e) {
            Log.e("ElteNix", "user data not saved", e);
        }
    }

    public void setUserId(String userId) {
        userDataManager.setActiveUserId(userId);
    }

    public void add(Metric metric) {
        userDataManager.addMetric(metric);
    }

    public void inAppPurchase(Metric purchase, int price, String currency) {
        add(purchase);
        userDataManager.addSpend(userDataManager.getCurrentLevel(), price, currency);
    }

    public void levelUp(int level) {
        userDataManager.setLevel(level, null, true);
    }

    public void tutorialCompleted(int step) {
        if (userDataManager.checkTutorialStep(step)) {
            userDataManager.setTutorialStep(step);
            userDataManager.addMetric(new Metric("tr").put("step", step));
        }
    }

    /** A transaction id already seen under any user is not counted again. */
    public void realPayment(String transactionId, Metric payment) {
        if (!userDataManager.hasTransaction(transactionId)) {
            userDataManager.getDataStorage().addTransaction(transactionId);
            add(payment);
        }
    }
}
