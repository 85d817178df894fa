package com.netease.epay.brick.shareid.crypto;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a 16-byte key.
 */
public class SymmetricCipher {

    public static byte[] encrypt(byte[] content, byte[] key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(content);
    }

    /** Encrypts the UTF-8 bytes of the text and returns them in Base64. */
    public static String encrypt(String content, byte[] key) throws GeneralSecurityException {
        return Base64Encoder.encode(encrypt(content.getBytes(Charset.forName("UTF-8")), key));
    }
}
