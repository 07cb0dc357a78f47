package com.braridex.flipbeats.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class contains the Security Utility methods.
 */

public class SecurityUtils {

    public static final String TAG = SecurityUtils.class.getName();

    /**
     * This method encrypt the passed string using the passed key. The
     * encryption will happen in AES/ECB/PKCS5Padding manner and the result is
     * Base64 encoded.
     * 
     * @param input
     * @param key
     * @return {@link String}
     */
    public static String encrypt(final String input, final String key) {
        byte[] crypted = null;
        try {
            final SecretKeySpec skey = new SecretKeySpec(key.getBytes(), "AES");
            final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skey);
            crypted = cipher.doFinal(input.getBytes());
        } catch (final Exception e) {
            String message = "-- encrypt : " + e.getMessage();
            crypted = null;
            throw new IllegalStateException(message, e);
        }
        return new String(Base64.encode(crypted, Base64.DEFAULT));
    }

}
