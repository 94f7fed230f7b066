// Stand-in for the ElteNix analytics SDK: a progression metric, kept merged in the user's data storage.
package com.eltenix.core.data.metrics.aggregated.progression;

import com.eltenix.core.data.metrics.Metric;

public class ProgressionMetric extends Metric {
    public ProgressionMetric() {
        super("pr");
    }
}
