// Stand-in for the AppsFlyer attribution SDK (its 4.x interface): keeps what it is told, and in place of the attribution server logs
// each tracked event as JSON on tag "AppsFlyer". The install here is organic: no campaign, no deep link.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.eltenix.cheat.ElteNixCheat;
import com.eltenix.cheat.consts.VerifyStatus;
import com.eltenix.cheat.listener.OnVerifyListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private String devKey;
    private String currencyCode;
    private boolean collectImei = true;
    private String customerUserId;
    private String androidId;
    private AppsFlyerInAppPurchaseValidatorListener validatorListener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * In this stub the key is only stored and logged; the AppsFlyer SDK also reports the launch to
     * its servers.
     */
    public void startTracking(Application application, String key) {
        devKey = key;
        Log.i(TAG, "start " + key);
    }

    public void setCurrencyCode(String code) {
        currencyCode = code;
    }

    public void setCollectIMEI(boolean collect) {
        collectImei = collect;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void setAndroidIdData(String id) {
        androidId = id;
    }

    /**
     * In this stub the token is only logged; the AppsFlyer SDK sends it to its servers for
     * uninstall tracking.
     */
    public void updateServerUninstallToken(Context context, String token) {
        Log.i(TAG, "uninstall token " + token);
    }

    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
        validatorListener = listener;
    }

    /** Once tracking has started, the install's conversion data reaches the listener on the main thread. */
    public void registerConversionListener(Context context, final AppsFlyerConversionListener listener) {
        if (devKey == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> data = new HashMap<String, String>();
                data.put("af_status", "Organic");
                data.put("is_first_launch", "true");
                listener.onInstallConversionDataLoaded(data);
            }
        });
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        try {
            JSONObject event = new JSONObject().put("event", eventName).put("values", new JSONObject(eventValues))
                    .put("devKey", devKey).put("currency", currencyCode).put("customerUserId", customerUserId)
                    .put("androidId", androidId).put("collectImei", collectImei);
            Log.i(TAG, event.toString());
        } catch (Exception e) {
            Log.e(TAG, "trackEvent " + eventName, e);
        }
    }

    /** Checks the purchase's signature with the given key; only a valid purchase is tracked. */
    public void validateAndTrackInAppPurchase(final Context context, String publicKey, String signature, String purchaseData,
                                              final String price, final String currency, final Map<String, String> additionalParameters) {
        // In this stub the signature is checked locally through ElteNixCheat, whereas the
        // AppsFlyer SDK sends the purchase to its own servers for validation.
        ElteNixCheat.verifyPayment(purchaseData, signature, publicKey, new OnVerifyListener() {
            @Override
            public void onVerify(VerifyStatus status) {
                if (status != VerifyStatus.Valid) {
                    if (validatorListener != null) {
                        validatorListener.onValidateInAppFailure("Invalid purchase signature");
                    }
                    return;
                }
                Map<String, Object> values = new HashMap<String, Object>();
                values.put("af_revenue", price);
                values.put("af_currency", currency);
                trackEvent(context, "af_purchase", values);
                if (validatorListener != null) {
                    validatorListener.onValidateInApp();
                }
            }
        });
    }
}
