// Stand-in for the ElteNix analytics SDK: the user's id and registration time.
package com.eltenix.core.data.metrics.simple;

import android.content.Context;

import com.eltenix.core.data.metrics.Metric;

public class UserInfo extends Metric {
    public UserInfo(Context context, String userId, long registrationTime) {
        super("ui");
        put("id", userId).put("registration", registrationTime);
    }
}
