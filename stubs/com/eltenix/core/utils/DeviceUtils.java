// Stand-in for the ElteNix analytics SDK: the clock and the device's ids.
package com.eltenix.core.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {
    /** The advertising id once known; no advertising-id service answers this stand-in, so it stays null. */
    public static String CurrentAdId;

    /** Seconds since the epoch. */
    public static long getCurrentUnixTime() {
        return System.currentTimeMillis() / 1000;
    }

    public static String getAdvertiserID() {
        return CurrentAdId;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
