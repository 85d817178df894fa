/*
 * Hex MD5 helpers, including the AES key derived from session data.
 */
package com.netease.epay.sdk.base.util;

import com.netease.epay.sdk.base.model.CustomerDataBus;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class DigestUtil {
    /**
     * A 16-character AES key made from the bus's session and encoding salt.
     */
    public static String getAesKey(CustomerDataBus bus) {
        // A null field joins the seed as the text null instead of failing.
        String seed = bus == null ? "" : bus.sessionId + bus.encodeFactor;
        // The middle 16 characters of the 32-character hex digest, indexes 8 to 23, become the
        // key: 16 ASCII bytes, which makes a 128-bit AES key.
        return md5(seed.getBytes(StandardCharsets.UTF_8)).substring(8, 24);
    }

    public static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
