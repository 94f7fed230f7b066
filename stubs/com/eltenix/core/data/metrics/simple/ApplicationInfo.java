// Stand-in for the ElteNix analytics SDK: the app's package and version.
package com.eltenix.core.data.metrics.simple;

import android.content.Context;

import com.eltenix.core.data.metrics.Metric;

public class ApplicationInfo extends Metric {
    public ApplicationInfo(Context context) {
        super("ai");
        put("package", context.getPackageName());
        try {
            put("version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            put("version", "");
        }
    }
}
