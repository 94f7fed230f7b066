// Stand-in for the ElteNix analytics SDK: the start of a session.
package com.eltenix.core.data.metrics.simple;

import com.eltenix.core.data.metrics.Metric;

public class SessionStart extends Metric {
    public SessionStart(long time) {
        super("ss");
        put("time", time);
    }
}
