/*
 * Computes the SHA-1 digest of a string's UTF-8 bytes and writes it as 40 lower-case hex
 * characters.
 */
package com.belvabex.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests for signing requests.
 */
public class SecureUtils {

    /**
     * SHA-1 of the text, as lower-case hex.
     */
    public static String getSHA(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps the leading zero, so the byte 0x0a gives "0a" and each of the 20
                // bytes gives exactly two characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
