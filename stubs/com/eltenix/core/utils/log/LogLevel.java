// Stand-in for the ElteNix analytics SDK: how much the SDK logs.
package com.eltenix.core.utils.log;

public enum LogLevel {
    Debug, Error
}
