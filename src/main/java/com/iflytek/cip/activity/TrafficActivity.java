/*
 * Hosts the bus page in the hybrid web view and vibrates the device when a bus-reminder broadcast
 * arrives. The URL comes from the extra_url extra that launch sets, or else from the url query
 * parameter of a VIEW intent, and is passed through ConfigParser.parseUrl. A receiver registered
 * in onCreate and removed in onDestroy vibrates and calls the page's requestBusLocation with
 * stored bus-line data. Load errors show a non-cancelable dialog.
 */
package com.iflytek.cip.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alarm.daemon.utils.TimeUitl;
import com.iflytek.cip.R;
import com.iflytek.cip.props.SystemBarTintManager;
import com.iflytek.mobilex.hybrid.ConfigParser;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.iflytek.mobilex.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 公交页面.
 * 
 */
public class TrafficActivity extends BaseWebActivity implements Handler.Callback {

	private static final String TAG = TrafficActivity.class.getSimpleName();

	private final static String EXTRA_URL = "extra_url";

	public static final String WAKE_UP_BUS_REMIND = "wake_up_bus_remind";

	private Vibrator mVibrator;

	private BroadcastReceiver mRemindReceiver = null;

	public static void launch(Context context, String url) {
		Intent intent = new Intent(context, TrafficActivity.class);
		intent.putExtra(EXTRA_URL, url);

		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the fallback branch calls requestWindowFeature,
		// which Android only accepts before content is set.
		setStatusBarColor(getStatusBarColor());
		setContentView(R.layout.activity_cross);
		Intent intent = getIntent();
		String url = intent.getStringExtra(EXTRA_URL);
		if (TextUtils.isEmpty(url)) {
			String action = intent.getAction();
			if (Intent.ACTION_VIEW.equals(action)) {
				Uri uri = intent.getData();
				if (uri != null && uri.getQueryParameter("url") != null) {
					try {
						// getQueryParameter already decodes once, and this decodes again, e.g.
						// "?url=a%253Db" gives "a%3Db" and then "a=b".
						url = URLDecoder.decode(uri.getQueryParameter("url"), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// With no usable URL nothing is loaded, but the receiver is still registered.
		if (StringUtils.isNotBlank(url)) {
			loadUrl(ConfigParser.parseUrl(url));
		}

		registBroadcast();
	}

	private void registBroadcast() {
		mRemindReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null && WAKE_UP_BUS_REMIND.equals(intent.getAction())) {
					mVibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
					// Durations are in milliseconds, alternating off and on: wait 100, vibrate
					// 100, wait 100, vibrate 1000. A repeat index of -1 plays the pattern once.
					long[] pattern = { 100, 100, 100, 1000 };
					mVibrator.vibrate(pattern, -1);

					// The stored value is inserted as raw script, so it must be a JS expression
					// such as a JSON object; the default "" yields requestBusLocation().
					String busData = TimeUitl.getString(TrafficActivity.this, "bus_line_info", "");
					System.out.println("wakeUpPage: H5 busData=" + busData);

					mAppView.loadUrl("javascript:requestBusLocation(" + busData + ")");
				}
			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WAKE_UP_BUS_REMIND);

		registerReceiver(mRemindReceiver, intentFilter);
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check and reset stop a second onDestroy from calling unregisterReceiver on a
		// receiver that is no longer registered, which would throw.
		if (mRemindReceiver != null) {
			unregisterReceiver(mRemindReceiver);
			mRemindReceiver = null;
		}
	}

	@Override
	protected ViewGroup buildWebContainer() {

		return (ViewGroup) findViewById(R.id.cross_container);
	}

	@Override
	public void onReceivedError(int errorCode, String description, String failingUrl) {
		// Handle the error
		boolean exit=true;
		// DNS lookup failures pass exit=false and other errors pass exit=true; the dialog built
		// below only dismisses itself whatever exit is.
		if(errorCode == WebViewClient.ERROR_HOST_LOOKUP){	//域名解析失败
			exit=false;
		}
		displayError("Application Error",
				description + " (" + failingUrl + ")", "OK", exit);
	}

	@Override
	public void displayError(final String title, final String message,
			final String button, final boolean exit) {
		runOnUiThread(new Runnable() {
			public void run() {
				// If building or showing the dialog throws, the activity finishes instead.
				try {
					AlertDialog.Builder dlg = new AlertDialog.Builder(
							TrafficActivity.this);
					dlg.setMessage(message);
					dlg.setTitle(title);
					dlg.setCancelable(false);
					dlg.setPositiveButton(button,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					dlg.create();
					dlg.show();
				} catch (Exception e) {
					finish();
				}
			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1001 reloads the page on return, whatever the result code.
		if (1001 == requestCode)
			mAppView.reload();
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setStatusBarColor(int colorId) {
		// Resolves the color resource to an ARGB value; the boxed Integer argument selects the
		// other overload.
		setStatusBarColor(Integer.valueOf(getResources().getColor(colorId)));
	}

	private boolean isSpecPhone() {
		String model = Build.MODEL.trim();
		return "Redmi Note 2".equals(model);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setStatusBarColor(Integer colorId) {
		// Tint is applied only when openStatusBar returns true, the device runs KitKat or later,
		// and it is not one excluded model. With the defaults here the else branch removes the
		// title bar.
		if (openStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isSpecPhone()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintColor(colorId);
			tintManager.setStatusBarTintEnabled(true);
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
	}

	/**
	 * Override hook for subclasses; the default is transparent, and it takes effect only when
	 * openStatusBar returns true.
	 */
	protected int getStatusBarColor() {
		return android.R.color.transparent;
	}

	protected boolean openStatusBar() {
		return false;
	}

	/**
	 * Casts the hybrid view's underlying view, which is assumed to be a WebView.
	 */
	public WebView getWebView() {
		return ((WebView) this.mAppView.getView());
	}
}
