// Stand-in for the ElteNix analytics SDK: the SDK's log; information is written only at the Debug level.
package com.eltenix.core.utils.log;

import android.util.Log;

public class CoreLog {
    static LogLevel level = LogLevel.Error;

    public static void setLevel(LogLevel logLevel) {
        level = logLevel;
    }

    public static void i(String tag, String message) {
        if (level == LogLevel.Debug) {
            Log.i(tag, message);
        }
    }
}
