// Stand-in for the ElteNix analytics SDK: one user's metrics collected since the last send, with the resources spent, earned and bought.
package com.eltenix.core.logic;

import com.eltenix.core.data.metrics.Metric;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MetricsStorage implements Serializable {
    private String userId;
    private String prevUserId;
    private int level;
    private HashMap<String, Integer> endLevelResources = new HashMap<String, Integer>();
    private final ArrayList<Metric> metrics = new ArrayList<Metric>();
    private final HashMap<String, Integer> spent = new HashMap<String, Integer>();
    private final HashMap<String, Integer> earned = new HashMap<String, Integer>();
    private final HashMap<String, Integer> bought = new HashMap<String, Integer>();

    public MetricsStorage() {
        this(1);
    }

    public MetricsStorage(int level) {
        this.level = level;
    }

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getPrevUserId() { return prevUserId; }
    public void setPrevUserId(String prevUserId) { this.prevUserId = prevUserId; }

    public boolean addMetric(int level, Metric metric) {
        return metric != null && metrics.add(metric.put("level", level));
    }

    public boolean addMetric(int level, Metric metric, Map<String, Object> params) {
        return metric != null && addMetric(level, metric.putAll(params));
    }

    public void upSpend(int level, int amount, String currency) { add(spent, currency, amount); }
    public void upEarned(int level, int amount, String currency) { add(earned, currency, amount); }
    public void upBought(int level, int amount, String currency) { add(bought, currency, amount); }

    private static void add(HashMap<String, Integer> totals, String currency, int amount) {
        Integer total = totals.get(currency);
        totals.put(currency, (total == null ? 0 : total) + amount);
    }

    /** A new level with the resources the player ends the old one with; createMetric adds a level-up metric. */
    public void setLevel(int level, HashMap<String, Integer> resources, boolean createMetric) {
        this.level = level;
        if (resources != null) {
            endLevelResources = resources;
        }
        if (createMetric) {
            addMetric(level, new Metric("lu").put("resources", new HashMap<String, Integer>(endLevelResources)));
        }
    }

    /** Keeps the old storage's end-level resources while the level is the same. */
    public void copyEndLevelResources(int level, MetricsStorage old) {
        if (old.level == level) {
            endLevelResources = new HashMap<String, Integer>(old.endLevelResources);
        }
    }

    public int size() {
        return metrics.size() + spent.size() + earned.size() + bought.size();
    }

    public JSONObject toJSON() throws JSONException {
        JSONArray list = new JSONArray();
        for (Metric metric : metrics) {
            list.put(metric.toJSON());
        }
        return new JSONObject().put("userId", userId).put("prevUserId", prevUserId).put("level", level)
                .put("metrics", list).put("spent", new JSONObject(spent)).put("earned", new JSONObject(earned))
                .put("bought", new JSONObject(bought));
    }
}
