package com.braberel.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Opens the pay payloads the server sends encrypted: AES/CBC/PKCS5Padding with the app's pay key and
 * IV, Base64 text in, UTF-8 text out.
 */
public class AESOperator {
    private static final String KEY = "uamaPayKey201806";
    private static final String IV = "0392039203920300";

    private static final AESOperator instance = new AESOperator();

    public static AESOperator getInstance() {
        return instance;
    }

    /** The plain text, or "" where the text is missing or not the server's ciphertext. */
    public String decrypt(String encrypted) {
        if (encrypted == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            byte[] plain = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
