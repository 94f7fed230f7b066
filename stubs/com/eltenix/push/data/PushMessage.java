// Stand-in for the ElteNix push SDK: a push message, its data as the notification carried it.
package com.eltenix.push.data;

import java.util.Map;

public class PushMessage {
    private final Map<String, String> data;

    public PushMessage(Map<String, String> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "PushMessage" + data;
    }
}
