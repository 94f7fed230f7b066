/*
 * Compile-time constants for this SDK build; SDK_VERSION_CODE is sent as the sdkVersion parameter
 * of every init request.
 */
package com.elravo.fzmobile;

public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "";
    public static final String PACKAGE_NAME = "com.elravo.fzmobile";
    public static final int SDK_VERSION_CODE = 30308;
    public static final String SDK_VERSION_NAME = "3.3.8";
}
