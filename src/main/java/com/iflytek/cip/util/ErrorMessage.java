/*
 * Maps numeric error codes to Chinese messages for the user; the codes are either client-side
 * network failures or codes the server returns. Callers pass a code to getMessage and get the text
 * back. Any code without a case gets an empty string, and that includes APP_DISABLE and
 * TOKENSC_ERROR, which are declared here.
 */
package com.iflytek.cip.util;

public class ErrorMessage {
	
	//客户端错误
	public final static int CONNECT_ERROR = 100001;
	public final static int SOCKET_ERROR = 100002;
	public final static int TIMEOUT_ERROR = 100003;
	public final static int NET_NOT_CONNECT = 100004;
	/**
	 * The client codes all lie in the 100000 range, so they can't clash with the server codes
	 * below, which are all smaller.
	 */
	public final static int UNKNOWEN_ERROR = 100000;
	//服务端返回错误
	public final static int USERSERVICE_ERROR = 20000;
	public final static int USERIN_ERROR = 20001;
	public final static int USERLOGIN_ERROR = 20002;
	public final static int USER_ERROR = 20003;
	public final static int USEROUT_ERROR = 20004;
	public final static int USERORYZ_ERROR = 20005;
	public final static int LOGIN_LIMIT=20006;
	public final static int CHECK_PSW_FIAL=20007;
	public final static int TOKEN_LOSE=20008;
	public final static int PARAM_ERROR = 1;
	public final static int SERVER_ERROR = 1001;
	public final static int NUMLOAD_ERROR = 500;
	public final static int NEW_AND_OLD_ERROR = 2001;
	public final static int OLDPWD_ERROR = 2002;
	public final static int USERNOTEXIST_ERROR = 2003;
	public final static int PASSWORD_ERROR = 2004;
	public final static int VALIDATECODE_ERROR = 2005;
	public final static int VALIDATECODETIMEOUT_ERROR = 2006;
	public final static int PHONENOTREGISTER_ERROR = 2007;
	public final static int PHONEALREADYREGISTER_ERROR = 2008;
	public final static int PHONEALREADY_ERROR = 2011;
	public final static int CAPTCHA_LIMIT=2013;
	public final static int PSD_LIMIT=2014;
	public final static int APP_NOT_SUCH=3001;
	public final static int APP_DISABLE=3002;
	/**
	 * Codes 30000 to 30008 cover identity verification: the state of a submission and checks on
	 * the uploaded image.
	 */
	public final static int CENTIFY_FAIL=30000;
	public final static int CENTIFING=30001;
	public final static int CENTIFIED=30002;
	public final static int CENTIFY_FORMAT_ERROR=30003;
	public final static int SFZH_IS_USED=30004;
	public final static int IMAG_FAIL=30005;
	public final static int IMAG_NO_FACE=30006;
	public final static int IMAG_BEYOND_LIMIT=30007;
	public final static int CENTIFY_NO_USER_CENTER=30008;
	/**
	 * Codes 40001 to 40005 deal with parameter parsing, request expiry, token expiry and signature
	 * checks.
	 */
	public final static int CSJX_ERROR = 40001;
	public final static int QQGQ_ERROR = 40002;
	public final static int TOKENOUT_ERROR = 40003;
	public final static int QMBPP_ERROR = 40004;
	public  final static   int TOKENSC_ERROR = 40005;
	public  static final int VERIFY_CODE_ERROR = 50001;
	
