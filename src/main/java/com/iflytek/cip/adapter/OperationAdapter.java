/*
 * Shows each Operation record as an item_about_me row, then asks the server for the acting user's
 * nickname and head photo. Each row's request goes through VolleyImageUtil with its own Handler.
 * The reply arrives as a message whose ImageData carries that row's ImageView and TextView, and
 * handleMessage fills them. A token tagged on the ImageView drops replies for rows that were
 * rebound while the request was pending.
 */
package com.iflytek.cip.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.cip.R;
import com.iflytek.cip.domain.Operation;
import com.iflytek.cip.domain.UserHeadPic;
import com.iflytek.cip.util.AdapterUtil;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.ImageData;
import com.iflytek.cip.util.ImageUtil;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.ViewHoldUtil;
import com.iflytek.cip.util.VolleyImageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @des 操作我的 适配器
 */

public class OperationAdapter extends AdapterUtil<Operation> implements Handler.Callback {
    private Context mContext;
    private Handler mHandler;

    public OperationAdapter(List<Operation> list, Context mContext) {
        super(mContext, list, R.layout.item_about_me);
        this.mContext = mContext;
        mHandler = new Handler(this);
    }

    @Override
    public void convert(Operation data, ViewHoldUtil viewHold, int
            position) {
        ImageView iv_head = (ImageView) viewHold.getView(R.id.iv_head);
        TextView tv_name = (TextView) viewHold.getView(R.id.tv_name);
        TextView tv_time = (TextView) viewHold.getView(R.id.tv_time);
        TextView tv_comment_type = (TextView) viewHold.getView(R.id.tv_comment_type);
        TextView tv_name_01 = (TextView) viewHold.getView(R.id.tv_name_01);
        TextView tv_content = (TextView) viewHold.getView(R.id.tv_content);

        tv_name.setText(data.getOperatingUserName());
        tv_name_01.setText(data.getOperatedUserName()+":");
        tv_time.setText(data.getOperationDate());
        tv_content.setText(data.getCommentContent());
        int operationType = data.getOperationType();
        // Any type other than 1, 2 or 3 matches no case, so the label keeps whatever text the
        // reused view already had.
        switch (operationType){
            case 1 :
                tv_comment_type.setText("点赞");
                break;
            case 2 :
                tv_comment_type.setText("回复评论");
                break;
            case 3 :
                tv_comment_type.setText("评论");
                break;
        }
        // The name set from the record above stays shown until a successful reply replaces it with
        // the server's nickname.
        getUserNameAndHeadPic(data.getOperatingUserId(), iv_head, tv_name);
    }

    private void getUserNameAndHeadPic(String userId, final ImageView iv, TextView tv) {
        // A new object is made on every bind. Tagging it under R.id.iv_head overwrites any earlier
        // token, so only the latest request for this view matches.
        final Object token = new Object();
        iv.setTag(R.id.iv_head, token);
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // A different tag means the view was bound again to another record, so this older
                // reply is ignored instead of putting the wrong user's name and photo on a
                // recycled row.
                if (iv.getTag(R.id.iv_head) != token) {
                    return false;
                }
                return OperationAdapter.this.handleMessage(message);
            }
        });
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("userId", userId);
        Map<String, String> map = CommUtil.requestData(true,
                "739be3fb0dcb4e64b54c2878c6fc9090", dataMap, mContext
                        .getApplicationContext());
        // 0x1001 is the message code handleMessage checks, and the iv and tv passed here come back
        // inside the message's ImageData.
        new VolleyImageUtil(mContext, "", map, handler, 0x1001, 1, false, "", iv,
                tv, null).sendRequest();
    }

    @Override
    public boolean handleMessage(Message message) {
        //获取获取到的图片，信息
        ImageData imageData = (ImageData) message.obj;
        SoapResult result = imageData.getResult();
        ImageView iv = imageData.getmIv();
        TextView tv = imageData.getmTv();
        switch (message.what) {
            case 0x1001:
                // When the flag is false or the JSON parses to null, the row keeps the record's
                // name and its current image.
                if (result.isFlag()) {
                    Gson gson = new Gson();
                    UserHeadPic userHeadPic = gson.fromJson(result.getData(),
                            UserHeadPic.class);
                    if (userHeadPic != null) {
                        tv.setText(userHeadPic.getNickName());
                        ImageUtil.loadRoundImg(mContext, R.drawable
                                .icon_head_default,30,null,userHeadPic.getPhotoUrl(),iv);
                    }
                }
                break;
            default:
                break;
        }
        // Returning false lets the Handler fall through to its own handleMessage, which does
        // nothing for a plain Handler.
        return false;
    }
}
