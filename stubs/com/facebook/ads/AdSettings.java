// Stand-in for Facebook Audience Network (an ad service): the devices that get test ads, by the md5 of their Android id.
package com.facebook.ads;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

public class AdSettings {
    private static final Set<String> testDevices = new HashSet<String>();

    public static void addTestDevice(String deviceHash) {
        testDevices.add(deviceHash);
    }

    public static boolean isTestMode(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            byte[] md5 = MessageDigest.getInstance("MD5").digest(String.valueOf(id).getBytes("UTF-8"));
            return testDevices.contains(String.format("%032x", new BigInteger(1, md5)));
        } catch (Exception e) {
            return false;
        }
    }
}
