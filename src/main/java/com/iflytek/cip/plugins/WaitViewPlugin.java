/*
 * Turns web-page requests into native loading-dialog and toast changes. execute accepts only the
 * "action" action and posts its JSON args to the handler as message 12406. handleMessage then
 * parses the args into a JsRequest and shows or dismisses the dialog, or shows a toast.
 * pluginInitialize must run first, because it creates the handler, dialog and request helper that
 * the other methods use.
 */
package com.iflytek.cip.plugins;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.uaac.customview.LoadingDialog;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.JsRequest;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import org.json.JSONException;

/**
 * Shows or hides a loading dialog, or a toast, on request from the web page.
 */
public class WaitViewPlugin extends AbsPlugin implements android.os.Handler.Callback
{
	public static final String PLUGIN_NAME = "WaitViewPlugin";
	
	public CIPApplication application;
	public Handler mHandler;
	public Gson gson;
	private VolleyUtil mVolleyUtil;
	private String content="";
	public CIPAccountDao cipAccountDao;
	private int mCurrentWhat = -1;
	private int mCancelWhat = -1;
	private LoadingDialog pDialog;

	@Override
	protected void pluginInitialize()
	{
		super.pluginInitialize();
		this.gson          = new Gson();
		this.application   = (CIPApplication) activityInterface.getActivity().getApplication();
		// Passing this as the callback routes every posted message to handleMessage on the thread
		// whose looper the handler was created with.
		this.mHandler = new Handler(this);
		this.mVolleyUtil = new VolleyUtil(activityInterface.getActivity(),mHandler);
		this.pDialog=new LoadingDialog(activityInterface.getActivity(), content,"actFlag");
	}

	@Override
	public boolean execute(String action, String args, CallbackContext callbackContext) throws JSONException
	{
		if ("action".equals(action))
		{
			Message msg = new Message();
			msg.what = 12406;
			msg.obj = args;
			// execute returns true at once, before the dialog actually changes.
			this.mHandler.sendMessage(msg);
			return true;
		}

		return false;
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		// A message whose code equals the helper's cancel code is dropped once, and the cancel
		// code is reset to -1.
		if (mVolleyUtil != null&&mVolleyUtil.getmCancelWhat() == msg.what)
		{
			mVolleyUtil.setmCancelWhat(-1);
			return false;
		}
		else
		{
			switch(msg.what){
				case 12406:
					String args = (String)msg.obj;
					JsRequest jsRequest = gson.fromJson(args, JsRequest.class);
					String waitFlag =jsRequest.getWaitFlag();
					String showFlag=jsRequest.getShowFlag();
					content=jsRequest.getContent();
					if(StringUtils.isNotBlank(content)){
					// With non-blank content, waitFlag "0" shows the dialog with that text; any
					// other value dismisses it and toasts the content for 2000 ms.
					if("0".equals(waitFlag)){
							if(!pDialog.isShow()){
								pDialog.setText(content).show();
							}
						}else{
							if(pDialog!=null&&pDialog.isShow()){
								pDialog.dismiss();
							}
							BaseToast.showToastNotRepeat(activityInterface.getActivity(),content, 2000);
							break;
						}
					}else{
						// With blank content, showFlag "1" shows the dialog with its existing
						// text; anything else dismisses it.
						if("1".equals(showFlag)){
							if(!pDialog.isShow()){
								pDialog.show();
							}
						}else{
							if(pDialog!=null&&pDialog.isShow()){
								pDialog.dismiss();
							}
						}
					}
					break;
			}
		}
		return false;
	}
	@Override
	public void onDestroy() {
		if (mVolleyUtil != null) {
			mVolleyUtil.dismiss();
		}
		super.onDestroy();
	}
}
