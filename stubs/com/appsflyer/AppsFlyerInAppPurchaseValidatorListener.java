// Stand-in for the AppsFlyer attribution SDK (its 4.x interface): receives the outcome of a purchase validation.
package com.appsflyer;

public interface AppsFlyerInAppPurchaseValidatorListener {
    void onValidateInApp();

    void onValidateInAppFailure(String error);
}
