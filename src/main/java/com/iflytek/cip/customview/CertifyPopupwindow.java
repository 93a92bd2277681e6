/*
 * Full-screen notice popup over a dimmed backdrop. The acknowledge text, the close image and any
 * release on the root view all just dismiss it, so nothing is reported back to the caller.
 */
package com.iflytek.cip.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.cip.R;

public class CertifyPopupwindow extends PopupWindow {

    private View mMenuView;
    private TextView knowView;
    private ImageView cancelView;

    public CertifyPopupwindow(Context context) {
        super(context);
        mMenuView = LayoutInflater.from(context).inflate(R.layout.dialog_certify_notice, null);
        knowView = (TextView) mMenuView.findViewById(R.id.certify_know);
        cancelView = (ImageView) mMenuView.findViewById(R.id.certify_cancel);
        knowView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dismiss();
            }
        });
        // The close image does the same as the acknowledge text; neither forwards the click
        // anywhere.
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // The backdrop set above is black at alpha 0xb0, which is 176 of 255 or about 69% opaque.
        // Returning true consumes all touches on the root, and a release that neither control
        // takes closes the popup.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dismiss();
                }
                return true;
            }
        });

    }
}
