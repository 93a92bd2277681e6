/*
 * Stands in for com.iflytek.croods.qrcode.activity.ZbarActivity of iFlytek's "croods" QR code library (not served
 * by any registry): the camera scan screen. The camera is a device part: this stand-in shows the scan screen's title
 * and prompt and answers RESULT_CANCELED when the user leaves it. When the system property "croods.qrcode.picture"
 * names a picture file (what the camera would see), it reads the code in it with ZXing core's reader and answers
 * RESULT_OK with the decoded text as the String extra "result" (no extra when the picture holds no readable code).
 */
package com.iflytek.croods.qrcode.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class ZbarActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView title = new TextView(this);
        title.setText("扫一扫");
        TextView prompt = new TextView(this);
        prompt.setText("将二维码放入框内，即可自动扫描");
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        root.addView(title);
        root.addView(prompt);
        root.addView(cancel);
        setContentView(root);
        setResult(RESULT_CANCELED);
        String picture = System.getProperty("croods.qrcode.picture");
        if (picture != null) {
            setResult(RESULT_OK, new Intent().putExtra("result", decode(picture)));
            finish();
        }
    }

    /** The text of the QR code in the picture file, or null. */
    private static String decode(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
