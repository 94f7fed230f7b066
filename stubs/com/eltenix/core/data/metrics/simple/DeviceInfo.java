// Stand-in for the ElteNix analytics SDK: the device's model, system version and locale.
package com.eltenix.core.data.metrics.simple;

import android.content.Context;
import android.os.Build;

import com.eltenix.core.data.metrics.Metric;

public class DeviceInfo extends Metric {
    public DeviceInfo(Context context) {
        super("di");
        put("model", Build.MODEL).put("os", Build.VERSION.RELEASE)
                .put("locale", context.getResources().getConfiguration().locale.toString());
    }
}
