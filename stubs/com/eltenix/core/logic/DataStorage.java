// Stand-in for the ElteNix analytics SDK: what is known of one user across sessions, and the metrics storages not sent yet.
package com.eltenix.core.logic;

import com.eltenix.core.data.metrics.aggregated.progression.ProgressionMetric;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class DataStorage implements Serializable {
    private String userId;
    private String prevUserId;
    private long registrationTime;
    private int level = 1;
    private long lastSessionTime;
    private long sessionStartTime;
    private long engagementTime;
    private long lastInfoTime;
    /** 0 before the tutorial, -1 started, a positive step, -2 finished. */
    private int tutorialStep;
    private final HashSet<String> transactions = new HashSet<String>();
    private ProgressionMetric progressionMetric;
    private final People people = new People();
    private final ArrayList<MetricsStorage> unsentStorages = new ArrayList<MetricsStorage>();

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getPrevUserId() { return prevUserId; }
    public void setPrevUserId(String prevUserId) { this.prevUserId = prevUserId; }
    public long getRegistrationTime() { return registrationTime; }
    public void setRegistrationTime(long time) { registrationTime = time; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public long getLastSessionTime() { return lastSessionTime; }
    public void setLastSessionTime(long time) { lastSessionTime = time; }
    public void setSessionStartTime(long time) { sessionStartTime = time; }
    public long getEngagementTime() { return engagementTime; }
    public void setEngagementTime(long time) { engagementTime = time; }
    public void setLastInfoTime(long time) { lastInfoTime = time; }
    public People getPeople() { return people; }
    public void setTutorialStep(int step) { tutorialStep = step; }

    /** Steps only go forward: the start once and first, then higher steps, the finish once; nothing after it. */
    public boolean checkTutorialStep(int step) {
        if (tutorialStep == -2) {
            return false;
        }
        if (step == -1) {
            return tutorialStep == 0;
        }
        return step == -2 || step > Math.max(tutorialStep, 0);
    }

    public boolean hasTransaction(String transactionId) {
        return transactions.contains(transactionId);
    }

    public void addTransaction(String transactionId) {
        transactions.add(transactionId);
    }

    public void addProgressionMetric(ProgressionMetric metric) {
        progressionMetric = metric;
    }

    public ProgressionMetric getProgressionMetric() {
        return progressionMetric;
    }

    /** Values every metric of this user carries. */
    public HashMap<String, Object> getMetricParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("session", sessionStartTime);
        return params;
    }

    public int getMetricsCount() {
        return people.hasChanges() ? 1 : 0;
    }

    public int getUnsentStoragesCount() {
        return unsentStorages.size();
    }

    public ArrayList<MetricsStorage> getUnsentStorages() {
        return unsentStorages;
    }

    public void addUnsentStorage(MetricsStorage storage) {
        unsentStorages.add(storage);
    }

    public void addUnsentStorages(ArrayList<MetricsStorage> storages) {
        unsentStorages.addAll(storages);
    }

    /** Forgets the user's progress; the ids and the registration stay. */
    public void reset() {
        level = 1;
        tutorialStep = 0;
        transactions.clear();
        progressionMetric = null;
        unsentStorages.clear();
    }

    @Override
    public String toString() {
        return "userId " + userId + ", level " + level + ", unsent " + unsentStorages.size();
    }
}
