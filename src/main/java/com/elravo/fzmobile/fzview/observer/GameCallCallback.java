package com.elravo.fzmobile.fzview.observer;

/**
 * Answers a call that the portal made to the game.
 */
public interface GameCallCallback {
}
