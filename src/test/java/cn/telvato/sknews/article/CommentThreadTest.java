/*
 * Opens the thread of comment 12 on article 1001 as user 10001 and works it against the test
 * backend: it shows the comment and its reply, takes a praise, posts a new reply, and deletes the
 * reader's own earlier reply. row finds the list row that holds a text, so each button is looked
 * up inside the right row. Each step waits for the screen to change and then checks the
 * CommentArea directly.
 */
package cn.telvato.sknews.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.CommentArea;
import cn.telvato.sknews.AppTest;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.CommentDetailActivity;

/** A comment's thread: the comment with its replies; praise, reply, delete one's own reply. */
public class CommentThreadTest extends AppTest {

    @Before
    public void loggedIn() {
        agreedBefore();
        UserManager.saveUserInfo(context, "{\"code\":\"1111\",\"uid\":\"10001\",\"nickname\":\"读者\",\"phone\":\"13800000001\"}");
    }

    /** The row of the thread's list that shows text. */
    private static View row(Activity thread, String text) {
        // Climbs from the matched text to the row that is a direct child of the RecyclerView, so
        // the row's own buttons can be found in it.
        View view = withText(thread.findViewById(R.id.recycler_view), text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void threadShowsRepliesAndTakesPraiseReplyAndDelete() {
        CommentArea comments = backend.area(CommentArea.class);
        Activity thread = launch(CommentDetailActivity.class, new Intent(context, CommentDetailActivity.class)
                .putExtra("nidKey", "1001").putExtra("cidKey", "12").putExtra("typeKey", "1"));
        waitUntil("the thread", () -> texts(thread.getWindow().getDecorView()).contains("菜市场改造好了吗"));
        // A reply is shown as "回复 " plus the name of the author replied to, a colon, and the reply
        // text.
        assertTrue(texts(thread.getWindow().getDecorView()).contains("回复 街坊老张：听说下个月开始"));

        // praise the comment
        View header = row(thread, "菜市场改造好了吗");
        header.findViewById(R.id.tv_right_two).performClick();
        waitUntil("praise", () -> comments.get("12").praisers.contains("10001"));
        // After the praise, the header's praise count shows 1.
        assertEquals("1", ((TextView) header.findViewById(R.id.tv_right_two)).getText().toString());

        // reply to it
        EditText input = thread.findViewById(R.id.edit_input);
        input.setText("周末去看了，很干净");
        idle();
        thread.findViewById(R.id.tv_submit).performClick();
        waitUntil("the reply", () -> texts(thread.getWindow().getDecorView()).contains("回复 街坊老张：周末去看了，很干净"));
        // Two comments now have rootCid 12: the earlier reply and the new one.
        assertEquals(2, comments.on("1001").stream().filter(c -> "12".equals(c.rootCid)).count());

        // delete the reader's own earlier reply
        row(thread, "回复 街坊老张：听说下个月开始").findViewById(R.id.tv_right_three).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        waitUntil("deleted", () -> !texts(thread.getWindow().getDecorView()).contains("回复 街坊老张：听说下个月开始"));
        // The deleted reply had id 13, and the CommentArea no longer holds it.
        assertNull(comments.get("13"));
    }
}
