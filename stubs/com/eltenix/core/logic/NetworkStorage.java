// Stand-in for the ElteNix analytics SDK: the app's key and the network settings.
package com.eltenix.core.logic;

public class NetworkStorage {
    /** Seconds without activity after which the next start is a new session. */
    private static final long SESSION_TIMEOUT = 60;
    private final String appKey;

    public NetworkStorage(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public long getSessionTimeout() {
        return SESSION_TIMEOUT;
    }
}
