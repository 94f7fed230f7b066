// Stand-in for the ElteNix anti-cheat SDK: checks a store purchase's RSA signature (SHA1withRSA over the purchase JSON) against the app's
// base64 public key. A key or signature that cannot be read fails the check.
package com.eltenix.cheat;

import com.eltenix.cheat.consts.VerifyStatus;
import com.eltenix.cheat.listener.OnVerifyListener;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

public class ElteNixCheat {
    public static void verifyPayment(String purchaseJson, String signature, String base64PublicKey, OnVerifyListener listener) {
        listener.onVerify(isSigned(purchaseJson, signature, base64PublicKey) ? VerifyStatus.Valid : VerifyStatus.Invalid);
    }

    private static boolean isSigned(String purchaseJson, String signature, String base64PublicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(base64PublicKey)));
            Signature check = Signature.getInstance("SHA1withRSA");
            check.initVerify(key);
            check.update(purchaseJson.getBytes(StandardCharsets.UTF_8));
            return check.verify(Base64.getDecoder().decode(signature));
        } catch (Exception e) {
            return false;
        }
    }
}
