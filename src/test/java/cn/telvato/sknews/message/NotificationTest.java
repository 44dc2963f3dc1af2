/*
 * Robolectric test of the notifications screen and its three tabs, plus static helpers that
 * `MessageCentreTest` uses for its RecyclerView lists. Before launching, it adds a reply to the
 * reader's own comment in `CommentArea`, so the comment tab has a reply to show. It then clicks a
 * notice row and the article link inside it, and reads the intents they start. The unread counts
 * in `NoticeArea` show which kinds of notice were marked read. `pullDown` runs the main looper for
 * one second, past the lists' half-second refresh delay.
 */
package cn.telvato.sknews.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;

import java.time.Duration;

import backend.CommentArea;
import backend.NoticeArea;
import cn.telvato.sknews.AppTest;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.CommentDetailActivity;
import cn.telvato.sknews.ui.activity.MessageNotificationActivity;
import cn.telvato.sknews.ui.activity.WebEventActivity;
import cn.telvato.sknews.ui.activity.WebNewsActivity;

/** The notifications screen (comment, praise and system tabs). */
public class NotificationTest extends AppTest {

    @Test
    public void tabsListTheNoticesAndOpenTheirArticleOrComment() {
        agreedBefore();
        UserManager.saveUserInfo(context, "{\"uid\":\"10001\",\"nickname\":\"读者\"}");
        NoticeArea notices = backend.area(NoticeArea.class);
        // a neighbour replies to the reader's comment on news 1002
        CommentArea comments = backend.area(CommentArea.class);
        // Picks the reader's own comment on news 1002; `get()` fails the test if there is none.
        CommentArea.Comment mine = comments.on("1002").stream().filter(c -> c.uid.equals("10001")).findFirst().get();
        // The timestamp is in seconds, since `currentTimeMillis` divided by 1000 drops the
        // milliseconds.
        comments.add("1002", backend.users().byPhone("13800000021"), "同感，我也天天坐", mine, System.currentTimeMillis() / 1000L);
        Activity activity = launch(MessageNotificationActivity.class, new Intent(context, MessageNotificationActivity.class));
        View root = activity.getWindow().getDecorView();
        pullDown();
        waitUntil("the notices", () -> texts(root).contains("回复了你的评论:同感，我也天天坐") && texts(root).contains("赞了你这篇文章"));

        View item = row(withText(root, "回复了你的评论:同感，我也天天坐"));
        item.performClick();
        // Clicking the row opens the comment detail with the news id and the replied comment's id.
        Intent comment = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("1002", comment.getStringExtra("nidKey"));
        assertEquals(mine.cid, comment.getStringExtra("cidKey"));
        // The inner area of the same row opens the article instead.
        item.findViewById(R.id.praise_new_rel).performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebNewsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("1002", article.getStringExtra("new_id"));
        // the article notices are read; those on the user's post are not
        assertEquals(1, notices.unread("10001", NoticeArea.COMMENT));
        assertEquals(1, notices.unread("10001", NoticeArea.PRAISE));

        ((ViewPager) activity.findViewById(R.id.user_home_viewpager)).setCurrentItem(2);
        pullDown();
        waitUntil("the system notices", () -> texts(root).contains("五一活动开始啦"));
        withText(root, "阅读全文").performClick();
        Intent event = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebEventActivity.class.getName(), event.getComponent().getClassName());
        // The event link travels in the `url` extra.
        assertEquals("https://a.newsportal.example/?m=home&c=event&a=index&id=1", event.getStringExtra("url"));
        // Opening the system tab leaves no unread system notice.
        assertEquals(0, notices.unread("10001", NoticeArea.SYSTEM));
    }

    /** Lets the lists start their refresh (half a second after they show). */
    static void pullDown() {
        // One second of main-looper time covers the half-second refresh delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A tap on a list row, as a finger gives it (for lists that listen to touches). */
    static void tap(View row) {
        // The row must be a direct child of a RecyclerView, as `row` returns it.
        RecyclerView list = (RecyclerView) row.getParent();
        // Touches at the row's centre in list coordinates; a row with left 0 and width 1080 gives
        // x 540.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms later at the same point, so the list reads a tap, not a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The list row that holds view. */
    static View row(View view) {
        // Climbs the parents until the next one up is a RecyclerView, so the view must sit inside
        // one.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
