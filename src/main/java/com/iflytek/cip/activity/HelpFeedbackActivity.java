/*
 * Hosts the help and feedback web page and answers its JavaScript calls through an inner plugin
 * registered in loadConfig. The plugin parses each call's JSON and stores the page's image list
 * and form fields. It then posts a message code to mHandler, and handleMessage does the work and
 * calls back into the page with mAppView.loadUrl. Submitting is a chain: images are compressed and
 * uploaded one at a time, each reply (12339) triggering the next upload, and after the last id
 * arrives the form is sent with the joined ids (12328). Downloads keep a cached list of records,
 * then either open a file already on external storage or queue a ThinDownloadManager request whose
 * listener reports progress to the page.
 */
package com.iflytek.cip.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.CustomDataStatusView;
import com.iflytek.cip.customview.PswErrorPopupwindow;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.domain.DownloadUrl;
import com.iflytek.cip.domain.JsRequest;
import com.iflytek.cip.domain.SelectTitleBean;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.DataCacheUtils;
import com.iflytek.cip.util.ImageUtil;
import com.iflytek.cip.util.NetUtil;
import com.iflytek.cip.util.OpenFile;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.Util;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助与反馈页面
 */
public class HelpFeedbackActivity extends BaseWebActivity implements
		Handler.Callback {

	/**
	 * Request code for SelectTitleActivity; onActivityResult matches it to forward the chosen
	 * title as message 12417.
	 */
	private static final int SELECT_TITLE = 2;
	public static final String DATA_CACHE_FOR_QUESTION_LIST = "data_cache_for_question_list";
	/**
	 * Cache key under which saveDownloadUrl keeps the download records, newest first, and case
	 * 12388 reads them back.
	 */
	private static final String DATA_CACHE_FOR_DOWNLOAD_URL = "data_cache_for_download_url";
	/**
	 * Matches runs of characters in the CJK range U+4E00 to U+9FA5; encode percent-encodes only
	 * these runs.
	 */
	private static String zhPattern = "[\u4e00-\u9fa5]+";
	private CustomDataStatusView statusView;
	private VolleyUtil mVolleyUtil;
	private Handler mHandler;
	private DataCacheUtils mDataCacheUtils;
	/**
	 * Local image paths from the page's url parameter; the plugin clears and refills it on every
	 * call, and its size is the number of upload replies the submit chain waits for.
	 */
	private ArrayList<String> mAddimageList = new ArrayList<>();
	private ThinDownloadManager downloadManager;
	/**
	 * The most recent download request; the listener acts only while this request's id equals
	 * downloadId1, which starts at 0.
	 */
	private DownloadRequest request1;
	private CIPApplication application;// 全局变量
	/**
	 * Destination of the download being built, set from Util.downloadSDCardDir before initDownload
	 * parses it.
	 */
	String localPath;
	int downloadId1 = 0;
	private Gson gson;
	/**
	 * Image ids returned by the upload service, in reply order; cleared at the start of each
	 * submission.
	 */
	private List<String> imageIdList = new ArrayList<>();
	private boolean imageIsSucessFlag = true;
	/**
	 * Parameters of the last SubmitForm call; submitFeedBack adds imgIds to this same map and
	 * removes url before sending it.
	 */
	Map<String, String> submitParams = new HashMap<>();
	/**
	 * Index into jsonArray of the image currently being uploaded.
	 */
	int submitWebImgs = 0;
	/**
	 * Compressed images from ImageUtil.compressPicture; each is sent alone, wrapped in a
	 * one-element array.
	 */
	JSONArray jsonArray = new JSONArray();
	private ImageUtil imageUtil;
	private CIPAccount cipAccount;
	private CIPAccountDao cipAccountDao;
	private String type;
	/**
	 * JSON array text of the page's fileList, searched as plain text by case 12388.
	 */
	private String ids;

	LinearLayout webLayout;
	private static final int DOWNLOAD_THREAD_POOL_SIZE = 3;
	private static final int LOGINED = 3;// 登陆是否登陆。
	private View contentView;// 加载页面

	private String token;// 密匙
	private String title;// 标题文字
	private String questionContent;// 反馈内容
	private String createUserName;
	private String createUserPhone;
	private String portalTerminal;// 终端ID
	private String areaId;// 地区ID
	private Dialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		// The layout is inflated a second time into contentView, which only serves as the anchor
		// for the download-failure popup.
		contentView = LayoutInflater.from(this).inflate(R.layout.activity_help,
				null);
		// Must run after setContentView so findViewById can find the status and web views.
		initView();
		mDataCacheUtils = DataCacheUtils.getAppConfig(getApplicationContext());
		application = (CIPApplication) getApplication();
		// The handler takes this activity as its callback, so messages from the plugin,
		// onActivityResult and VolleyUtil, which receives this handler, all land in handleMessage.
		mHandler = new Handler(this);
		mVolleyUtil = new VolleyUtil(this, mHandler);
		// Tapping the error view undoes what the default branch of handleMessage set: it hides
		// itself, shows the web layout and reloads the home page.
		statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
					statusView.setVisibility(View.GONE);
					webLayout.setVisibility(View.VISIBLE);
					refreshHtml();
            }
        });
		cipAccountDao = new CIPAccountDao(this);
		cipAccount = cipAccountDao.getAccountByUserId(application
				.getString("userId"));
		gson = new Gson();
		imageUtil = new ImageUtil();
		refreshHtml();
	}

	@Override
	protected ViewGroup buildWebContainer() {
		// Tells the base class which view group holds the web content; the error view swaps
		// visibility with this same layout.
		return (ViewGroup) findViewById(R.id.help_feedback_web_view);
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		statusView = (CustomDataStatusView) findViewById(R.id.cdsv_data);
		webLayout = (LinearLayout) findViewById(R.id.help_feedback_web_view);
	}


	private void refreshHtml() {
		loadUrl(application.handleUrl("question-home.html"));
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Each case handles one message code posted by the plugin, onActivityResult or VolleyUtil;
		// returning false at the end lets the Handler's own handleMessage run as well.
		switch (msg.what) {

			case 12408:// 开始下载
				String json1 = (String) msg.obj;
				JsRequest con1 = gson.fromJson(json1,JsRequest.class);
				Map<String, String> params1 = con1.getParams();
				DownloadUrl downloadUrl = new DownloadUrl();
				String downloadUrl1 = params1.get("downloadUrl");
				String fileName = params1.get("fileName");
				String id = params1.get("id");
				downloadUrl.downloadUrl = downloadUrl1;
				downloadUrl.fileName = fileName;
				downloadUrl.urlId = id;
				// The record is cached before any check, so it is kept even when the card is
				// missing or the name is rejected below.
				saveDownloadUrl(downloadUrl);
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String httpUrl1 = Environment.getExternalStorageDirectory()
							+ File.separator + "iFlytek_CIP";
					File file1 = new File(httpUrl1 + File.separator + fileName);
					// A canonical-path check: a fileName such as ../x resolves outside
					// iFlytek_CIP, and the case ends without downloading or opening anything.
					if (!isInsideFolder(new File(httpUrl1), file1)) {
						break;
					}
					// A file already on the card is reported to the page at 100 percent and opened
					// with the viewer for its MIME type; returning true skips the final return
					// false.
					if (file1.exists()){
						Map<String, String> dataMap = new HashMap<>();
						dataMap.put("id", id);
						dataMap.put("progress","100");
						mAppView.loadUrl(CommUtil.formatJsMethod("showProgress",new Gson().toJson(dataMap)));
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(Intent.ACTION_VIEW);
						String type = OpenFile.getMIMEType(file1);
						intent.setDataAndType(Uri.fromFile(file1), type);
						startActivity(intent);
						return true;
					}
					// localPath becomes the request's destination, while the path passed to
					// initDownload is the one deleted when the download fails.
					localPath = Util.downloadSDCardDir(fileName);
					downloadManager = new ThinDownloadManager(
							DOWNLOAD_THREAD_POOL_SIZE);
					initDownload(downloadUrl1, id,httpUrl1 + File.separator + fileName);
					// The request is queued only when the manager reports status 64 for
					// downloadId1; the new id then replaces downloadId1, so the listener
					// recognizes this request.
					if (downloadManager.query(downloadId1)
							== 64) {
						downloadId1 = downloadManager.add(request1);
					}
					BaseToast.showToastNotRepeat(this, "开始下载", 2000);
				} else {
					BaseToast.showToastNotRepeat(this, "SD卡不存在", 2000);
				}
				break;
			case 12388:
				// Answers the downloadInfo action: each cached record whose urlId occurs in ids
				// gets showProgress at 100 if its file exists, or an empty object if not; with no
				// card or no records the page gets showProgress with no argument.
				List<DownloadUrl> downloadUrls1 = (List<DownloadUrl>) mDataCacheUtils
						.readObject(DATA_CACHE_FOR_DOWNLOAD_URL);
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)
						&& downloadUrls1 != null
						&& downloadUrls1.size() != 0){
					String httpUrl1 = Environment.getExternalStorageDirectory()
							+ File.separator + "iFlytek_CIP";
					for (int i = 0; i < downloadUrls1.size(); i++) {
						// A plain substring search over the serialized array: for ids ["5","7"],
						// urlId 5 is found at index 2.
						if (ids.indexOf(downloadUrls1.get(i).urlId) > 0) {
							File file = new File(httpUrl1 + File.separator + downloadUrls1.get(i).fileName);
							if (file.exists()) {
								Map<String, String> dataMap = new HashMap<>();
								dataMap.put("id", downloadUrls1.get(i).urlId);
								dataMap.put("progress","100");
								mAppView.loadUrl(CommUtil.formatJsMethod("showProgress",new Gson().toJson(dataMap)));
							}else {
								mAppView.loadUrl(CommUtil.formatJsMethod("showProgress","{}"));
							}
						}
					}
				}else {
					mAppView.loadUrl("javascript: showProgress()");
				}
				break;
			case 12416: {// 登录后跳转
				// Reads the account again so the token sent to the page comes from the account
				// stored after login.
				cipAccount = cipAccountDao.getAccountByUserId(application
						.getString("userId"));
				Map<String, String> dataMap = new HashMap<>();
				dataMap.put("token", cipAccount.getToken());
				dataMap.put("type", this.type);
				mAppView.loadUrl(CommUtil.formatJsMethod("jumpUrl", new Gson().toJson(dataMap)));
				break;
			}
			case 12417:// 标题
				Intent data = (Intent) msg.obj;
				String title = data.getExtras().getString("title");
				// The title goes through Gson so it reaches getTitle as a quoted, escaped
				// JavaScript string.
				mAppView.loadUrl("javascript: getTitle("
                        + new Gson().toJson(title) +")");
				break;
			case 12418:// 上传图片
				submitToWebImage();
				break;
			case 12339:// 异步请求图片上传接口
				SoapResult soapImageResult = (SoapResult) msg.obj;
				if (soapImageResult.isFlag()) {
					imageIdList.add(soapImageResult.getData());// 接口返回的图片id
					// Uploads are sequential: while fewer ids than images have arrived, the next
					// index is sent; once the counts match, the ids are joined and the form is
					// submitted.
					if (imageIdList.size() == mAddimageList.size()) {// 图片上传完,提交反馈内容
						// The id list goes through its string form and back into strings via Gson,
						// then is joined with commas; for example, ids 11 and 12 give 11,12.
						String imgIdList1 = imageIdList.toString();
						List<String> imgIdListNew1 = gson.fromJson(imgIdList1,
								new TypeToken<List<String>>() {
								}.getType());
						StringBuilder imgIds = new StringBuilder();
						for (int i = 0; i < imgIdListNew1.size(); i++) {
							imgIds.append(imgIdListNew1.get(i));
							if (i != (imgIdListNew1.size() - 1)) {
								imgIds.append(",");
							}
						}
						submitFeedBack(imgIds.toString());

					} else {// 上传下一张图片
						submitWebImgs = submitWebImgs + 1;
						try {
							JSONObject job = jsonArray.getJSONObject(submitWebImgs);
							JSONArray jArray = new JSONArray();
							jArray.put(0, job);
							submitFeedBackImage(jArray.toString());
						} catch (JSONException e) {
							e.printStackTrace();

						}

					}
				} else {
					// A failed upload stops the chain: no next image is sent, the dialog closes
					// and the service's error name is shown.
					imageIsSucessFlag = false;
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}

				if (!imageIsSucessFlag) {
					BaseToast.showToastNotRepeat(this, soapImageResult.getErrorName(), 2000);
				}
				break;
			case 12328:// 异步请求提交反馈信息
				SoapResult soapResult = (SoapResult) msg.obj;
				// On success the page's getBack is called; on either outcome the progress dialog
				// is closed if one exists.
				if (soapResult.isFlag()) {
					BaseToast.showToastNotRepeat(this, "反馈成功", 2000);

					mAppView.loadUrl("javascript: getBack()");
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				} else {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					BaseToast.showToastNotRepeat(this, soapResult.getErrorName(), 2000);
				}
				break;

			default:
				// Any other message code shows the no-network view in place of the web layout, but
				// only while the network is unavailable.
				if (!NetUtil.isNetworkAvailable(this)) {
					statusView.setTextViewText("世界上最遥远的距离就是没有网络~");
					statusView.setTextViewTextTwo("轻点屏幕重试");
					statusView
							.setImageViewResource(R.drawable.no_network);
					statusView.setVisibility(View.VISIBLE);
					webLayout.setVisibility(View.GONE);
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}
				break;
		}
		return false;
	}

	@Override
	public void displayError(String title, String message, String detail, boolean goBack) {

	}

	@Override
	public void onDestroy() {
		if (mVolleyUtil != null) {
			// VolleyUtil is dismissed before the base class tears down.
			mVolleyUtil.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void loadConfig(IFlyPreferences preferences, List<PluginEntry> plugins) {
		super.loadConfig(preferences, plugins);
		// Registers the plugin under the name the page calls, so every action sent to that name
		// reaches execute.
		plugins.add(new PluginEntry("WriteFeedbackPlugin", new WriteFeedbackPlugin()));
	}

	private class WriteFeedbackPlugin extends AbsPlugin {

		@Override
		public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
			boolean ret = true;
			// Every action runs these lines first, so any call, not only SubmitForm, resets
			// mAddimageList from the url parameter, a JSON array of strings.
			JsRequest jsRequest = gson.fromJson(rawArgs, JsRequest.class);
			Map<String, String> params = jsRequest.getParams();

			String imgs = "";
			if(params != null){
				imgs = params.get("url");
			}
			mAddimageList.clear();
			if(StringUtils.isNotBlank(imgs)) {
				List<String> resultId = gson.fromJson(imgs,new TypeToken<List<String>>() {}.getType());
				mAddimageList.addAll(resultId);
			}

			if (TextUtils.equals("HelpSelectTitle", action)) {// 选择标题
				String titleList = params.get("titleList");
				String titleName = params.get("titleName");
				// SelectTitleActivity receives the raw titleList JSON and the current titleName;
				// its result comes back through onActivityResult with SELECT_TITLE.
				if(StringUtils.isNotBlank(titleList) && StringUtils.isNotBlank(titleName)){
					ArrayList<SelectTitleBean> titleNameList = gson.fromJson(titleList, new TypeToken<ArrayList<SelectTitleBean>>() {}.getType());
					Intent intent = new Intent(HelpFeedbackActivity.this,SelectTitleActivity.class);
					intent.putExtra("titleName", titleName);
					intent.putExtra("titleList", titleList);
					startActivityForResult(intent, SELECT_TITLE);
				}else{
					BaseToast.showToastNotRepeat(HelpFeedbackActivity.this, "暂无标题内容", 2000);
				}

			}else if (TextUtils.equals("download", action)) {// 下载
				// Only the raw arguments are handed to mHandler, so handleMessage parses them
				// again as a JsRequest.
				Message message = new Message();
				message.what = 12408;
				message.obj = rawArgs;
				mHandler.sendMessage(message);
			}else if (TextUtils.equals("downloadInfo", action)) {// 下载信息
				// fileList is read from the top level of the raw arguments, not from params.
				JsonObject object = gson.fromJson(rawArgs, JsonObject.class);
				JsonArray ja = object.get("fileList").getAsJsonArray();
				ids = ja.toString();
				mHandler.sendEmptyMessage(12388);
			}else if (TextUtils.equals("SubmitForm", action)) {// 提交反馈
				// The dialog opens before the chain starts; handleMessage closes it later, for
				// example on the submit reply or a failed upload.
				showDiog();// 显示进度框
				token = params.get("token");
				title = params.get("title");
				questionContent = params.get("questionContent");
				createUserName = params.get("createUserName");
				createUserPhone = params.get("createUserPhoto");
				portalTerminal = params.get("portalTerminal");
				areaId = params.get("areaId");
				// 保存请求参数,以便之后使用
				submitParams = params;
				// Starts the submit chain through submitToWebImage in handleMessage.
				mHandler.sendEmptyMessage(12418);
			}else{
				// Actions not listed here return false.
				ret = false;
			}
			return ret;
		}
	}

	/**
	 * 显示默认加载框
	 */
	private void showDiog() {
		// 显示进度框
		progressDialog = new Dialog(HelpFeedbackActivity.this,
				R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		// Back presses and outside touches cannot cancel the dialog, so it stays until the code
		// dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("正在提交,请稍后...");
		progressDialog.show();
	}

	/**
	 * 保存下载记录,新记录置顶
	 *
	 * @param downloadUrl 下载信息
	 */

	private void saveDownloadUrl(DownloadUrl downloadUrl) {
		// Builds a new list with this record at index 0, then drops older records with the same
		// urlId; for example, cached [B, A] plus A gives [A, B, A], then [A, B].
		List<DownloadUrl> downloadUrlList = new ArrayList<DownloadUrl>();
		List<DownloadUrl> temp = (List<DownloadUrl>) mDataCacheUtils
				.readObject(DATA_CACHE_FOR_DOWNLOAD_URL);
		if (temp != null)
			downloadUrlList.addAll(temp);
		downloadUrlList.add(0, downloadUrl);
		for (int i = 1; i < downloadUrlList.size(); i++) {
			if (downloadUrlList.get(i).urlId.equals(downloadUrl.urlId))
				downloadUrlList.remove(downloadUrlList.get(i));
		}
		mDataCacheUtils.saveObject((Serializable) downloadUrlList,
				DATA_CACHE_FOR_DOWNLOAD_URL);
	}

	/**
	 * 提交web端的图片
	 */
	private void submitToWebImage() {
		// 没有图片则直接提交信息
		if (mAddimageList.size() == 0) {
			// With no images, the form is sent at once with an empty imgIds.
			submitFeedBack("");
		} else {
			try {
				// Resets the chain state so a new submission counts ids from zero, starting at
				// image 0.
				imageIdList.clear();
				imageIsSucessFlag = true;
				submitWebImgs = 0;
				jsonArray = imageUtil.compressPicture(mAddimageList);
				JSONObject job = jsonArray.getJSONObject(submitWebImgs);
				JSONArray jArray = new JSONArray();
				jArray.put(0, job);

				submitFeedBackImage(jArray.toString());

			} catch (JSONException e) {
				e.printStackTrace();
				// A JSON failure while preparing the first image closes the dialog, and nothing is
				// sent.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}

	/**
	 * 提交反馈信息
	 *
	 * @param imgIds 以逗号分隔的图片id
	 */
	private void submitFeedBack(String imgIds) {
		// dataMap is submitParams itself, so adding imgIds and removing url persist in that map.
		Map<String, String> dataMap = submitParams;
		dataMap.put("imgIds", imgIds);
		dataMap.remove("url");
		Map<String, String> dadataMap = new HashMap<>();
		// The whole form is sent as one JSON string under feedbackDto, and the reply is posted
		// with code 12328.
		dadataMap.put("feedbackDto", new Gson().toJson(dataMap));
		mVolleyUtil.initNoAuth("558a17545e11473a879f8e42d9306532",dadataMap,12328,true,false,"正在提交信息，请稍后...","");
	}

	/**
	 * 提交单张图片
	 *
	 * @param imagePath 图片json
	 */
	private void submitFeedBackImage(String imagePath) {
		Map<String, String> dadataMap = new HashMap<>();
		dadataMap.put("imageJson", imagePath);
		// Each call sends one image; its reply comes back as code 12339, which sends the next one.
		mVolleyUtil.initNoAuth("5799520ff62e43dd85128a7ace740e16",dadataMap,12339,false,true,"","");
	}


	private static boolean isInsideFolder(File base, File file) {
		try {
			// The separator is appended so a sibling folder whose name only starts with the same
			// text, such as iFlytek_CIP2, does not count as inside; an IOException counts as
			// outside.
			String basePath = base.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Percent-encodes only the CJK runs and leaves slashes, colons and ASCII as they are; for
	 * example, a/报告.pdf keeps a/ and .pdf and replaces the two characters with their bytes in enc,
	 * percent-encoded.
	 */
	public static String encode(String src, String enc) throws UnsupportedEncodingException {
		Pattern p = Pattern.compile(zhPattern);
		Matcher m = p.matcher(src);
		StringBuffer b = new StringBuffer();
		while(m.find()){
			// URLEncoder output contains no $ or backslash, so appendReplacement copies it
			// literally.
			m.appendReplacement(b, URLEncoder.encode(m.group(0),enc));
		}
		m.appendTail(b);
		return b.toString();
	}

	private void initDownload(String downloadUrl, final String urlId, final String filePath) {

		try {
			downloadUrl=encode(downloadUrl, "utf-8");
			// Spaces are encoded separately because encode leaves everything outside the CJK range
			// untouched; if an exception is caught, the URL stays as far as it got.
			downloadUrl=downloadUrl.replaceAll(" ","%20");

		} catch (Exception e) {
		}
		Uri downloadUri = Uri.parse(downloadUrl);
		Uri destinationUri = Uri.parse(localPath);

		request1 = new DownloadRequest(downloadUri)
				.setDestinationURI(destinationUri)
				.setPriority(DownloadRequest.Priority.HIGH)
				.setStatusListener(new DownloadStatusListenerV1() {
					@Override
					public void onDownloadComplete(DownloadRequest downloadRequest) {
						// Each callback first checks that the shared request1 still carries
						// downloadId1, the id of the latest queued request.
						if (request1.getDownloadId() == downloadId1) {
							BaseToast.showToastNotRepeat(HelpFeedbackActivity.this, "下载完成，已保存至" + localPath, 2000);
						}
					}

					@Override
					public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
						if (request1.getDownloadId() == downloadId1) {
							PswErrorPopupwindow popupwindow = new PswErrorPopupwindow("下载失败，请检查网络是否连接","确定",HelpFeedbackActivity.this);
							popupwindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
							// On failure the page's downloadFail receives the urlId, and the file
							// at filePath is deleted.
							mAppView.loadUrl("javascript: downloadFail('" + urlId + "')");
							File file = new File(filePath);
							file.delete();
						}
					}

					@Override
					public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
						Log.i("progress11", "progress" + progress);
						Log.i("downloadedBytes11", "downloadedBytes" + downloadedBytes);
						Log.i("totalBytes11", "totalBytes" + totalBytes);
						if (request1.getDownloadId() == downloadId1) {
							Log.i("progress22", "progress" + progress);
							Log.i("downloadedBytes22", "downloadedBytes" + downloadedBytes);
							Log.i("totalBytes22", "totalBytes" + totalBytes);
							// Only multiples of ten reach the page; for example, progress 30 is
							// sent and 35 is not.
							if(progress%10 == 0){
								Log.i("progress33", "progress" + progress);
								Log.i("downloadedBytes33", "downloadedBytes" + downloadedBytes);
								Log.i("totalBytes33", "totalBytes" + totalBytes);
								Map<String, String> dataMap = new HashMap<>();
								dataMap.put("id", urlId);
								dataMap.put("progress", progress + "");
								mAppView.loadUrl("javascript: showProgress(" + new Gson().toJson(dataMap) + ")");
							}
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Message msg;
		// A successful title pick forwards the result intent as message 12417.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case SELECT_TITLE:
					msg = new Message();
					msg.what = 12417;
					msg.obj = data;
					mHandler.sendMessage(msg);
					break;

				default:
					break;
			}

		}else if (resultCode == 12307) {// 登陆
			// Result code 12307 on request LOGINED triggers case 12416, which sends the stored
			// token to the page's jumpUrl.
			switch (requestCode) {
				case LOGINED:
					mHandler.sendEmptyMessage(12416);
					break;
				default:
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
