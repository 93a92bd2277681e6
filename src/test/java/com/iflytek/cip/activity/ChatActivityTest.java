/*
 * Registers and logs in two users in turn, so the app ends up acting as the second one, and opens
 * a chat from that user to the first. Sent messages go through the local server, and a second
 * ChatActivity built from the same intent reloads the thread from there. The list is a
 * pull-to-refresh ListView with a header, so messages unwraps the adapter and rows subtracts
 * headers and footers from the count. The second test sends twelve messages and sees the newest
 * ten on reopening. It then drags the list down to fetch the first two and copies one by a long
 * press.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.domain.MsgChatDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A private message is sent to the other user and shows in the thread when it is opened again; pulling down
 * brings the older messages above, a long press copies one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class ChatActivityTest extends WithServer {

    private static String loginAs(String phone) {
        LoginActivityTest.register(phone, "abc123");
        LoginActivityTest.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, "abc123");
        // The id saved by this login is returned, and the tests use it as the receiver or sender
        // id.
        return ((CIPApplication) RuntimeEnvironment.getApplication()).getString("userId");
    }

    private static ListAdapter messages(ChatActivity screen, int count) {
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.lv_personal_msg);
        // The pull-to-refresh list wraps the message adapter in a HeaderViewListAdapter, so the
        // wrapped adapter gives a count of messages only.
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
        // After a send the input field must be empty again.
        assertEquals("", ((EditText) screen.findViewById(R.id.edt_content)).getText().toString());

        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        MsgChatDetail sent = (MsgChatDetail) messages(again, 1).getItem(0);
        assertEquals("你好", sent.getContent());
    }

    private static int rows(ListView list) {
        // For example, 1 header, 10 messages and 0 footers give a count of 11 and 10 rows.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void pullDownLoadsOlderMessagesAbove() {
        String other = loginAs("13800000201");
        String me = loginAs("13800000202");
        Intent intent = new Intent().putExtra("reciverId", other).putExtra("senderId", me).putExtra("title", "张三");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) chat.findViewById(R.id.lv_personal_msg)).getRefreshableView();
        for (int i = 1; i <= 12; i++) {
            ((EditText) chat.findViewById(R.id.edt_content)).setText("第" + i + "条");
            chat.findViewById(R.id.btn_send).performClick();
            // Each send is waited for before the next, so the server receives 第1条 to 第12条 in
            // order.
            for (int w = 0; w < 500 && rows(list) < i; w++) {
                LoginActivityTest.idle();
            }
        }

        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        PullToRefreshListView messages = (PullToRefreshListView) again.findViewById(R.id.lv_personal_msg);
        list = messages.getRefreshableView();
        for (int w = 0; w < 500 && rows(list) < 10; w++) {
            LoginActivityTest.idle();
        }
        // Position 0 is the header, so 第3条 at position 1 means the first load brought the newest
        // ten, 3 to 12, and left out the oldest two.
        assertEquals("第3条", ((MsgChatDetail) list.getItemAtPosition(1)).getContent());

        // Exact 480 by 800 specs give the list a real size, which the drag below needs to register
        // as a pull.
        messages.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        messages.layout(0, 0, 480, 800);
        // The second layout applies the new selection, so the list really sits at its top when the
        // drag starts.
        list.setSelection(0); // 滑到最上面，再下拉
        messages.layout(0, 0, 480, 800);
        long t = SystemClock.uptimeMillis();
        // The drag goes down at y 100, moves ten steps of 40 px to y 500, and is released there, a
        // 400 px pull.
        messages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) {
            messages.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 100 + 40 * i, 0));
        }
        messages.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 500, 0));
        // The pull fetches the two older messages and puts them above; the loop waits for all 12
        // rows.
        for (int w = 0; w < 500 && rows(list) < 12; w++) {
            LoginActivityTest.idle();
        }
        assertEquals(12, rows(list));

        // The listener is called directly at position 1, which after the pull holds 第1条, the first
        // message behind the header.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.msg_detail_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) again.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("第1条", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
