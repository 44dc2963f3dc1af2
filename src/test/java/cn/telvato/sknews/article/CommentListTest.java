/*
 * Opens the comment list of article 1001 from the article page and checks its order, paging and
 * praise against the test backend. The comments come newest first, each followed by its replies.
 * Scrolling to the end must fetch a second page, seen as a second request to
 * mobile/comment/getcommenthdlist. Praising the newest comment, id 12, adds reader 10001 to its
 * praisers, and the row's count shows 1.
 */
package cn.telvato.sknews.article;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.List;

import backend.CommentArea;
import cn.telvato.sknews.AppTest;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.NewCommentListActivity;
import cn.telvato.sknews.ui.activity.WebNewsActivity;

/** An article's comments: listed page by page with their replies, and praised. */
public class CommentListTest extends AppTest {

    @Before
    public void loggedIn() {
        agreedBefore();
        UserManager.saveUserInfo(context, "{\"code\":\"1111\",\"uid\":\"10001\",\"nickname\":\"读者\",\"phone\":\"13800000001\"}");
    }

    @Test
    public void articleCommentsListWithRepliesPageByPageAndTakePraise() {
        WebNewsActivity article = launch(WebNewsActivity.class, new Intent(context, WebNewsActivity.class).putExtra("new_id", "1001"));
        waitUntil("the article", () -> texts(article.getWindow().getDecorView()).contains("评论(12)"));
        article.findViewById(R.id.comment_ll).performClick();
        Activity list = next(article);
        assertTrue(list instanceof NewCommentListActivity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the list refreshes itself after 500 ms
        waitUntil("the comments", () -> texts(list.getWindow().getDecorView()).contains("菜市场改造好了吗"));
        // The list header shows the total of 12, which matches the 评论(12) shown on the article
        // page.
        assertTrue(texts(list.getWindow().getDecorView()).contains("12条评论"));
        // the newest comment first, with its reply under it
        List<String> shown = texts(list.getWindow().getDecorView());
        // The index order checks two things: the newest comment comes first, and its reply sits
        // before the next comment.
        assertTrue(shown.indexOf("菜市场改造好了吗") < shown.indexOf("听说下个月开始"));
        assertTrue(shown.indexOf("听说下个月开始") < shown.indexOf("公园能不能晚上多开一会"));

        RecyclerView rows = list.findViewById(R.id.add_rv_show);
        // Scrolling to the last row makes the list load its next page, which is the second request
        // to that path.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        waitUntil("page 2", () -> backend.requests("mobile/comment/getcommenthdlist").size() == 2);
        // The scroll is repeated inside the wait, because each page that arrives moves the end of
        // the list further down.
        waitUntil("the oldest comment", () -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return texts(rows).contains("实事清单里的加装电梯什么时候开始？");
        });

        rows.scrollToPosition(0);
        idle();
        View comment = withText(rows, "菜市场改造好了吗");
        // Climbs to the row that is a direct child of the list, so findViewById below only
        // searches this comment's row.
        while (comment.getParent() != rows) {
            comment = (View) comment.getParent();
        }
        TextView praise = comment.findViewById(R.id.tv_right_two);
        praise.performClick();
        // contentEquals compares the CharSequence from getText without turning it into a String.
        waitUntil("praise", () -> "1".contentEquals(praise.getText()));
        assertTrue(backend.area(CommentArea.class).get("12").praisers.contains("10001"));
    }
}
