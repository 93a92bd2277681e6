/*
 * Exposes two script calls backed by ShareSDK. "shareContent" turns a JSON ShareRequest into
 * Platform.ShareParams and shares through the chosen platform, and "thirdpartyLogin" authorizes
 * with a platform and returns the user's profile. Both attach a MyPlatformActionListener wrapping
 * the caller's CallbackContext, so the final reply comes later from ShareSDK's completion, error
 * or cancel callback rather than from execute. The SDK is started in pluginInitialize and stopped
 * in onDestroy, so calls rely on that lifecycle order.
 */
package com.iflytek.croods.cross.share;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.Result;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.mobilex.utils.BitmapUtils;
import com.iflytek.mobilex.utils.JsonUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginShare extends AbsPlugin {

	private static final String PLUGIN_NAME = "SharePlugin";
	private static final String METHOD_SHARE_CONTENT = "shareContent";
    private static final String METHOD_LOGIN = "thirdpartyLogin";
	private static final String SCHEME_HTTP = "http";
	private static final String SCHEME_HTTPS = "https";
	private static final String PARAM_PLATFORM = "platform";
    private static final String MALE = "m";
    private static final String FEMALE = "f";
	
	@Override
	protected void pluginInitialize() {
		ShareSDK.initSDK(activityInterface.getActivity());
	}

	/**
	 * Returns false for unrecognised actions. shareContent args that JsonUtil cannot map answer
	 * 20001. thirdpartyLogin requires an integer "platform" key in LoginPlatform codes and answers
	 * 20004 with the key name when it is missing or null.
	 */
	@Override
	public boolean execute(String action, String args, CallbackContext callbackContext) throws JSONException {
		boolean handled = true;		
		if (METHOD_SHARE_CONTENT.equals(action)) {
            ShareRequest shareRequest = JsonUtil.fromJson(args, ShareRequest.class);
            if (shareRequest == null) {
                callbackContext.result(20001);
            } else {
                share(shareRequest, callbackContext);
            }
		} else if (METHOD_LOGIN.equals(action)) {
			JSONObject paramsObject = new JSONObject(args);
			if (paramsObject.isNull(PARAM_PLATFORM)) {
				callbackContext.result(20004, new Object[]{PARAM_PLATFORM});
			} else {
			    int platformType = paramsObject.getInt(PARAM_PLATFORM);
			    login(platformType, callbackContext);
			}
		} else {
			handled = false;
		}
		return handled;
	}
	
	/**
	 * If the platform already holds a valid authorization, it fetches the current user with
	 * showUser(null) instead of authorizing again. Both paths finish in the listener, whose
	 * ACTION_AUTHORIZING and ACTION_USER_INFOR cases build the same LoginResponse.
	 */
	private void login(int platformType, CallbackContext callbackContext) {
		Platform platform = LoginPlatform.getPlatform(platformType);
		if (platform == null) {
			UnicLog.i(PLUGIN_NAME, "Platform is not found");
			callbackContext.result(SysCode.LOGIN_PLATFORM_NOT_FOUND);
			return;
		}
		UnicLog.i(PLUGIN_NAME, "Begin login");
		platform.setPlatformActionListener(new MyPlatformActionListener(callbackContext));
		platform.SSOSetting(false);
		if (!platform.isValid()) {
			platform.authorize();
		} else {
			platform.showUser(null);
		}
	}
	
	/**
	 * The platform code uses SharePlatform numbering, e.g. 5 selects WechatMoments; an unmapped
	 * code answers SHARE_PLATFORM_NOT_FOUND without calling the SDK.
	 */
	private void share(ShareRequest shareRequest, CallbackContext callbackContext) {
		Platform platform = SharePlatform.getPlatform(shareRequest.getPlatform());

        if (platform == null) {
            UnicLog.i(PLUGIN_NAME, "Platform is not found");
        	callbackContext.result(SysCode.SHARE_PLATFORM_NOT_FOUND);
            return;
        } else {
            UnicLog.i(PLUGIN_NAME, "Begin Share");
            platform.setPlatformActionListener(new MyPlatformActionListener(callbackContext));
            platform.share(buildShareParams(shareRequest.getShareParams()));
        }
	}
	
	/**
	 * Copies the text fields across unchanged, maps the share type through ShareType, then adds an
	 * image only when imagePath is non-empty.
	 */
	private Platform.ShareParams buildShareParams(ShareParams shareParams) {
		Platform.ShareParams Params = new Platform.ShareParams();
		Params.setTitle(shareParams.getShareTitle());
		Params.setText(shareParams.getShareText());
		Params.setShareType(ShareType.getShareType(shareParams.getShareType()));
		Params.setUrl(shareParams.getShareUrl());
		Params.setTitleUrl(shareParams.getShareTitleUrl());
		Params.setSite(shareParams.getShareSite());
		Params.setSiteUrl(shareParams.getShareSiteUrl());
		Params.setMusicUrl(shareParams.getShareMusicUrl());
		Params.setFilePath(shareParams.getFilePath());
		
		String sharePath = shareParams.getImagePath();
		UnicLog.i(PLUGIN_NAME, "Share image:" + sharePath);
		if (TextUtils.isEmpty(sharePath)) {
			return Params;
		}
		// The image source is chosen by URI scheme: http or https is passed on as an image URL. A
		// content URI is resolved to a file path and, like any other scheme, used only if it names
		// an existing file. A bare path such as /sdcard/a.jpg has no scheme, so no image is set.
		Uri uri = Uri.parse(sharePath);
		String scheme = uri.getScheme();
		if (scheme != null) {
			if (SCHEME_HTTP.equals(scheme) || SCHEME_HTTPS.equals(scheme)) {
				Params.setImageUrl(sharePath);
			} else {
				if ("content".equals(scheme)) {
					Context context = activityInterface.getActivity();
					sharePath = BitmapUtils.getRealFilePath(context, uri);
				}
				File sharePic = new File(sharePath);
				if (sharePic.isFile()) {
					Params.setImagePath(sharePath);
				}
			}
		}
		return Params;
	}
	
	/**
	 * Turns ShareSDK callbacks into replies on one CallbackContext. The context is held through a
	 * SoftReference, so if it has been cleared before a callback arrives, the event is only logged
	 * and no reply is sent.
	 */
	private static class MyPlatformActionListener implements PlatformActionListener {

		private SoftReference<CallbackContext> mCallbackContext = null;
		
		public MyPlatformActionListener(CallbackContext callbackContext) {
			mCallbackContext = new SoftReference<CallbackContext>(callbackContext);
		}
		
		/**
		 * Authorization and user-info completion both reply with the LoginResponse as JSON; share
		 * completion replies with an empty success; other actions send nothing.
		 */
		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			CallbackContext callback = mCallbackContext.get();
			switch (action) {
			   case Platform.ACTION_USER_INFOR:
		       case Platform.ACTION_AUTHORIZING: {
		    		UnicLog.i(PLUGIN_NAME, "Login by " + platform.getName() + " success.");
					LoginResponse loginResponse = buildLoginResponse(platform);
					if (callback != null) {
						callback.success(JsonUtil.toJson(loginResponse));
					}
				   break;
		       }
		       case Platform.ACTION_SHARE: {
		    		UnicLog.i(PLUGIN_NAME, "Share to " + platform.getName() + " success.");
		    		if (callback != null) {
						callback.success();
		    		}
		    	   break;
		       }
		       default: {
				   break;
		       }
			}
		}

		/**
		 * Failure codes carry the platform name, which fills the %s in the registered message.
		 */
		@Override
		public void onError(Platform platform, int action, Throwable t) {
			CallbackContext callback = mCallbackContext.get();
			switch (action) {
			   case Platform.ACTION_AUTHORIZING:
			   case Platform.ACTION_USER_INFOR: {
					UnicLog.w(PLUGIN_NAME, "Login by " + platform.getName() + " failed.", t);
					if (callback != null) {
						callback.result(SysCode.PLATFORM_LOGIN_FAIL, new Object[]{platform.getName()});
					}
					break;
			   }
			   case Platform.ACTION_SHARE: {
					UnicLog.w(PLUGIN_NAME, "Share to " + platform.getName() + " failed.", t);
					if (callback != null) {
					    callback.result(SysCode.PLATFORM_SHARE_FAIL, new Object[]{platform.getName()});
					}
					break;
			   }
			   default: {
				   break;
			   }
			}
		}

		/**
		 * Every cancellation replies 10007 whatever the action, including authorization, which is
		 * not logged.
		 */
		@Override
		public void onCancel(Platform platform, int action) {
			CallbackContext callback = mCallbackContext.get();
            switch (action) {
                case Platform.ACTION_USER_INFOR: {
                    UnicLog.i(PLUGIN_NAME, "Login by" + platform.getName() + " cancel.");
                    break;
                }
                case Platform.ACTION_SHARE: {
                    UnicLog.i(PLUGIN_NAME, "Share to " + platform.getName() + " cancel.");
                    break;
                }
                default: {
                    break;
                }
			}
			if (callback != null) {
				callback.result(10007);
			}
		}
		
		/**
		 * Fields come from the platform's stored user data after authorization. platformType uses
		 * LoginPlatform codes, so a platform outside those three gives -1.
		 */
		private LoginResponse buildLoginResponse(Platform platform) {
			LoginResponse loginResponse = new LoginResponse();
			loginResponse.setPlatformType(LoginPlatform.getPlatformType(platform.getName()));
			loginResponse.setUid(platform.getDb().getUserId());
			loginResponse.setNickname(platform.getDb().getUserName());
			loginResponse.setImageUrl(platform.getDb().getUserIcon());
            String gender = platform.getDb().getUserGender();
            // 0 male, 1 female, 2 unknown
            if (MALE.equals(gender)) {
                loginResponse.setGender(0);
            } else if (FEMALE.equals(gender)) {
                loginResponse.setGender(1);
            } else {
                loginResponse.setGender(2);
            }
			return loginResponse;
		}
	}


	static {
		// Message keys and default texts for this package's codes; the two failure texts contain
		// %s for the platform name.
		Result.add(SysCode.SHARE_PLATFORM_NOT_FOUND, new Result.ResultMessage("croods_share_platform_not_found","share platform not found"));
		Result.add(SysCode.PLATFORM_SHARE_FAIL,	new Result.ResultMessage("croods_platform_share_fail","share to %s platform fail"));
		Result.add(SysCode.LOGIN_PLATFORM_NOT_FOUND, new Result.ResultMessage("croods_login_platform_not_found","thirdparty login platform not found"));
		Result.add(SysCode.PLATFORM_LOGIN_FAIL,	new Result.ResultMessage("croods_platform_login_fail","login by %s platform fail"));
	}

	/**
	 * Stops the SDK started in pluginInitialize, after the base class's own teardown.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK();
	}


}
