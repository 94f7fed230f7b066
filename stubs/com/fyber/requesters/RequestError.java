// Stand-in for the Fyber rewarded-video SDK (an ad service): why a request failed.
package com.fyber.requesters;

public enum RequestError {
    SDK_NOT_STARTED
}
