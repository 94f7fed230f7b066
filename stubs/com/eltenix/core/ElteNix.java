// Stand-in for the ElteNix analytics SDK: its public calls, each turned into the UserDataManager's work through SDKClient.
package com.eltenix.core;

import android.content.Context;

import com.eltenix.core.data.consts.SocialNetwork;
import com.eltenix.core.data.metrics.Metric;
import com.eltenix.core.data.metrics.aggregated.events.CustomEventParams;
import com.eltenix.core.logic.People;
import com.eltenix.core.logic.SDKClient;
import com.eltenix.core.utils.log.CoreLog;
import com.eltenix.core.utils.log.LogLevel;

public class ElteNix {
    private static final String SDK_VERSION = "1.0";

    private static SDKClient client() {
        return SDKClient.getInstance();
    }

    public static void init(Context context, String appKey, String secretKey) {
        client().init(context, appKey);
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static void setLogLevel(LogLevel level) {
        CoreLog.setLevel(level);
    }

    public static People getActivePlayer() {
        return client().getUserDataManager().getDataStorage().getPeople();
    }

    public static void sendBufferedEvents() {
        client().sendBufferedEvents();
    }

    public static void setUserId(String userId) {
        client().setUserId(userId);
    }

    public static void customEvent(String name) {
        customEvent(name, new CustomEventParams());
    }

    public static void customEvent(String name, CustomEventParams params) {
        client().add(new Metric("ce").put("name", name).put("params", params.getValues()));
    }

    public static void inAppPurchase(String purchaseId, String purchaseType, int purchaseAmount, int purchasePrice, String purchaseCurrency) {
        client().inAppPurchase(new Metric("ip").put("id", purchaseId).put("type", purchaseType).put("amount", purchaseAmount)
                .put("price", purchasePrice).put("currency", purchaseCurrency), purchasePrice, purchaseCurrency);
    }

    public static void levelUp(int level) {
        client().levelUp(level);
    }

    public static void tutorialCompleted(int step) {
        client().tutorialCompleted(step);
    }

    public static void realPayment(String paymentId, float inAppPrice, String inAppName, String currencyIsoCode) {
        client().realPayment(paymentId, new Metric("rp").put("id", paymentId).put("price", inAppPrice)
                .put("product", inAppName).put("currency", currencyIsoCode));
    }

    public static void socialNetworkConnect(SocialNetwork network) {
        client().add(new Metric("sc").put("network", network.getName()));
    }

    public static void socialNetworkPost(SocialNetwork network, String reason) {
        client().add(new Metric("sp").put("network", network.getName()).put("reason", reason));
    }
}
