// Stand-in for the ElteNix analytics SDK: the player's profile changes.
package com.eltenix.core.data.metrics.aggregated.people;

import com.eltenix.core.data.metrics.Metric;

public class PeopleMetric extends Metric {
    public PeopleMetric(String gender, Integer age) {
        super("pl");
        put("gender", gender).put("age", age);
    }
}
