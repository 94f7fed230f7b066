// Stand-in for the SDK's time-tick receiver: it logs each minute's tick on tag "TimeTick".
package com.vqswesdk.vqswesdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TimeTickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("TimeTick", "tick " + System.currentTimeMillis());
    }
}
