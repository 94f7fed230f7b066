// Stand-in for the Facebook SDK: its version.
package com.facebook;

public class FacebookSdk {
    public static String getSdkVersion() {
        return "4.42.0";
    }
}
