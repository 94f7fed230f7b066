// Stand-in for the ElteNix analytics SDK, in place of its analytics server: each storage sent is logged as JSON on tag "ElteNix", then the sent ones are cleared.
package com.eltenix.core.logic;

import android.content.Context;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

public class MetricsSender {
    public static void send(Context context, NetworkStorage ns, List<MetricsStorage> storages) {
        Iterator<MetricsStorage> pending = storages.iterator();
        while (pending.hasNext()) {
            try {
                Log.i("ElteNix", "send " + ns.getAppKey() + " " + pending.next().toJSON());
                pending.remove();
            } catch (Exception e) {
                Log.e("ElteNix", "send failed", e);
            }
        }
    }
}
