/*
 * Passes bytes to SdkBase64 and returns its Base64 text.
 */
package com.netease.epay.brick.shareid.crypto;

import com.netease.epay.brick.stface.util.SdkBase64;

public class Base64Encoder {

    public static String encode(byte[] data) {
        return SdkBase64.encode(data);
    }
}
