/*
 * DES helper used both to encrypt request bodies and to decrypt responses, with the key rebuilt
 * from the channel config on every call.
 */
package com.obvanix.sdk.channel.platform.tools;

import android.text.TextUtils;
import android.util.Base64;

import com.obvanix.sdk.channel.platform.core.PlatformConfig;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密：请求头带 pdxv=1 时服务端回包为 Base64(DES(json))。
 * 密钥取 common.properties 的 app_secret（没有时用 app_key）前 8 字节。
 */
public class DesUtil {

    private static final String ALGORITHM = "DES/ECB/PKCS5Padding";

    private static SecretKey getKey() throws Exception {
        String keyStr = PlatformConfig.getChannelParam("app_secret");
        if (TextUtils.isEmpty(keyStr)) {
            keyStr = PlatformConfig.getChannelParam("app_key");
        }
        // When both config entries are empty this throws, and encrypt or decrypt pass the
        // exception on to their caller.
        if (TextUtils.isEmpty(keyStr)) {
            throw new Exception("des key is empty");
        }
        // Key bytes are the first 8 UTF-8 bytes of the config value. A shorter value leaves the
        // remaining bytes zero; for example, 5 bytes fill positions 0 to 4.
        byte[] key = new byte[8];
        byte[] src = keyStr.getBytes("UTF-8");
        System.arraycopy(src, 0, key, 0, Math.min(8, src.length));
        return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key));
    }

    public String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, getKey());
        byte[] out = cipher.doFinal(plain.getBytes("UTF-8"));
        // NO_WRAP keeps the Base64 on one line for the request body; decrypt uses DEFAULT, which
        // also accepts line breaks.
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decrypt(String encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, getKey());
        byte[] out = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT));
        return new String(out, "UTF-8");
    }

    /**
     * 解开 pdxv=1 的回包；回包本身已是 json 时原样返回，解不开返回 ""
     */
    public static String getPdxvReceiveString(String receive) {
        if (TextUtils.isEmpty(receive)) {
            return "";
        }
        String trimmed = receive.trim();
        // Text that starts with { or [ after trimming is taken as plain JSON and returned without
        // decryption.
        if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
            return trimmed;
        }
        try {
            return new DesUtil().decrypt(trimmed);
        } catch (Exception e) {
            PlatformLog.e("getPdxvReceiveString decrypt error:" + e.getMessage());
            return "";
        }
    }
}
