// Stand-in for the ElteNix analytics SDK: the parameters of a custom event, in the order they were put.
package com.eltenix.core.data.metrics.aggregated.events;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class CustomEventParams implements Serializable {
    final LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putInteger(String key, Integer value) {
        values.put(key, value);
    }

    public LinkedHashMap<String, Object> getValues() {
        return values;
    }
}
