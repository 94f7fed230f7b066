/*
 * Keeps per-user analytics state in two maps keyed by the id given to setActiveUserId, with "" as
 * the anonymous user, and routes every metric to the active user's entries. setActiveUserId (or
 * getCurrentLevel/setCurrentLevel, which fall back to "") must run before most other methods,
 * since they read both maps with activeUserId and call into the result directly. Metrics flow from
 * addMetric into the active MetricsStorage; saveUserData later swaps that storage for a fresh one,
 * queues the old one in the DataStorage's unsent list and hands the list to MetricsSender. The id
 * stored inside a storage can differ from its map key, because anonymous storages carry a resolved
 * advertising or device id.
 */
package com.eltenix.core.logic;

import android.content.Context;

import com.eltenix.core.ElteNix;
import com.eltenix.core.data.consts.Gender;
import com.eltenix.core.data.metrics.Metric;
import com.eltenix.core.data.metrics.aggregated.progression.ProgressionMetric;
import com.eltenix.core.data.metrics.aggregated.people.PeopleMetric;
import com.eltenix.core.data.metrics.simple.ApplicationInfo;
import com.eltenix.core.data.metrics.simple.DeviceInfo;
import com.eltenix.core.data.metrics.simple.SessionStart;
import com.eltenix.core.data.metrics.simple.UserEngagement;
import com.eltenix.core.data.metrics.simple.UserInfo;
import com.eltenix.core.utils.DeviceUtils;
import com.eltenix.core.utils.profile.AgeCalculator;
import com.eltenix.core.utils.profile.UserInfoListener;
import com.eltenix.core.utils.profile.UserInfoLoader;
import com.eltenix.core.utils.log.CoreLog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class UserDataManager implements Serializable
{
    private static final long serialVersionUID = 5L;
    /**
     * Transient, so it is not serialized and reads back as false after deserialization until
     * setNewInstall is called.
     */
    private transient boolean newInstall;
    /**
     * Keyed by the caller's user id, not by the storage's own userId: the "" key holds the
     * anonymous user's storage.
     */
    private HashMap<String, DataStorage> dataStorages = new HashMap<String, DataStorage>();
    private HashMap<String, MetricsStorage> metricsStorages = new HashMap<String, MetricsStorage>();
    /**
     * Null until a user is set; "" means the anonymous user.
     */
    private String activeUserId;
    private String advertisingId;
    private String udids;

    public UserDataManager()
    {
        if (dataStorages == null)
            dataStorages = new HashMap<String, DataStorage>();
        
        if (metricsStorages == null)
            metricsStorages = new HashMap<String, MetricsStorage>();
    }

    /**
     * Set active user.
     *
     * @param userId Id of new user
     */
    public void setActiveUserId(String userId)
    {
        // Same user (case-insensitive, e.g. active "Bob" and new "bob") or a null id with a user
        // already active: no switch happens, only the advertising id is refreshed and info plus
        // profile are re-reported.
        if (activeUserId != null && (activeUserId.equalsIgnoreCase(userId) || userId == null))
        {
            updateAdvertisingId();
            reportUserInfo();
        }
        else
        {
            activeUserId = userId;

            // move anonymous storages to new userId
            if (dataStorages.get("") != null && dataStorages.get(userId) == null)
                moveAnonymousStorage(userId);

            // After a possible move this creates only what is still missing, so an existing user's
            // storages are reused as they are.
            ensureStorages(userId);

            CoreLog.i("ElteNix", "Set active userId to " + userId);
            DataStorage dataStorage = dataStorages.get(activeUserId);

            // Registration time is stamped once, the first time a named user is activated; the
            // anonymous user keeps 0.
            if (dataStorage.getRegistrationTime() == 0 && !activeUserId.equals(""))
            {
                dataStorage.setRegistrationTime(DeviceUtils.getCurrentUnixTime());
            }
            updateAdvertisingId();
            sendInfoMetrics();
        }
    }

    /**
     * Each map is checked separately, so a user that has only one of the two storages gets the
     * other created.
     */
    private void ensureStorages(String userId)
    {
        if (dataStorages.get(userId) == null)
        {
            createDataStorage(userId);
        }

        if (metricsStorages.get(userId) == null)
        {
            createMetricsStorage(userId);
        }
    }

    /**
     * Re-keys both anonymous storages under userId. Both prevUserId values come from the data
     * storage's stored id (the resolved advertising or device id), and the metrics storage for ""
     * must also exist, since it is dereferenced without a check.
     */
    private void moveAnonymousStorage(String userId)
    {
        DataStorage activeDataStorage = dataStorages.get("");
        MetricsStorage activeMetricsStorage = metricsStorages.get("");
        activeDataStorage.setPrevUserId(activeDataStorage.getUserId());
        activeMetricsStorage.setPrevUserId(activeDataStorage.getUserId());
        activeDataStorage.setUserId(userId);
        activeMetricsStorage.setUserId(userId);
        dataStorages.remove("");
        metricsStorages.remove("");
        dataStorages.put(userId, activeDataStorage);
        metricsStorages.put(userId, activeMetricsStorage);
    }

    /**
     * Runs asynchronously through the listener. optString returns an empty string rather than null
     * for a missing key, so a missing gender sets Unknown and a missing birthday fails to parse,
     * is printed and leaves the age unchanged.
     */
    private void loadUserProfile()
    {
        UserInfoLoader.getInstance().loadUserInfo(new UserInfoListener()
        {
            @Override
            public void onUserInfoLoaded(JSONObject userInfo)
            {
                String gender  = userInfo.optString("gender");
                String birthdate = userInfo.optString("birthday");
                if (gender != null) {
                    Gender g = Gender.Unknown;
                    if (gender.equals("male")) {
                        g = Gender.Male;
                    } else if (gender.equals("female")) {
                        g = Gender.Female;
                    }
                    ElteNix.getActivePlayer().setGender(g);
                }
                
                if (birthdate != null) {
                    // Expects month/day/year; backslashes are stripped first, so "05\/14\/1990"
                    // parses as "05/14/1990".
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                    Date date;
                    try {
                        date = sdf.parse(birthdate.replace("\\",""));
                        ElteNix.getActivePlayer().setAge(new AgeCalculator().calculateAge(date));
                        
                    } catch (Exception e) {
                        
                        e.printStackTrace();
                    } 
                }                
            }
        });          
    }
    /**
     * Update advertising/udid for user that be created until advertisingId receive.
     */
    public void updateAdvertisingId()
    {
        // Applies only to the anonymous user. If a storage was created with a fallback id such as
        // a device id "d1" and the advertising id "a1" arrives later, both storages become "a1"
        // with prevUserId "d1", and a UserInfo under "a1" is queued and flushed. Nothing changes
        // when the ids already match ignoring case or either is null.
        if (activeUserId.equals(""))
        {
            DataStorage dataStorage = getDataStorage();
            MetricsStorage msStorage = getMetricsStorage();

            String currentID = dataStorage.getUserId();
            String IDFA = DeviceUtils.CurrentAdId;

            if (IDFA != null && currentID != null && !currentID.equalsIgnoreCase(IDFA))
            {
                dataStorage.setUserId(IDFA);
                msStorage.setUserId(IDFA);

                dataStorage.setPrevUserId(currentID);
                msStorage.setPrevUserId(currentID);

                UserInfo userInfo = new UserInfo(SDKClient.getInstance().getContext(), IDFA, dataStorage.getRegistrationTime());

                addMetric(userInfo, dataStorage.getLevel());

                SDKClient.getInstance().sendBufferedEvents();
            }
        }
    }

    /**
     * Unlike the plain info path taken when switching users, this also requests the user profile.
     */
    public void reportUserInfo()
    {
        sendInfoMetrics();
        loadUserProfile();
    }

    /**
     * Queues application, device and user info at the current level, then flushes. The anonymous
     * user is reported under the advertising id, or the device id when none is known yet, with
     * registration time 0; named users are reported under their own id and stored registration
     * time.
     */
    private void sendInfoMetrics()
    {
        Context context = SDKClient.getInstance().getContext();

        addMetric(new ApplicationInfo(context), getCurrentLevel());
        addMetric(new DeviceInfo(context), getCurrentLevel());

        if (activeUserId.equals(""))
        {
            addMetric(new UserInfo(context, DeviceUtils.CurrentAdId == null ? DeviceUtils.getDeviceId(context) : DeviceUtils.CurrentAdId, 0L), getCurrentLevel());
        }
        else
        {
            addMetric(new UserInfo(context, activeUserId, dataStorages.get(activeUserId).getRegistrationTime()), getCurrentLevel());
        }

        setLastTimeInfo(DeviceUtils.getCurrentUnixTime());

        SDKClient.getInstance().sendBufferedEvents();
    }

    /**
     * Searches every user's data storage, so a transaction recorded under any account counts as
     * already seen.
     */
    boolean hasTransaction(String transactionId)
    {
        for (DataStorage dataStorage : dataStorages.values())
            if (dataStorage.hasTransaction(transactionId))
                return true;

        return false;
    }

    /**
     * Rotates the active user's metrics storage: a fresh one starting at the current level
     * receives the end-of-level resources and the ids from the data storage, and the old one is
     * returned for sending. The old storage's userId is set to the resolved id, e.g. old "a1" with
     * active "" resolving to "a2" gives userId "a2" and prevUserId "a1"; prevUserId is left alone
     * when the ids match.
     */
    private MetricsStorage copyMetricsStorage()
    {
        MetricsStorage oldMetricsStorage = metricsStorages.get(activeUserId);
        MetricsStorage newMetricsStorage = new MetricsStorage(getCurrentLevel());
        DataStorage dataStorage = getDataStorage();
        metricsStorages.put(activeUserId, newMetricsStorage);

        newMetricsStorage.copyEndLevelResources(getCurrentLevel(), oldMetricsStorage);
        newMetricsStorage.setUserId(dataStorage.getUserId());
        newMetricsStorage.setPrevUserId(dataStorage.getPrevUserId());

        String oldStorageUserId = oldMetricsStorage.getUserId();
        String newUserId = resolveUserId(activeUserId);
        oldMetricsStorage.setUserId(newUserId);
        if (!oldStorageUserId.equals(newUserId))
            oldMetricsStorage.setPrevUserId(oldStorageUserId);

        return oldMetricsStorage;
    }

    boolean addMetric(Metric metric)
    {
        return addMetric(metric, getCurrentLevel());
    }
    
    /**
     * Progression metrics are first merged into the DataStorage, and the merged aggregate from
     * getProgressionMetric is what gets stored, not the passed metric. Other metrics get the
     * DataStorage's metric params attached. Returns whatever the metrics storage reports.
     */
    boolean addMetric(Metric metric, int level)
    {
        boolean added = false;
        DataStorage dataStorage = dataStorages.get(activeUserId);
        if (metric instanceof ProgressionMetric)
        {
            dataStorage.addProgressionMetric((ProgressionMetric) metric);
            added = metricsStorages.get(activeUserId).addMetric(level, dataStorage.getProgressionMetric());
        }
        else
        {
            added = metricsStorages.get(activeUserId).addMetric(level, metric, dataStorage.getMetricParams());
        }
        return added;
    }

    /**
     * A new session starts on the first call (last time 0) or when the gap reaches the network
     * timeout, e.g. timeout 1800, last 1000, now 3000: gap 2000 starts a session. Without network
     * storage no session is started. The last time is updated on every call, so steady calls keep
     * one session going.
     */
    void trackSessionStart()
    {
        DataStorage dataStorage = getDataStorage();
        NetworkStorage ns = SDKClient.getInstance().getNetworkStorage();

        long oldTime = dataStorage.getLastSessionTime(); // get last update session time
        long newTime = DeviceUtils.getCurrentUnixTime();

        if (ns != null && (oldTime == 0 || newTime - oldTime >= ns.getSessionTimeout()))
        {
            SessionStart sessionStart = new SessionStart(newTime);
            addMetric(sessionStart);//add new metricData to metricStorage
            ElteNix.sendBufferedEvents();

            dataStorage.setSessionStartTime(newTime);
        }
        dataStorage.setLastSessionTime(newTime); //update session time
    }

    /**
     * Reports the time since the previous engagement timestamp, e.g. stored 500 and now 560 gives
     * 60, then moves the baseline to now after flushing.
     */
    void trackUserEngagement()
    {
        DataStorage dataStorage = getDataStorage();
        long currentTime = DeviceUtils.getCurrentUnixTime();
        long tracked_time = dataStorage.getEngagementTime();

        long delta = (currentTime - tracked_time);

        UserEngagement userEngagement = new UserEngagement(delta);
        addMetric(userEngagement);

        ElteNix.sendBufferedEvents();

        dataStorage.setEngagementTime(currentTime);
    }

    /**
     * This and the next two methods update per-level currency counters of the active user's
     * metrics storage only.
     */
    void addSpend(int level, int price, String currency)
    {
        metricsStorages.get(activeUserId).upSpend(level, price, currency);
    }

    void addEarned(int level, int price, String currency)
    {
        metricsStorages.get(activeUserId).upEarned(level, price, currency);
    }

    void addBought(int level, int price, String currency)
    {
        metricsStorages.get(activeUserId).upBought(level, price, currency);
    }

    /**
     * Unlike setCurrentLevel, this passes resources and createMetric through and does not create
     * missing storages.
     */
    void setLevel(int level, HashMap<String, Integer> resources, boolean createMetric)
    {
        dataStorages.get(activeUserId).setLevel(level);
        metricsStorages.get(activeUserId).setLevel(level, resources, createMetric);
    }

    private void setLastTimeInfo(long time)
    {
        dataStorages.get(activeUserId).setLastInfoTime(time);
    }

    public void setNewInstall(boolean newInstall)
    {
        this.newInstall = newInstall;
    }

    public String getActiveUserId()
    {
        return activeUserId;
    }

    boolean checkTutorialStep(int step)
    {
        return dataStorages.get(activeUserId).checkTutorialStep(step);
    }

    /**
     * Has side effects: a null active id becomes "" and missing storages are created, so it is
     * usable before any user is set.
     */
    public int getCurrentLevel()
    {
        if(activeUserId == null) activeUserId = "";
        if(dataStorages.get(activeUserId)==null) ensureStorages(activeUserId);
        
        return dataStorages.get(activeUserId).getLevel();
    }

    /**
     * Counts pending items: metrics in the current storage, metrics held by the DataStorage and
     * queued unsent storages. Returns 0 while no user is set; saveUserData sends only when this is
     * positive.
     */
    int getStoredCount()
    {
        int result = 0;
        if (activeUserId != null)
        {
            DataStorage dataStorage = dataStorages.get(activeUserId);
            result = metricsStorages.get(activeUserId).size() + dataStorage.getMetricsCount() + dataStorage.getUnsentStoragesCount();
        }

        return result;
    }

    void setTutorialStep(int step)
    {
        dataStorages.get(activeUserId).setTutorialStep(step);
    }

    private void createDataStorage(String userId)
    {
        DataStorage newDataStorage = new DataStorage();
        newDataStorage.setUserId(resolveUserId(userId));
        dataStorages.put(userId, newDataStorage);
    }

    private void createMetricsStorage(String userId)
    {
        MetricsStorage newMetricsStorage = new MetricsStorage();
        newMetricsStorage.setUserId(resolveUserId(userId));
        metricsStorages.put(userId, newMetricsStorage);
    }

    /**
     * Fallback chain: the given id, then the advertiser id, then the device id. For "" this yields
     * the advertising id if non-empty, else the device id, which is why storages under the "" key
     * carry a real id.
     */
    private String resolveUserId(String userId)
    {
        if (userId == null || userId.length()==0)
            userId = DeviceUtils.getAdvertiserID();

        if (userId == null || userId.length()==0)
            userId = DeviceUtils.getDeviceId(SDKClient.getInstance().getContext());

        return userId;
    }

    public String getAdvertisingId()
    {
        return advertisingId;
    }

    public String getUdids()
    {
        return udids;
    }

    public void setAdvertisingId(String savedAdvertisingId)
    {
        this.advertisingId = savedAdvertisingId;
    }

    public void setUdids(String savedUdids)
    {
        this.udids = savedUdids;
    }

    /**
     * Used to put back stored storages: a null key becomes "", a missing stored id is filled from
     * the key, and for named users a missing prevUserId becomes the resolved anonymous id. Any
     * existing entry for the key is replaced.
     */
    public void addDataStorage(String userId, DataStorage dataStorage)
    {
        if (userId==null) userId="";
        if (dataStorage.getUserId()==null || dataStorage.getUserId().length()==0)
            dataStorage.setUserId(resolveUserId(userId));
        if (userId.length()>0 && (dataStorage.getPrevUserId()==null || dataStorage.getPrevUserId().length()==0))
            dataStorage.setPrevUserId(resolveUserId(null));
        dataStorages.put(userId, dataStorage);
    }

    /**
     * Same rules as addDataStorage, applied to the metrics map.
     */
    public void addMetricsStorage(String userId, MetricsStorage metricsStorage)
    {
        if (userId==null) userId="";
        if (metricsStorage.getUserId()==null || metricsStorage.getUserId().length()==0)
            metricsStorage.setUserId(resolveUserId(userId));
        if (userId.length()>0 && (metricsStorage.getPrevUserId()==null || metricsStorage.getPrevUserId().length()==0))
            metricsStorage.setPrevUserId(resolveUserId(null));
        metricsStorages.put(userId, metricsStorage);
    }

    /**
     * Set level for user.
     *
     * @param level   Level of user.
     */
    void setCurrentLevel(int level)
    {
        // Storages are created first, because this can run before setActiveUserId. No active user
        // yet is the anonymous "" user, as in getCurrentLevel.
        if(activeUserId == null) activeUserId = "";
        ensureStorages(activeUserId);
        dataStorages.get(activeUserId).setLevel(level);// save level
        metricsStorages.get(activeUserId).setLevel(level, null, false);//set level in storage
        
        
        CoreLog.i("ElteNix", "Set level " + level + " on user '" + activeUserId + "'");
    }

    /**
     * Re-keys both storages, keeping the old stored id as prevUserId, and stamps registration time
     * if it was 0. The active id follows the rename. The UserInfo is queued through addMetric, so
     * it lands in the active user's metrics storage, at the renamed user's level.
     */
    void renameUser(String userId, String newUserId)
    {
        DataStorage oldDataStorage = dataStorages.get(userId);
        MetricsStorage oldMetricsstorage = metricsStorages.get(userId);

        if (oldDataStorage != null)
        {
            dataStorages.remove(userId);
            dataStorages.put(newUserId, oldDataStorage);
            oldDataStorage.setPrevUserId(oldDataStorage.getUserId());
            oldDataStorage.setUserId(newUserId);
            if (oldDataStorage.getRegistrationTime() == 0)
                oldDataStorage.setRegistrationTime(DeviceUtils.getCurrentUnixTime());
        }
        if (oldMetricsstorage != null)
        {
            metricsStorages.remove(userId);
            metricsStorages.put(newUserId, oldMetricsstorage);
            oldMetricsstorage.setPrevUserId(oldMetricsstorage.getUserId());
            oldMetricsstorage.setUserId(newUserId);
        }
        if (userId.equals(activeUserId))
        {
            activeUserId = newUserId;
        }
        if (oldDataStorage != null)
        {
            SDKClient sdkClient = SDKClient.getInstance();
            UserInfo userInfo = new UserInfo(sdkClient.getContext(), newUserId, oldDataStorage.getRegistrationTime());
            
            int level = dataStorages.get(newUserId).getLevel();
            addMetric(userInfo, level);
            sdkClient.sendBufferedEvents();

            CoreLog.i("ElteNix", "User '" + userId + "' renamed to '" + newUserId + "'");
        }
    }

    /**
     * Creates a blank DataStorage on demand without assigning a user id, unlike createDataStorage.
     */
    public DataStorage getDataStorage()
    {
        DataStorage dataStorage = dataStorages.get(activeUserId);
        if (dataStorage == null)
            dataStorages.put(activeUserId, dataStorage = new DataStorage());
        return dataStorage;
    }

    /**
     * Same lazy creation as getDataStorage, for the metrics map.
     */
    private MetricsStorage getMetricsStorage()
    {
        MetricsStorage metricsStorage = metricsStorages.get(activeUserId);
        if (metricsStorage == null)
            metricsStorages.put(activeUserId, metricsStorage = new MetricsStorage());
        return metricsStorage;
    }

    public boolean isNewInstall()
    {
        return newInstall;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("ActiveUserId: ").append(activeUserId);
        for (Map.Entry<String, DataStorage> dataStorage : dataStorages.entrySet())
        {
            sb.append("\n\tDataStorage: ");
            sb.append("\n\t\t").append(dataStorage.getValue().toString());
        }
        return sb.toString();
    }

    /**
     * Returns 0 before any user is set, otherwise the number of data storages, including the
     * anonymous one.
     */
    public int getUserCount()
    {
        return (activeUserId == null) ? 0 : dataStorages.size();
    }

    /**
     * Order matters: the metrics storage is rotated first, the people metric is added to the
     * rotated copy at the current level, and that copy is queued before the whole unsent list is
     * sent.
     */
    public void saveUserData(Context context, NetworkStorage ns)
    {
        if (getStoredCount() > 0)
        {
            DataStorage dataStorage = getDataStorage();
            MetricsStorage savedMetricStorage = copyMetricsStorage();
            PeopleMetric peopleMetric = getDataStorage().getPeople().getPeopleMetric();
            if (peopleMetric != null)
            {
                savedMetricStorage.addMetric(getCurrentLevel(), peopleMetric, dataStorage.getMetricParams());
            }
            dataStorage.addUnsentStorage(savedMetricStorage);

            MetricsSender.send(context, ns, dataStorage.getUnsentStorages());
        }
    }

    /**
     * Appends to the active user's unsent list, to be sent on the next saveUserData.
     */
    void restoreMetricsStorages(ArrayList<MetricsStorage> metricsStorages)
    {
        getDataStorage().addUnsentStorages(metricsStorages);
    }

    /**
     * Resets only the active user's data storage; metrics storages are left as they are.
     */
    public void reset()
    {
        DataStorage dataStorage = dataStorages.get(activeUserId);
        dataStorage.reset();
    }
}
