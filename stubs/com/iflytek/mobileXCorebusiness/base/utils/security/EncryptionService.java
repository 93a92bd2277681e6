// Stand-in for iFlytek's mobileXCorebusiness security library (EncryptionService): decrypts a portal reply
// envelope, AES/ECB/PKCS5Padding with a shared 16-byte key, Base64 text (the same scheme as stubs/server).
package com.iflytek.mobileXCorebusiness.base.utils.security;

import android.content.Context;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 报文加解密
 */
public class EncryptionService {

    public static final String KEY = "mobilex-portal-k";

    /**
     * 解密报文
     *
     * @return 明文，失败返回 null
     */
    public static String decrypt(EncryptionVO vo, Context context) {
        if (vo == null || vo.getData() == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
            return new String(cipher.doFinal(Base64.decode(vo.getData(), Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
