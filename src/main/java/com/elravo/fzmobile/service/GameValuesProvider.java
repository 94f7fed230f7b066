package com.elravo.fzmobile.service;

/**
 * What the game tells the portal when it logs in.
 */
public interface GameValuesProvider {
    String getConsumerKey();

    String getConsumerSecret();

    String getGameVersion();

    String getPlayerLevel();

    String getSupportId();
}
