/*
 * Callbacks the game implements to hear portal events; FzView calls onUserReward on the main
 * thread, onShow and onHide as visibility changes, and onNotification from onInit.
 */
package com.elravo.fzmobile.fzview.observer;

import com.elravo.fzmobile.facebook.FacebookConnector;
import com.elravo.fzmobile.fzview.FzNotification;

import java.util.List;

import org.json.JSONArray;

/**
 * What the portal tells the game.
 */
public interface FzObserver {
    void onUserReward(String currency, int amount);

    void onFacebookTokenRequested(String appId, List permissions, FacebookConnector facebookConnector);

    void onShow();

    void onHide();

    void onGameCall(String callName, JSONArray jsonArray, GameCallCallback gameCallCallback);

    void onNotification(FzNotification fzNotification);
}
