/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding under a constant key, for
 * account details kept on the device. encode returns Base64 text without line breaks; decode
 * reverses it. decode hands back any input that is not valid ciphertext, so fields saved in plain
 * text can be read through the same call.
 */
package com.iflytek.cip.util;

import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密（本地存储的账号信息）
 */
public class AESEncryptorUtils {

    /**
     * Used by both encode and decode; changing it leaves every value encrypted earlier unreadable.
     */
    private static final String KEY = "iflytek_cip_2017";

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * 加密，结果为Base64文本；空值原样返回
     */
    public static String encode(String content) throws Exception {
        // Null and empty strings come back unchanged instead of being encrypted.
        if (content == null || content.length() == 0) {
            return content;
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
        return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * 解密；空值和非密文（未加密保存的字段，如服务端下发的地址）原样返回
     */
    public static String decode(String content) throws Exception {
        if (content == null || content.length() == 0) {
            return content;
        }
        // Cipher setup sits outside the try, so a failure there reaches the caller as an exception
        // rather than returning the input.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
        try {
            // Text that is not Base64 (a URL containing ':' for example) raises
            // IllegalArgumentException, and Base64 that is not valid ciphertext raises
            // GeneralSecurityException, such as bad padding; both cases return the input
            // unchanged.
            return new String(cipher.doFinal(Base64.decode(content, Base64.NO_WRAP)), "UTF-8");
        } catch (IllegalArgumentException e) {
            return content;
        } catch (GeneralSecurityException e) {
            return content;
        }
    }
}
