// Stand-in for the ElteNix anti-cheat SDK: the outcome of a payment check.
package com.eltenix.cheat.consts;

public enum VerifyStatus {
    Valid, Invalid
}
