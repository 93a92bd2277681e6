/*
 * Shows a paged private-message conversation between two users and sends new messages. Both
 * actions go through VolleyUtil requests, whose replies come back as Messages to handleMessage.
 * onCreate reads the two party ids and the title from the intent, builds the list, then loads page
 * 1; each pull-down requests the next page and prepends it above the loaded messages. Sending
 * builds a MsgChatDetail in the msg field and disables the send button until reply 12326 arrives.
 * msg is appended to the list only when the server reports success. Long-pressing a row offers
 * copying its text to the clipboard.
 */
package com.iflytek.cip.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.cip.R;
import com.iflytek.cip.adapter.MsgContentAdapter;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.MsgDetailPopupWindow;
import com.iflytek.cip.domain.MsgChatDetail;
import com.iflytek.cip.domain.Page;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatActivity extends BaseActivity implements Handler.Callback, PullToRefreshBase.OnRefreshListener2,View.OnClickListener 
{
	private LinearLayout btnBack;
	private TextView tvName;
	private PullToRefreshListView mListView;
	private Button btnSend;
	private EditText edtContent;
	private MsgContentAdapter mAdapter;
	Page page=new Page();
	private List<MsgChatDetail> msgChatDetails;
	/**
	 * Page number of the latest request; 1 is a fresh load that replaces the list, and higher
	 * values fetch further pages.
	 */
	private int currentPage=1;
	private int pageSize=10;
	/**
	 * Set once a page returns fewer than pageSize items; after that, pulling down only shows a
	 * toast instead of sending a request.
	 */
	private boolean isLoadingAll=false;
	/**
	 * Suppresses the all-loaded toast for the initial load, which may be short simply because the
	 * conversation is short.
	 */
	private boolean isFirst=true;
	private String reciverId;
	private String senderId;
	private String title;
	private MsgChatDetail msg;
	private CIPApplication application;
	private VolleyUtil mVolleyUtil;
	private Handler mHandler;
	private List<String> mRequestKey = new ArrayList<String>();
	private MsgDetailPopupWindow popupWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		initView();
		Intent intent=getIntent();
		reciverId=intent.getStringExtra("reciverId");
		senderId=intent.getStringExtra("senderId");
		title=intent.getStringExtra("title");
		mHandler = new Handler(this);
		tvName.setText(title);
		application=(CIPApplication) getApplication();
		mVolleyUtil = new VolleyUtil(this, mHandler);
		initListView();
		initData(true);
	}
	
	private void initView() {
		btnBack=(LinearLayout) findViewById(R.id.msg_back);
		btnBack.setOnClickListener(this);
		mListView=(PullToRefreshListView) findViewById(R.id.lv_personal_msg);
		tvName =(TextView) findViewById(R.id.tv_name);
		tvName.setOnClickListener(this);
		edtContent=(EditText) findViewById(R.id.edt_content);
		btnSend=(Button) findViewById(R.id.btn_send);
		btnSend.setOnClickListener(this);
	}

	private void initData(boolean isShowDialog) {
		Map<String,String> dataMap = new HashMap<String, String>();
		page.setCurrentPageNo(currentPage);
		page.setPageSize(pageSize);
		dataMap.put("pageJson", new Gson().toJson(page));
		dataMap.put("reciver", reciverId);
		dataMap.put("sender", senderId);
		dataMap.put("userId", application.getString("userId", ""));
		// The reply arrives with what 4097, which is the 0x1001 case in handleMessage.
		mVolleyUtil.init("6bb7338ea3e44c72853b1415853ac1f0", dataMap, 4097, isShowDialog,true,"加载私信列表");
	}

	/**
	 * 初始化ListView
	 */
	private void initListView() {
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		msgChatDetails=new ArrayList<MsgChatDetail>();
		String userId=application.getString("userId", "");
		mAdapter = new MsgContentAdapter(msgChatDetails,this,userId);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);
		mListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// A new popup is built only when none is showing, so repeated long presses do not
				// stack windows.
				if(popupWindow == null ||popupWindow.isShowing()==false)
				{
					 popupWindow = new MsgDetailPopupWindow(ChatActivity.this);
					 View rootview = LayoutInflater.from(ChatActivity.this).inflate(R.layout.activity_chat, null);
					 popupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
					 popupWindow.setOnOperationListener(new MsgDetailPopupWindow.OnOperationListener() {
						 
						
						@Override
						public void onCopy() 
						{
							// position is offset by one because the pull-to-refresh list puts its
							// header row at index 0, so row 1 maps to msgChatDetails index 0.
							ClipData myClip=ClipData.newPlainText("text", msgChatDetails.get(position-1).getContent());  
							ClipboardManager myClipboard=(ClipboardManager)getSystemService(CLIPBOARD_SERVICE);  
							myClipboard.setPrimaryClip(myClip);
						}
					});
				}
				return true;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg_back:
			finish();
			break;
		case R.id.tv_name:
			sendMsg(false);
			break;
		case R.id.btn_send:
			sendMsg(true);
			break;
		}
	}
	
	private void sendMsg(boolean flag) {
		String content=edtContent.getText().toString().trim();
		if(TextUtils.isEmpty(content)){
			BaseToast.showToastNotRepeat(this, "发送内容为空", 2000);
		}else{
			msg=new MsgChatDetail();
			msg.setContent(content);
			String userId=application.getString("userId", "");
			// For the send button, the current user is the sender and the recipient is whichever
			// party id is not the user; the title tap (false) builds the mirror message, from that
			// other party to the user.
			if(flag){
				msg.setUserFrom(userId);
				if(userId.equals(reciverId)){
					msg.setUserTo(senderId);
				}else{
					msg.setUserTo(reciverId);
				}
			}else{
				msg.setUserTo(userId);
				if(userId.equals(reciverId)){
					msg.setUserFrom(senderId);
				}else{
					msg.setUserFrom(reciverId);
				}
			}
			SimpleDateFormat dateFormater = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date=new Date();
            msg.setCreateTime(dateFormater.format(date));
            msg.setDeviceSource("Iphone6");
            msg.setRemoteIp("192.168.1.1");
			Map<String,String> dataMap = new HashMap<String, String>();
			dataMap.put("chatDetail",new Gson().toJson(msg));
			// The reply comes back as what 12326 and is handled in handleMessage.
			mVolleyUtil.init("739be3fb0dcb4e64b54c2878c6fc9090", dataMap, 12326, false, true,"");
			// Blocks a second send from this button while one is pending, since msg holds the
			// pending message; the reply re-enables it whether or not the send succeeded.
			btnSend.setClickable(false);
		}
	}

	@Override
	public boolean handleMessage(Message message) {
		// Runs for every message, including the empty -1 one sent after a refused pull-down, so
		// the refresh header is always closed.
		mListView.onRefreshComplete();
		//取消请求成功
		if( null != mVolleyUtil && mVolleyUtil.getmCancelWhat() == message.what  ){
    		mVolleyUtil.setmCancelWhat(-1);
    	}else{
    		SoapResult result = (SoapResult) message.obj;
    		JsonParser jsonParser;
    		JsonObject jo;
    		switch (message.what) {
    		//查询私信列表
    		case 0x1001:		
    			if (result.isFlag()) {	
	    			jsonParser = new JsonParser();
	    			jo = jsonParser.parse(result.getData()).getAsJsonObject();
	    			List<MsgChatDetail> temp=new ArrayList<MsgChatDetail>();
	    			if(jo.has("result")){
						// The page is reversed and then inserted at index 0, so the whole batch
						// lands above the loaded messages in the reverse of the order the server
						// sent.
						temp=new Gson().fromJson(jo.get("result").getAsJsonArray(), new TypeToken<List<MsgChatDetail>>() {}.getType());
						Collections.reverse(temp);
					}
					// For example, with pageSize 10 and 7 results there are no more pages, so
					// further pulls stop sending requests.
					if(temp.size()<pageSize){
						isLoadingAll=true;
						if(!isFirst){
							BaseToast.showToastNotRepeat(this, "已全部加载", 2000);
						}
					}else {
						isLoadingAll=false;
					}
					if(currentPage==1){
						msgChatDetails.clear();
					}
					msgChatDetails.addAll(0,temp);
					mAdapter.notifyDataSetChanged();	
					// Selecting index temp.size() keeps in view the message that was on top before
					// the insert; with 10 new rows it selects row 10.
					mListView.getRefreshableView().setSelection(temp.size());
	    		}
    			break;	
    		// 发送聊天
    		case 12326:
    			btnSend.setClickable(true);
    			if (result.isFlag()) 
    			{		
    				// The locally built msg is appended instead of reloading from the server, and
    				// transcript mode then scrolls the list to it.
    				msgChatDetails.add(msg);
    				mAdapter.notifyDataSetChanged();
    				mListView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    				edtContent.setText("");
    			}else{
    				BaseToast.showToastNotRepeat(this, "失败", 2000);
    			}
    			break;
    		}
    	}
		return false;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		isFirst=false;
		if(!isLoadingAll){
			currentPage++;
			// Transcript scrolling is turned off so that prepending older messages does not jump
			// the list to the bottom.
			mListView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
			initData(false);
		}else{
			BaseToast.showToastNotRepeat(this, "已全部加载", 2000);
			// This reaches handleMessage with no matching case, so only its onRefreshComplete call
			// runs, which closes the pull header.
			mHandler.sendEmptyMessage(-1);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
	}
	
	@Override
	protected void onDestroy() {
		if(mVolleyUtil!=null){
			// Dismisses the request helper before the activity is torn down.
			mVolleyUtil.dismiss();
		}
		super.onDestroy();
	}
}
