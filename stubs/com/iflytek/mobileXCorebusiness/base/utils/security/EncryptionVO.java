// Stand-in for iFlytek's mobileXCorebusiness security library (EncryptionVO): the encrypted envelope of a
// portal reply, {"data": Base64(AES(JSON))}.
package com.iflytek.mobileXCorebusiness.base.utils.security;

/**
 * 加密报文
 */
public class EncryptionVO {

    // 密文（Base64）
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
