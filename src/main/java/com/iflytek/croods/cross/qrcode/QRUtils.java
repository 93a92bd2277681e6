/*
 * Encodes content into a boolean module matrix with QRCodeEncoder, then paints a size×size ARGB
 * bitmap. Dark modules are black and all other pixels white, enlarged by a whole-number scale and
 * centred.
 */
package com.iflytek.croods.cross.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.iflytek.croods.qrcode.generate.QRCodeEncoder;
import com.iflytek.croods.qrcode.generate.WriterException;

/**
 * 二维码图片生成。
 */
public class QRUtils {

    /**
     * 生成边长为 size 像素的二维码图片（白底黑码，四周留白）。
     *
     * @throws WriterException 内容无法编码，或 size 小于二维码的模块数
     */
    public static Bitmap encodeToQRWidth(String content, int size) throws WriterException {
        boolean[][] matrix = QRCodeEncoder.encode(content);
        int n = matrix.length;
        if (size < n) {
            throw new WriterException("size " + size + " is less than " + n);
        }
        // Leaves room for 4 modules of margin on each side: n = 25 and size = 300 give scale 300 /
        // 33 = 9, a 225 px code and offset 37. When size is below n + 8, scale falls back to 1 and
        // the margin shrinks.
        int scale = Math.max(1, size / (n + 8));
        int offset = (size - n * scale) / 2;
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int mx = x - offset;
                int my = y - offset;
                boolean dark = mx >= 0 && my >= 0 && mx < n * scale && my < n * scale
                        && matrix[my / scale][mx / scale];
                pixels[y * size + x] = dark ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }
}
