package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.domain.MsgChatDetail;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A private message is sent to the other user and shows in the thread when it is opened again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class ChatActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LoginActivityTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        LoginActivityTest.stopServer();
    }

    private static String loginAs(String phone) {
        LoginActivityTest.register(phone, "abc123");
        LoginActivityTest.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, "abc123");
        return ((CIPApplication) RuntimeEnvironment.getApplication()).getString("userId");
    }

    private static ListAdapter messages(ChatActivity screen, int count) {
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.lv_personal_msg);
        ListAdapter adapter = ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
        for (int i = 0; i < 500 && adapter.getCount() < count; i++) {
            LoginActivityTest.idle();
        }
        return adapter;
    }

    @Test
    public void sentMessageIsInTheThread() {
        String other = loginAs("13800000901");
        String me = loginAs("13800000902");
        Intent intent = new Intent().putExtra("reciverId", other).putExtra("senderId", me).putExtra("title", "用户0901");

        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.edt_content)).setText("你好");
        screen.findViewById(R.id.btn_send).performClick();
        assertEquals(1, messages(screen, 1).getCount());
        assertEquals("", ((EditText) screen.findViewById(R.id.edt_content)).getText().toString());

        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        MsgChatDetail sent = (MsgChatDetail) messages(again, 1).getItem(0);
        assertEquals("你好", sent.getContent());
    }
}
