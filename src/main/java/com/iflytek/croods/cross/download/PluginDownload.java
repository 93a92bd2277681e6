/*
 * Exposes file downloading to a hybrid WebView through the actions "start", "download", "listener"
 * and "cancel", which execute dispatches to private methods. At most one FileDownloader is held in
 * mDownloader. "start" and "download" refuse while it is alive, "listener" hands the running
 * downloader a new callback, and "cancel" and onDestroy cancel it and drop the reference. "start"
 * uses a non-combined MyDownloadCallback that signals success when the download starts, while
 * "download" and "listener" use combined mode, where only progress, success, fail and cancel
 * events reach the page. The download directory is read once in pluginInitialize, and a static
 * block registers messages for this module's SysCode results.
 */
package com.iflytek.croods.cross.download;

import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.PluginResult;
import com.iflytek.mobilex.hybrid.Result;
import com.iflytek.mobilex.hybrid.constants.CrossConstants;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.mobilex.utils.JsonUtil;
import com.iflytek.mobilex.utils.NetworkUtils;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginDownload extends AbsPlugin {
	private static final String PLUGIN_NAME = "DownloadPlugin";// 插件名称

	private static final String PARAM_URL = "url";

	private static final String PREFER_KEY_NAME = "cc_download_dir"; /** 存储客户配置目录的key值。*/

	/**
	 * Only start and listenDownloading assign this field; download passes its context directly to
	 * the callback and leaves this field unchanged.
	 */
	private CallbackContext mCachedCallback; /** 用于控制WebView回调；最后一次调用start()或listener的回调对象。*/

	private FileDownloader mDownloader; /** 下载器实例对象。*/

	private String mDownloadDir; /** 下载目录。*/

	static {
		// Registered in a static initializer, so the messages exist before any instance can report
		// these codes; only the URL message takes a %s argument.
		Result.add(SysCode.URL_UNAVAILABLE,
				new Result.ResultMessage("croods_url_unavailable",
						"url %s unavailable"));
		Result.add(SysCode.DOWNLOAD_DIR_UNAVAILABLE,
				new Result.ResultMessage("croods_download_dir_unavailable",
						"download dir unavailable"));
		Result.add(SysCode.DUPLICATE_DOWNLOAD_TASK,
				new Result.ResultMessage("croods_duplicate_download_task",
						"duplicate download task"));
		Result.add(SysCode.DOWNLOAD_FAIL, new Result.ResultMessage(
				"croods_download_fail", "download fail"));
		Result.add(SysCode.DOWNLOAD_LISTEN_FOR_NOTHING,
				new Result.ResultMessage(
						"croods_download_listen_for_nothing",
						"listen without any download task"));
		Result.add(SysCode.DOWNLOAD_HAS_STOPPED, new Result.ResultMessage(
				"croods_download_has_stopped", "download has stopped"));
	}

	@Override
	protected void pluginInitialize() {
		// Resolved once, so a preference changed later is not seen by this instance.
		mDownloadDir = getDownloadDir();// 获取下载路径
	}

	@Override
	public boolean execute(String action, String paramsJson,
			CallbackContext callbackContext) throws JSONException {
		// Any action name other than the four below makes execute return false.
		boolean isValidAction = true;
		if ("start".equals(action)) {
			start(callbackContext, paramsJson);
		} else if ("listener".equals(action)) {
			listenDownloading(callbackContext);
		} else if ("cancel".equals(action)) {
			cancel(callbackContext);
		} else if ("download".equals(action)) {
			download(callbackContext, paramsJson);
		} else {
			isValidAction = false;
		}
		return isValidAction;
	}

	/**
	 * Has the same checks as start, in the same order, but uses a combined callback and does not
	 * cache the context.
	 */
	private void download(CallbackContext callbackContext, String paramsJson)
			throws JSONException {
		// Runs before the JSON is parsed, so a network model of 0 yields result 70002 even for
		// malformed params.
		if (NetworkUtils.getNetworkModel(activityInterface.getActivity()) == 0) {
			callbackContext.result(70002);
			return;
		}

		// A finished downloader (isAlive false) does not block a new task; it is simply replaced
		// below.
		if (mDownloader != null && mDownloader.isAlive()) {
			// 存在正在下载的任务。
			callbackContext.result(SysCode.DUPLICATE_DOWNLOAD_TASK);
			return;
		}

		UnicLog.i(PLUGIN_NAME, "rawArgs=" + paramsJson);

		// Malformed JSON throws JSONException, which propagates out of execute.
		JSONObject jsonObj = new JSONObject(paramsJson);
		// isNull is true both for a missing key and for an explicit JSON null; either case reports
		// 20004 with the parameter name "url".
		if (jsonObj.isNull(PARAM_URL)) {
			callbackContext.result(20004, PARAM_URL);
			return;
		}
		String url = jsonObj.getString(PARAM_URL);
		mDownloader = new FileDownloader(url, mDownloadDir,
				new MyDownloadCallback(callbackContext, true));

		mDownloader.execute();// 执行下载
	}

	private void start(CallbackContext callbackContext, String paramsJson)
			throws JSONException {		
		if (NetworkUtils.getNetworkModel(activityInterface.getActivity()) == 0) {
			callbackContext.result(70002);
			return;
		}
		if (mDownloader != null && mDownloader.isAlive()) {
			// 存在正在下载的任务。
			callbackContext.result(SysCode.DUPLICATE_DOWNLOAD_TASK);
			return;
		}

		UnicLog.i(PLUGIN_NAME, "rawArgs=" + paramsJson);

		JSONObject jsonObj = new JSONObject(paramsJson);
		if (jsonObj.isNull(PARAM_URL)) {
			// url不存在。
			callbackContext.result(20004, PARAM_URL);
			return;
		}
		// Cached only after every check passes, so a rejected start keeps the previously cached
		// context.
		mCachedCallback = callbackContext;

		String url = jsonObj.getString(PARAM_URL);
		mDownloader = new FileDownloader(url, mDownloadDir,
				new MyDownloadCallback(mCachedCallback, false));

		mDownloader.execute();// 执行下载
	}

	/**
	 * Gives the running downloader a new combined callback bound to the caller's context, so later
	 * events go to that page callback.
	 */
	private void listenDownloading(CallbackContext callbackContext) {
		if (mDownloader == null || !mDownloader.isAlive()) {
			// 不存在正在下载的任务。
			callbackContext.result(SysCode.DOWNLOAD_LISTEN_FOR_NOTHING);
			return;
		}

		mCachedCallback = callbackContext;
		mDownloader.setCallback(new MyDownloadCallback(mCachedCallback, true));
	}

	private void cancel(CallbackContext callbackContext) {
		if (mDownloader == null || !mDownloader.isAlive()) {
			// 没有正在下载的任务。
			callbackContext.result(SysCode.DOWNLOAD_HAS_STOPPED);
			return;
		}

		// Clearing the reference lets start or download begin a new task at once, without waiting
		// for the old downloader to stop being alive.
		mDownloader.cancel();
		mDownloader = null;

		callbackContext.success();
	}

	/**
	 * A missing preference gives DEFAULT_DOWNLOAD_DIR, a value beginning with the file separator
	 * is used as is, and any other value is appended to CrossConstants.SDCARD_DIR. For example
	 * "/data/dl" stays unchanged, while "dl" becomes SDCARD_DIR + "dl".
	 */
	private String getDownloadDir() {
		String downloadDir = mPreferences.getString(PREFER_KEY_NAME, null);
		if (downloadDir == null) {
			return SysCode.DEFAULT_DOWNLOAD_DIR;
		} else {
			if (!downloadDir.startsWith(File.separator)) {
				downloadDir = CrossConstants.SDCARD_DIR + downloadDir;
			}
			return downloadDir;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cancels whether or not the download is still alive.
		if (mDownloader != null) {
			mDownloader.cancel();
			mDownloader = null;
		}
	}

	/**
	 * 文件下载回调。
	 */
	private static class MyDownloadCallback implements DownloadCallback {

		/**
		 * Held weakly, so every event first calls get() and is silently dropped if the context has
		 * been collected.
		 */
		private WeakReference<CallbackContext> mCallbackContext;

		/**
		 * When true, the start event sends nothing; the other events behave the same in both
		 * modes.
		 */
		private boolean mIsCombined;

		public MyDownloadCallback(CallbackContext callbackContext,
				boolean isCombined) {
			mCallbackContext = new WeakReference<CallbackContext>(
					callbackContext);
			mIsCombined = isCombined;
		}

		@Override
		public void start() {
			CallbackContext callbackContext = mCallbackContext.get();
			if (callbackContext != null && !mIsCombined) {
				callbackContext.success();
			}
		}

		@Override
		public void progress(DownloadResponse response) {
			CallbackContext callbackContext = mCallbackContext.get();
			if (callbackContext != null) {
				// Code 10000 carries the response as JSON; keepCallback true keeps the page
				// callback open for further progress events.
				PluginResult pluginResult = new PluginResult(
						10000, JsonUtil.toJson(response));
				pluginResult.setKeepCallback(true);
				callbackContext.sendPluginResult(pluginResult);
			}
		}

		@Override
		public void success(DownloadResponse response) {
			CallbackContext callbackContext = mCallbackContext.get();
			if (callbackContext != null) {
				PluginResult pluginResult = new PluginResult(
						10000, JsonUtil.toJson(response));
				// keepCallback false marks this as the last result for the page callback.
				pluginResult.setKeepCallback(false);
				callbackContext.sendPluginResult(pluginResult);
			}
		}

		@Override
		public void fail(int errCode, Object... params) {
			CallbackContext callbackContext = mCallbackContext.get();
			if (callbackContext != null) {
				// The error code and its arguments are forwarded unchanged.
				callbackContext.result(errCode, params);
			}
		}

		@Override
		public void cancel() {
			CallbackContext callbackContext = mCallbackContext.get();
			if (callbackContext != null) {
				// NO_RESULT is sent when the download is cancelled.
				callbackContext.sendPluginResult(new PluginResult(Result.NO_RESULT));
			}
		}

	}
}
