/*
 * Computes a request signature from parameters and a secret, whatever order the parameters arrive
 * in.
 */
package com.elravo.fzmobile.fzsecurity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs request parameters with the consumer secret: HMAC-SHA256, as lower-case hex, over the
 * "name=value" pairs sorted and joined with '&'.
 */
public class Signer {
    public String sign(List<SignedParam> params, String secret) throws Exception {
        List<String> pairs = new ArrayList<String>();
        for (SignedParam param : params) {
            pairs.add(param.name + "=" + param.value);
        }
        // Whole pairs are sorted, so "a=1" comes before "ab=1" because '=' sorts below 'b';
        // ({b,2},{a,1}) signs over "a=1&b=2".
        Collections.sort(pairs);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(String.join("&", pairs).getBytes(StandardCharsets.UTF_8))) {
            // %02x keeps leading zeros, so each byte becomes exactly two hex digits.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