	/**
	 * Returns the message for errorCode, or an empty string when no case matches, so callers
	 * should test for an empty result rather than null. Example: getMessage(2006) returns the
	 * expired-code text, while getMessage(3002) returns "".
	 */
	public static String getMessage(int errorCode) {
		// Default kept when no case matches.
		String errMsg = "";
		
		// Every case ends with break, so exactly one message is assigned, and case order has no
		// effect because all labels are distinct.
		switch (errorCode) {
		case ErrorMessage.CONNECT_ERROR:
			errMsg = "服务端连接错误！";
			break;
		case ErrorMessage.SOCKET_ERROR:
			errMsg = "服务器地址无法访问！";
			break;
		case ErrorMessage.TIMEOUT_ERROR:
			errMsg = "服务器连接超时，请检查网络！";
			break;
		case ErrorMessage.NET_NOT_CONNECT:
			errMsg = "网络未连接，请先连接网络！";
			break;
		case ErrorMessage.UNKNOWEN_ERROR:
			errMsg = "未知的错误，请联系管理员！";			
			break;
		// The cases for the 20000-range account codes begin here; USERSERVICE_ERROR, the base of
		// that range, is handled after them.
		case ErrorMessage.USERIN_ERROR:
			errMsg = "用户已存在";		
			break;
		case ErrorMessage.USERLOGIN_ERROR:
			errMsg = "用户登录失败";		
			break;
		case ErrorMessage.USER_ERROR:
			errMsg = "账号或密码错误，请重新输入";			
			break;
		case ErrorMessage.USEROUT_ERROR:
			errMsg = "用户不存在";			
			break;
		case ErrorMessage.USERORYZ_ERROR:
			errMsg = "用户名或验证码错误";			
			break;
		case ErrorMessage.USERSERVICE_ERROR:
			errMsg = "用户服务错误";			
			break;
		case ErrorMessage.PARAM_ERROR:
			errMsg = "参数错误";			
			break;
		case ErrorMessage.SERVER_ERROR:
			errMsg = "服务端错误";			
			break;
		case ErrorMessage.NUMLOAD_ERROR:
			errMsg = "数据加载错误";			
			break;
		case ErrorMessage.NEW_AND_OLD_ERROR:
			errMsg = "新原密码不能相同";			
			break;
		case ErrorMessage.OLDPWD_ERROR:
			errMsg = "原密码错误，请重新输入";			
			break;
		case ErrorMessage.USERNOTEXIST_ERROR:
			errMsg = "该账号还未注册";			
			break;
		case ErrorMessage.PASSWORD_ERROR:
			errMsg = "密码错误";			
			break;
		case ErrorMessage.VALIDATECODE_ERROR:
			errMsg = "验证码错误";			
			break;
		case ErrorMessage.VALIDATECODETIMEOUT_ERROR:
			errMsg = "验证码已失效，请重新获取";			
			break;
		case ErrorMessage.PHONENOTREGISTER_ERROR:
			errMsg = "手机号未注册";			
			break;
		case ErrorMessage.PHONEALREADYREGISTER_ERROR:
			errMsg = "该手机号已被注册";			
			break;
		case ErrorMessage.PHONEALREADY_ERROR:
			errMsg = "该手机号已被绑定";			
			break;
		case ErrorMessage.CAPTCHA_LIMIT:
			errMsg = "您发送验证码太频繁了，请15分钟后再试";			
			break;
		case ErrorMessage.PSD_LIMIT:
			errMsg = "您已连续五次输入错误密码，请15分钟后再试";			
			break;
		case ErrorMessage.APP_NOT_SUCH:
			errMsg = "未找到对应应用";			
			break;
		// CENTIFIED and CENTIFING both refuse a repeat submission. The first is for an ID number
		// that is already verified, the second for one still under review.
		case ErrorMessage.CENTIFIED:
			errMsg = "该身份证号已认证，不能重复认证";			
			break;
		case ErrorMessage.CENTIFING:
			errMsg = "该身份证号正在审核中，不能重复认证";			
			break;
		case ErrorMessage.CENTIFY_FAIL:
			errMsg = "认证失败";			
			break;
		case ErrorMessage.SFZH_IS_USED:
			errMsg = "该身份证号已经被使用，您不能再重复使用";			
			break;
		case ErrorMessage.CENTIFY_FORMAT_ERROR:
			errMsg = "认证图片格式出现了错误，请重新上传";			
			break;
		// IMAG_FAIL reads almost the same as CENTIFY_FORMAT_ERROR; both ask the user to upload the
		// image again.
		case ErrorMessage.IMAG_FAIL:
			errMsg = "认证图片出现格式错误，请重新上传";			
			break;
		case ErrorMessage.CENTIFY_NO_USER_CENTER:
			errMsg = "该认证用户不在用户中心，认证失败";			
			break;
		case ErrorMessage.IMAG_BEYOND_LIMIT:
			errMsg = "认证图片大小超过了限制，请重新上传";			
			break;
		case ErrorMessage.IMAG_NO_FACE:
			errMsg = "图片没有识别出人脸的信息，请重新上传";			
			break;
		case ErrorMessage.CSJX_ERROR:
			errMsg = "参数解析错误";			
			break;
		case ErrorMessage.QMBPP_ERROR:
			errMsg = "签名不匹配";			
			break;
		case ErrorMessage.QQGQ_ERROR:
			errMsg = "请求已过期";			
			break;
		// Reads close to VALIDATECODE_ERROR (2005), but this one comes from the 50000 range.
		case ErrorMessage.VERIFY_CODE_ERROR:
			errMsg = "您输入的验证码错误";			
			break;
		case ErrorMessage.TOKENOUT_ERROR:
			errMsg = "Token过期，请重新登录";			
			 break;
		// LOGIN_LIMIT tells the user to retry logging in after 15 minutes. PSD_LIMIT and
		// CHECK_PSW_FIAL give the same lockout text, but say to retry in general.
		case ErrorMessage.LOGIN_LIMIT:
            errMsg = "您已连续五次输入错误密码，请15分钟后再登录";
            break;
		case ErrorMessage.TOKEN_LOSE:
            errMsg = "用户信息失效,请重新登录";
            break;
		case ErrorMessage.CHECK_PSW_FIAL:
            errMsg = "您已连续五次输入错误密码，请15分钟后再试";
            break;
		// Code 2018 has no named constant; it returns the message that the user is not a resident
		// of this community.
		case 2018:
			errMsg = "亲，对不起，您不是本社区居民";
			 break;
		}
		
		// Empty when errorCode matched no case.
		return errMsg;
	}

}
