package com.elravo.fzmobile.fzudid;

import android.content.Context;
import android.content.SharedPreferences;

import com.elravo.fzmobile.exception.FzudidException;

import java.net.URI;

/**
 * The fzudid that the portal host gave this device, kept per host in preferences.
 */
public class FzudidManager {
    public static boolean supported = true;
    private static final String PREFS = "fzudid";
    private static String fzudid;

    /** Takes up the fzudid saved for this host, or none. */
    public static void load(Context context, URI host) {
        fzudid = prefs(context).getString(host.getAuthority(), null);
    }

    public static String getFzudid() {
        return fzudid;
    }

    public static void setFzudid(Context context, String value, URI host) throws FzudidException {
        if (!prefs(context).edit().putString(host.getAuthority(), value).commit()) {
            throw new FzudidException("fzudid not saved");
        }
        fzudid = value;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
