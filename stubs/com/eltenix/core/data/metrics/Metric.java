// Stand-in for the ElteNix analytics SDK: one metric, a code and its values, stamped with the time it was made.
package com.eltenix.core.data.metrics;

import com.eltenix.core.utils.DeviceUtils;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Metric implements Serializable {
    private final String code;
    private final LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

    public Metric(String code) {
        this.code = code;
        values.put("timestamp", DeviceUtils.getCurrentUnixTime());
    }

    public Metric put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public Metric putAll(Map<String, Object> more) {
        values.putAll(more);
        return this;
    }

    public JSONObject toJSON() throws JSONException {
        return new JSONObject(values).put("code", code);
    }
}
