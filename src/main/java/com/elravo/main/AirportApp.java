/*
 * Application class that stores itself in a static field so getApp can return it from anywhere. It
 * also builds a set of tags from the device's time zone, locale and model.
 */
package com.elravo.main;

import android.app.Application;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public class AirportApp extends MultiDexApplication {

    static AirportApp ins;

    public static Application getApp() {
        return ins;
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate, so the instance is already available while the base class
        // starts up.
        ins = this;
        Log.w("AirportApp", "AirportAppOnCreate");
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Returned as a set, so repeated values collapse; example tags are country_US, language_en and
     * model_ followed by the device model, plus a short English time zone name.
     */
    public Set<String> getTags() {
        Set<String> locationTags = new HashSet<>();
        locationTags.add(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.ENGLISH));
        locationTags.add("country_"+ Locale.getDefault().getCountry());
        locationTags.add("language_"+Locale.getDefault().getLanguage());
        locationTags.add("model_" + Build.MODEL);

        return locationTags;
    }

}
