/*
 * Stands in for com.iflytek.croods.qrcode.activity.ZbarActivity of iFlytek's "croods" QR code library (not served
 * by any registry): the camera scan screen. The camera decoder is a device part: this stand-in shows the scan
 * screen's title and prompt and answers RESULT_CANCELED when the user leaves it (a decoded text would come back as
 * RESULT_OK with the String extra "result").
 */
package com.iflytek.croods.qrcode.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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
    }
}
