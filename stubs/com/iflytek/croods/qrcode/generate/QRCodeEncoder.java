/*
 * Stands in for the encoder of iFlytek's "croods" QR code library (not served by any registry): encodes text as a
 * QR code (UTF-8, error correction level M) through ZXing core's encoder.
 */
package com.iflytek.croods.qrcode.generate;

import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeEncoder {

    /**
     * The QR code of content: modules[y][x], true = dark (no quiet zone).
     */
    public static boolean[][] encode(String content) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        ByteMatrix matrix;
        try {
            matrix = Encoder.encode(content, ErrorCorrectionLevel.M, hints).getMatrix();
        } catch (com.google.zxing.WriterException e) {
            throw new WriterException(e.getMessage());
        }
        boolean[][] modules = new boolean[matrix.getHeight()][matrix.getWidth()];
        for (int y = 0; y < modules.length; y++) {
            for (int x = 0; x < modules[y].length; x++) {
                modules[y][x] = matrix.get(x, y) == 1;
            }
        }
        return modules;
    }
}
