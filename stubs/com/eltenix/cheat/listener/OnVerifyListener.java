// Stand-in for the ElteNix anti-cheat SDK: receives the outcome of a payment check.
package com.eltenix.cheat.listener;

import com.eltenix.cheat.consts.VerifyStatus;

public interface OnVerifyListener {
    void onVerify(VerifyStatus status);
}
