// Stand-in for the ElteNix analytics SDK: the time spent in the game since the last engagement mark.
package com.eltenix.core.data.metrics.simple;

import com.eltenix.core.data.metrics.Metric;

public class UserEngagement extends Metric {
    public UserEngagement(long duration) {
        super("ue");
        put("duration", duration);
    }
}
