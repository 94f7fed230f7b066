package com.elravo.fzmobile.facebook;

/**
 * Takes the Facebook token that the portal asked the game for.
 */
public interface FacebookConnector {
}
