/*
 * One walk through the message centre as user 10001: the summary, the follow notices with a follow
 * back, the private message list, a conversation, a message sent, and the list refreshed to show
 * it. The lists here are RecyclerViews, so it uses the `pullDown`, `row` and `tap` helpers from
 * `NotificationTest`. `pullDown` lets each newly shown list start its delayed refresh. The centre
 * and the message list stay alive behind the screens they open, so later steps go on clicking and
 * refreshing them. Each step is checked both on screen and in the backend's `NoticeArea` or
 * `MessageArea`.
 */
package cn.telvato.sknews.message;

import static cn.telvato.sknews.message.NotificationTest.pullDown;
import static cn.telvato.sknews.message.NotificationTest.row;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;

import backend.MessageArea;
import backend.NoticeArea;
import cn.telvato.sknews.AppTest;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.MyMessageActivity;
import cn.telvato.sknews.ui.activity.NoticeFocusActivity;
import cn.telvato.sknews.ui.activity.SendMessageActivity;
import cn.telvato.sknews.ui.activity.SendMessageListActivity;
import in.srain.cube.views.ptr.PtrFrameLayout;

/** The message centre, its follow notices, and private messages. */
public class MessageCentreTest extends AppTest {

    @Test
    public void centreOpensTheNoticesAndAMessageSentShowsInTheList() {
        agreedBefore();
        UserManager.saveUserInfo(context, "{\"uid\":\"10001\",\"nickname\":\"读者\"}");
        Activity centre = launch(MyMessageActivity.class, new Intent(context, MyMessageActivity.class));
        View root = centre.getWindow().getDecorView();
        // Each newly shown list refreshes only after a delay, so the main looper is run on past it
        // before waiting for text.
        pullDown();
        waitUntil("the summary", () -> texts(root).contains("跑步达人 关注了你") && texts(root).contains("有线索可以直接在这里留言"));

        row(withText(root, "关注通知")).performClick();
        Activity focus = next(centre);
        assertEquals(NoticeFocusActivity.class, focus.getClass());
        pullDown();
        waitUntil("the new follower", () -> texts(focus.getWindow().getDecorView()).contains("+关注"));
        withText(focus.getWindow().getDecorView(), "+关注").performClick();
        // Following back must record that 10001 follows 30003.
        waitUntil("following back", () -> backend.area(NoticeArea.class).follows("10001", "30003"));

        // The centre stays behind the notice screen, so its rows can still be clicked.
        row(withText(root, "私信")).performClick();
        Activity list = next(centre);
        assertEquals(SendMessageListActivity.class, list.getClass());
        View listRoot = list.getWindow().getDecorView();
        pullDown();
        waitUntil("the conversations", () -> texts(listRoot).contains("本地小编"));
        // This list reacts to touches rather than to click listeners, so it gets a tap.
        NotificationTest.tap(row(withText(listRoot, "本地小编")));
        Activity chat = next(list);
        assertEquals(SendMessageActivity.class, chat.getClass());
        View chatRoot = chat.getWindow().getDecorView();
        waitUntil("the messages", () -> texts(chatRoot).contains("你好，欢迎给我们报料新闻线索"));
        // Opening the conversation marks the user's letters read.
        assertEquals(0, backend.area(MessageArea.class).unread("10001"));

        EditText edit = chat.findViewById(R.id.edit);
        edit.setText("我有个新闻线索");
        chat.findViewById(R.id.send_text).performClick();
        // The box empties once the send succeeds, and the text appears in the chat.
        waitUntil("the message sent", () -> edit.length() == 0 && texts(chatRoot).contains("我有个新闻线索"));
        MessageArea.Letter sent = backend.area(MessageArea.class).between("10001", "30001").get(0);
        assertEquals("10001", sent.from);
        assertEquals("我有个新闻线索", sent.content);

        ((PtrFrameLayout) list.findViewById(R.id.new_ptr)).autoRefresh();
        waitUntil("the list refreshed", () -> texts(listRoot).contains("我有个新闻线索"));
    }
}
