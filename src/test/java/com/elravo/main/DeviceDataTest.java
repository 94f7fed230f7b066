/*
 * Checks the device and player data helpers on a freshly started game: the id, token and country
 * getters, the advertising id fetched through a fake binder, the tag set, player prefs and crash
 * tagging, Unity exceptions turned into crash reports, and the storage paths and checks in
 * SaveHelper.
 */
package com.elravo.main;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Parcel;
import android.provider.Settings;

import com.elravo.main.fabric.CrashlyticsHelper;
import com.elravo.main.tools.DeviceInfo;
import com.elravo.main.tools.PlayerInfo;
import com.elravo.main.tools.SaveHelper;

import java.io.File;
import java.util.Set;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceDataTest {

    @Test
    public void deviceIdsTokenAndCountry() throws Exception {
        Activity activity = Game.start();
        assertEquals(Game.ANDROID_ID, DeviceInfo.getAndroidID());
        // A device answers System's android_id from Secure; Robolectric keeps the two tables apart.
        Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, Game.ANDROID_ID);
        // Read only after System has been given the id, as the comment above explains.
        assertEquals(Game.ANDROID_ID, DeviceInfo.getUDID());
        assertEquals(activity.getSystemService(android.net.wifi.WifiManager.class).getConnectionInfo().getMacAddress(), DeviceInfo.getMAC());
        // A null token must read back as an empty string.
        DeviceInfo.setGcmToken(null);
        assertEquals("", DeviceInfo.getGcmToken());
        // Robolectric's default locale is en-US.
        assertEquals("US", DeviceInfo.getCountryCode());

        // The same action and package that AdvertisingIdClient binds, so its bind gets the binder
        // below.
        Intent service = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(service,
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        // Throws unless the request begins with the interface token that readId
                        // writes.
                        data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                        reply.writeNoException();
                        // Transaction 1 returns the id; any other code gets "?", so the assertion
                        // at the end would fail.
                        reply.writeString(code == 1 ? "38400000-8cf0-11bd-b23e-10b96e40000d" : "?");
                        return true;
                    }
                });
        // Still empty right after start, because the binder call runs on a worker thread and its
        // result is posted to the main thread.
        assertEquals("", DeviceInfo.getAdvertisingId());
        // Up to 200 rounds of running main-thread work and sleeping 10 ms, until the id shows up.
        for (int i = 0; i < 200 && DeviceInfo.getAdvertisingId().isEmpty(); i++) {
            Game.idle();
            Thread.sleep(10);
        }
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", DeviceInfo.getAdvertisingId());
    }

    @Test
    public void tagsNameTimeZoneCountryLanguageAndModel() {
        Game.start();
        Set<String> tags = ((AirportApp) AirportApp.getApp()).getTags();
        assertTrue(tags.contains("country_US"));
        assertTrue(tags.contains("language_en"));
        assertTrue(tags.contains("model_" + Build.MODEL));
        // Exactly four tags: country, language, model, and the time zone named in the test.
        assertEquals(4, tags.size());
    }

    @Test
    public void playerDataIsKeptAndTagsCrashReports() {
        Activity activity = Game.start();
        PlayerInfo.setUserId("player-7");
        PlayerInfo.setPromocode("PROMO1");
        assertEquals("player-7", PlayerInfo.getUserId());
        assertEquals("PROMO1", PlayerInfo.getPromocode());
        CrashlyticsHelper.logException(new IllegalStateException("boom"));
        // The crash log must carry the user id with the promo code in parentheses.
        assertTrue(Game.logged("Crashlytics", "player-7 (PROMO1)"));

        PlayerInfo.setPrefsValue(activity, "sound", true);
        assertTrue(PlayerInfo.hasPrefsKey(activity, "sound"));
        assertTrue(PlayerInfo.getPrefsValue(activity, "sound"));
        // A key stored as a boolean reads as "" through the string getter, while a missing key
        // gives the default.
        assertEquals("", PlayerInfo.getPrefsValue(activity, "sound", "on"));
        assertEquals("on", PlayerInfo.getPrefsValue(activity, "music", "on"));
        PlayerInfo.removePrefsKey(activity, "sound");
        assertFalse(PlayerInfo.hasPrefsKey(activity, "sound"));
    }

    @Test
    public void unityExceptionsBecomeCrashReports() {
        Game.start();
        CrashlyticsHelper.logUnityException("{\"name\":\"NullReferenceException\",\"trace\":[\"Plane.Land\",\"Runway.Update\"]}");
        // The Unity name becomes the message and each trace entry a stack frame, so index 1 is
        // "Runway.Update".
        Throwable report = last("Crashlytics");
        assertEquals("NullReferenceException", report.getMessage());
        assertEquals("Runway.Update", report.getStackTrace()[1].getMethodName());

        // Truncated JSON must log the JSONException itself as the crash report.
        CrashlyticsHelper.logUnityException("{\"name\":");
        assertTrue(last("Crashlytics") instanceof JSONException);
    }

    @Test
    public void storageChecksPathsAndSpace() throws Exception {
        Activity activity = Game.start();
        assertFalse(SaveHelper.existInternal("profile.dat"));
        assertTrue(new File(activity.getFilesDir(), "profile.dat").createNewFile());
        assertTrue(SaveHelper.existInternal("profile.dat"));
        assertTrue(new File(activity.getExternalFilesDir(null), "cache.dat").createNewFile());
        assertTrue(SaveHelper.existExternal("cache.dat"));
        assertEquals(activity.getFilesDir().getAbsolutePath(), SaveHelper.getInternal());
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), SaveHelper.getExternal());
        assertTrue(SaveHelper.canWrite(SaveHelper.getInternal()));
        assertTrue(SaveHelper.canWriteExternal());
        assertTrue(SaveHelper.getLocalSpace() > 0);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(SaveHelper.isExternalStorageWritable());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(SaveHelper.isExternalStorageWritable());

        // Here the screenshot folder cannot be created, which must show up as this log line.
        SaveHelper.saveScreenshot(new byte[]{1, 2, 3});
        assertTrue(Game.logged(SaveHelper.class.getName(), "saveScreenshot directory not created"));
    }

    /**
     * The throwable of the most recent log item under the tag; an empty log makes get(-1) throw.
     */
    private static Throwable last(String tag) {
        java.util.List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
        return items.get(items.size() - 1).throwable;
    }
}
