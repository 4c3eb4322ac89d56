/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, the key being the UTF-8
 * bytes of the given string. Ciphertext goes out, and must come back in, as Base64 text.
 */
package com.syrevan.asiandrama.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a 16-character key, written as Base64 text so that SecureStorage's line joining gives
 * it back.
 */
public class CryptoHelper {

    public static String encrypt(String content, String key) throws Exception {
        byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(content.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public static String decrypt(String content, String key) throws Exception {
        byte[] bytes = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(content, Base64.DEFAULT));
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key must come to 16, 24 or 32 bytes, or init throws. A 16-character ASCII key gives
        // 16 bytes, which is AES-128.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
