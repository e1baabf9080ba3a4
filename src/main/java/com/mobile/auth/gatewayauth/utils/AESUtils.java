/*
 * Decrypts Base64 ciphertext with AES, using the UTF-8 bytes of the given key. Every failure is
 * logged and turned into a null result.
 */
package com.mobile.auth.gatewayauth.utils;

import android.util.Base64;

import com.mobile.auth.gatewayauth.ExceptionProcessor;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 解密：服务端下发的运营商接入信息为 AES/ECB/PKCS5Padding 加密后的 Base64 串，密钥为传入的 key
 */
public class AESUtils {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * @return 明文；数据或密钥不对时返回 null
     */
    public static String decrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The key's UTF-8 length must be a valid AES key size of 16, 24 or 32 bytes, or init
            // throws. A null key or null data also throws, and each case ends in null.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Throwable t) {
            ExceptionProcessor.processException(t);
            return null;
        }
    }
}
