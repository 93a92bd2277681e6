/*
 * Wraps a non-cancelable Dialog that shows an animated loading image above a line of text. The
 * three constructors build the same view and differ only in how the back key is handled: run a
 * registered callback and close, close and finish a given activity, or just close. setCancelable
 * and setClickBack change fields that the listeners read at key time, so they take effect even
 * when called after construction.
 */
package com.iflytek.uaac.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.mobilex.utils.StringUtils;
import com.iflytek.uaac.R;

/**
 * 自定义加载对话框
 */

public class LoadingDialog {

    private Dialog dialog;
    private Context mContext;
    private TextView textView;
    /**
     * Callback run before dismissal on back in the first constructor; while it is null, back does
     * nothing there.
     */
    private cancelDialogByBack cancelByBack;

    /**
     * 默认可以通过回退关闭dialog
     */
    private boolean canCancelable = true;

    public LoadingDialog(Context context, String title) {
        mContext = context;
        dialog = new Dialog(context, R.style.CustomProgressDialog);
        // Turning off the dialog's own cancel keeps back presses and outside touches from closing
        // it, so the key listener set below is the only way back can close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        View mView = inflater.inflate(R.layout.dialog_loading, null);
        ImageView imageView= (ImageView) mView.findViewById(R.id.loading_img);
        imageView.setBackgroundResource(R.drawable.anim_loading);
        // The cast requires the anim_loading drawable set just above to be an animation list;
        // start begins its frame cycle.
        AnimationDrawable animDraw=(AnimationDrawable)imageView.getBackground();
        animDraw.start();
        textView = (TextView) mView.findViewById(R.id.progressDialog_text);
        textView.setText(title);
        dialog.setContentView(mView);
        //点击返回键关闭
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (canCancelable && cancelByBack != null) {
                        cancelByBack.onClickBack();
                        dismiss();
                    }
                }
                // Returning false leaves the key unconsumed for the dialog's default handling.
                return false;
            }
        });
    }
    /**
     * Variant tied to an activity: back closes the dialog and finishes that activity, ignoring
     * canCancelable and the callback.
     */
    public LoadingDialog(Context context, String title, final Activity activity) {
        mContext = context;
        dialog = new Dialog(context, R.style.CustomProgressDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        View mView = inflater.inflate(R.layout.dialog_loading, null);
        ImageView imageView= (ImageView) mView.findViewById(R.id.loading_img);
        imageView.setBackgroundResource(R.drawable.anim_loading);
        AnimationDrawable animDraw=(AnimationDrawable)imageView.getBackground();
        animDraw.start();
        textView = (TextView) mView.findViewById(R.id.progressDialog_text);
        textView.setText(title);
        dialog.setContentView(mView);
        //点击返回键关闭并结束页面
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // There is no ACTION_DOWN check here, so both the press and the release of back
                // reach this branch.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    activity.finish();
                }
                return false;
            }
        });
    }

    /**
     * Variant whose back key only closes the dialog, and only while canCancelable is true.
     */
    public LoadingDialog(Context context, String title, String actFlag) {
        mContext = context;
        dialog = new Dialog(context, R.style.CustomProgressDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        View mView = inflater.inflate(R.layout.dialog_loading, null);
        ImageView imageView= (ImageView) mView.findViewById(R.id.loading_img);
        imageView.setBackgroundResource(R.drawable.anim_loading);
        AnimationDrawable animDraw=(AnimationDrawable)imageView.getBackground();
        animDraw.start();
        textView = (TextView) mView.findViewById(R.id.progressDialog_text);
        textView.setText(title);
        dialog.setContentView(mView);
        //点击返回键关闭
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (canCancelable) {
                        dismiss();
                    }
                }
                return false;
            }
        });
    }

    public void show() {
        if (dialog != null)
            dialog.show();
    }

    public void dismiss() {
        // Checking isShowing lets callers dismiss more than once without effect when the dialog is
        // already closed.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * 设置加载文字
     * @param title
     */
    public LoadingDialog setText(String title){
        // A blank or null title keeps the current text, and the call still returns this for
        // chaining.
        if(StringUtils.isNotBlank(title)) {
            textView.setText(title);
        }
        return this;
    }

    public boolean isShow(){
        return dialog != null ? dialog.isShowing() : false;
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener){
        dialog.setOnDismissListener(listener);
    }
    /**
     * Only changes the flag that the first and third constructors' listeners read; the underlying
     * Dialog stays non-cancelable.
     */
    public void setCancelable(boolean cancelable){
        canCancelable = cancelable;
    }

    public void setClickBack(cancelDialogByBack clickBack) {
        this.cancelByBack = clickBack;
    }
    public interface cancelDialogByBack {
        public void onClickBack();
    }

}
