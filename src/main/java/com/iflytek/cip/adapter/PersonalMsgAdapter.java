package com.iflytek.cip.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.cip.R;
import com.iflytek.cip.customview.drop.DropCover;
import com.iflytek.cip.customview.drop.WaterDrop;
import com.iflytek.cip.domain.MsgChat;
import com.iflytek.cip.domain.UserHeadPic;
import com.iflytek.cip.util.AdapterUtil;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.ImageData;
import com.iflytek.cip.util.ImageUtil;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.TimeUtil;
import com.iflytek.cip.util.ViewHoldUtil;
import com.iflytek.cip.util.VolleyImageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalMsgAdapter extends AdapterUtil<MsgChat> implements Handler.Callback {

    private Context mContext;
    private String userId;
    private Handler mHandler;

    public PersonalMsgAdapter(List<MsgChat> list, Context mContext, String userId) {
        super(mContext, list, R.layout.item_personal_msg);
        this.mContext = mContext;
        this.userId = userId;
        mHandler = new Handler(this);
    }

    @Override
    public void convert(MsgChat data, ViewHoldUtil viewHold, int position) {
        TextView tv_name = (TextView) viewHold.getView(R.id.tv_name);
        TextView tv_time = (TextView) viewHold.getView(R.id.tv_time);
        TextView tv_msg = (TextView) viewHold.getView(R.id.tv_msg);
        ImageView iv_head = (ImageView) viewHold.getView(R.id.iv_head);
        WaterDrop tv_unread_count = (WaterDrop) viewHold.getView(R.id.tv_unread_count);
        tv_time.setText(TimeUtil.formatDateTime(data.getLastTime()));
        tv_msg.setText(data.getLastContent());
        if (userId.trim().equals(data.getLastUser().trim())) {
            tv_unread_count.setVisibility(View.INVISIBLE);
        } else {
            if (data.getUnreadCount() == 0) {
                tv_unread_count.setVisibility(View.INVISIBLE);
            } else {
                tv_unread_count.setVisibility(View.VISIBLE);
                tv_unread_count.setText(data.getUnreadCount() + "");
            }
        }
        tv_unread_count.setOnDragCompeteListener(new DropCover.OnDragCompeteListener() {
            @Override
            public void onDrag() {

            }
        });
        if (userId.trim().equals(data.getLastUser().trim())) {
            getUserNameAndHeadPic(data.getUserTo(), tv_name, iv_head);
        } else {
            getUserNameAndHeadPic(data.getUserFrom(), tv_name, iv_head);
        }
    }


    private void getUserNameAndHeadPic(String userId, TextView tv, final ImageView iv) {
        final Object token = new Object();
        iv.setTag(R.id.iv_head, token);
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (iv.getTag(R.id.iv_head) != token) {
                    return false;
                }
                return PersonalMsgAdapter.this.handleMessage(message);
            }
        });
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("userId", userId);
        Map<String, String> map = CommUtil.requestData(true,
                "739be3fb0dcb4e64b54c2878c6fc9090", dataMap, mContext
                        .getApplicationContext());
        new VolleyImageUtil(mContext, "", map, handler, 0x1001, 1, false, "", iv,
                tv, null).sendRequest();
    }

    @Override
    public boolean handleMessage(Message message) {
        //获取获取到的图片，信息
        ImageData imageData = (ImageData) message.obj;
        SoapResult result = imageData.getResult();
        TextView tv = imageData.getmTv();
        ImageView iv = imageData.getmIv();
        switch (message.what) {
            case 0x1001:
                if (result.isFlag()) {
                    Gson gson = new Gson();
                    UserHeadPic userHeadPic = gson.fromJson(result.getData(),
                            UserHeadPic.class);
                    if (userHeadPic != null) {
                        if(!TextUtils.isEmpty(userHeadPic.getNickName())){
                            tv.setText(userHeadPic.getNickName());
                        }
                        ImageUtil.loadRoundImg(mContext, R.drawable
                                .icon_head_default, 30, null, userHeadPic.getPhotoUrl(), iv);
                    }
                }
                break;
            default:
                break;

        }
        return false;
    }
}
