/*
 * Static getters for the device facts the portal login reports; the ids come from DeviceInfo, the
 * model and OS release from Build, and the fzudid from FzudidManager.
 */
package com.elravo.fzmobile.launcher;

import android.content.Context;
import android.os.Build;

import com.elravo.fzmobile.fzudid.FzudidManager;
import com.elravo.main.tools.DeviceInfo;

import java.util.Locale;

/**
 * What the portal login tells the host of the device. The ids are the game's own DeviceInfo's.
 */
public class DeviceInfo2 {
    public static String getAdvertId(Context context) {
        return DeviceInfo.getAdvertisingId();
    }

    public static String getAndroidId(Context context) {
        return DeviceInfo.getAndroidID();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Joins language and country with an underscore, such as "en_US", where getLanguage gives only
     * "en".
     */
    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getFzudid() {
        return FzudidManager.getFzudid();
    }
}
