// Stand-in for the Fyber rewarded-video SDK (an ad service): the ad formats.
package com.fyber.ads;

public enum AdFormat {
    REWARDED_VIDEO
}
