/*
 * Abstract base that adds nothing to GameValuesProvider, for games to extend.
 */
package com.elravo.fzmobile.service;

public abstract class GameValuesProviderBase implements GameValuesProvider {
}
