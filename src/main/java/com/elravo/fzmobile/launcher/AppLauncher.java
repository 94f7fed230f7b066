package com.elravo.fzmobile.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;

public class AppLauncher {

    private AppLauncher() {
    }

    /**
     * Only packages with a launcher activity count, so an installed package without one returns
     * false.
     */
    public static boolean isPackageInstalled(Context ctx, String pkg) {
        boolean installed = false;
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pm = ctx.getPackageManager();
        List<ResolveInfo> packs = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo pi : packs) {
            if (pi.activityInfo.packageName.equals(pkg)) {
                installed = true;
                break;
            }
        }
        return installed;
    }

    /**
     * ************************************************************************************************
     * Open application screen.
     *
     * @param context Application context
     * @param pkg     Package name
     * @return Launch result
     */
    public static boolean launchApp(Context context, String pkg) {
        boolean launched;
        PackageManager manager = context.getPackageManager();
        // Null when the package is missing or has no launch activity; then nothing is started and
        // false is returned.
        Intent intent = manager.getLaunchIntentForPackage(pkg);
        if (intent != null) {
            context.startActivity(intent);
            launched = true;
        } else {
            launched = false;
        }
        return launched;
    }

    /**
     * ************************************************************************************************
     * Open url (web page, appstore app page).
     *
     * @param context Application context
     * @param url     Application url
     * @return Open url result
     */
    public static boolean openUrl(Context context, String url) {
        // A null or empty url returns false. Any other string is parsed and started as given, in a
        // new task so that an application context can start it; false when no app handles it.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                return false;
            }
            return true;
        }
        return false;
    }

    /** The packages with a launcher activity, the same set that isPackageInstalled counts. */
    public static JSONArray getInstalledPackages(Context context) {
        JSONArray packages = new JSONArray();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo pi : context.getPackageManager().queryIntentActivities(intent, 0)) {
            packages.put(pi.activityInfo.packageName);
        }
        return packages;
    }
}
