package com.iflytek.cip.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.iflytek.cip.R;
import com.iflytek.cip.activity.ChatActivity;
import com.iflytek.cip.application.CIPApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import server.MServer;

/** Chat: a long press on a message offers "copy", which puts that message on the clipboard. */
@RunWith(RobolectricTestRunner.class)
public class MsgDetailPopupWindowTest {

    private static MServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MServer.start(0);
        System.setProperty("cip.server", "http://127.0.0.1:" + server.getPort() + "/mserver");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void copyPutsTheLongPressedMessageOnTheClipboard() throws Exception {
        SmsLogin.login(Robolectric.buildActivity(Activity.class).setup().get(), server, "13800000802");
        String me = ((CIPApplication) RuntimeEnvironment.getApplication()).getString("userId", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("reciverId", me).putExtra("senderId", me).putExtra("title", "我");
        Activity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ListView messages = ((PullToRefreshListView) chat.findViewById(R.id.lv_personal_msg)).getRefreshableView();
        ((EditText) chat.findViewById(R.id.edt_content)).setText("明天办证");
        chat.findViewById(R.id.btn_send).performClick();
        for (int i = 0; i < 500 && messages.getAdapter().getCount() < 3; i++) {
            SmsLogin.idle();
        }

        // 列表第0项是下拉刷新的表头
        messages.getOnItemLongClickListener().onItemLongClick(messages, null, 1, 1);
        Field field = ChatActivity.class.getDeclaredField("popupWindow");
        field.setAccessible(true);
        PopupWindow popup = (PopupWindow) field.get(chat);
        popup.getContentView().findViewById(R.id.msg_detail_copy).performClick();

        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("明天办证", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(popup.isShowing());
    }
}
