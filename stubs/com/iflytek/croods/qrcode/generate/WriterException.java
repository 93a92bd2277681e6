/*
 * Stands in for com.iflytek.croods.qrcode.generate.WriterException of iFlytek's "croods" QR code library (not
 * served by any registry): the content cannot be encoded as a QR code.
 */
package com.iflytek.croods.qrcode.generate;

public class WriterException extends Exception {

    public WriterException(String message) {
        super(message);
    }
}
