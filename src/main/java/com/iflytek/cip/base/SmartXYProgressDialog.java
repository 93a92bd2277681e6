/*
 * Wraps a Dialog that shows a loading layout with one text line and an image, and starts out
 * non-cancelable. show starts the image's frame animation when its background is an
 * AnimationDrawable, and dismiss stops it before closing, so the two calls should be paired.
 * isShow reports whether the dialog is currently on screen.
 */
package com.iflytek.cip.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.cip.R;

/**
 * 系统网络请求加载框
 * @ClassName: SmartXYProgressDialog
 *
 */
public class SmartXYProgressDialog {
	private Dialog dialog;
	private TextView textView;
	private ImageView progressbar;
	private Context mContext;

	public SmartXYProgressDialog(Context context, String content) {
		this.mContext=context;
		dialog = new Dialog(context,R.style.CustomProgressDialog);
		// setCancelable is the only way to let the back key close it, and nothing turns that off
		// again.
		dialog.setCancelable(false);
		View view = LayoutInflater.from(context).inflate(R.layout.loading_progress_wh, null);
		textView = (TextView)view.findViewById(R.id.progressDialog_text);
		progressbar = (ImageView)view.findViewById(R.id.progressbar);
		textView.setText(content);
		dialog.setContentView(view);
	}

	/**
	 * 设置提示文字
	 * @param contentTip
	 */
	public void setContentTip(String contentTip) {
		textView.setText(contentTip);
	}

	/**
	 * 设置返回键是否取消->这个设置请在show之前进行
	 */
	public void setCancelable() {
		if (dialog != null) {
			dialog.setCancelable(true);
		}
	}

	/**
	 * 显示Progress
	 */
	public void show() {
		if (dialog != null) {
			dialog.show();
			if (progressbar.getBackground() instanceof AnimationDrawable) {
				AnimationDrawable ad = (AnimationDrawable) progressbar.getBackground();
				ad.start();
			}
		}
	}

	/**
	 * 取消Progress
	 */
	public void dismiss() {
		// Does nothing when the dialog is not showing, so repeated dismiss calls are harmless.
		if (dialog != null && dialog.isShowing()) {
			if (progressbar.getBackground() instanceof AnimationDrawable) {
				AnimationDrawable ad = (AnimationDrawable) progressbar.getBackground();
				ad.stop();
			}
			// Any exception thrown while closing the window is printed and swallowed instead of
			// reaching the caller.
			try{
				dialog.dismiss();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
     
     /**
      * 判断是否显示
      * @return
      */
     public boolean isShow() {
          if (dialog != null) {
               return dialog.isShowing();
          }
          return false;
     }
}
