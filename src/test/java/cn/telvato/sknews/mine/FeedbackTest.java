/*
 * Checks the feedback screen against the test backend. A logged-in user sends text and then two
 * pictures, and the test reads both the screen and the backend's feedback thread for user 10001. A
 * second test checks that empty or one-character text is stopped by a toast on the device, and
 * that no request to the feedback path reaches the backend.
 */
package cn.telvato.sknews.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.FeedbackArea;
import backend.FileArea;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.activity.FeedBackActivity;

/** Feedback with pictures. */
public class FeedbackTest extends MineBase {

    /**
     * The backend's feedback thread for the seeded user, in the order it holds the entries; the
     * test reads entry 0 for the text and entry 2 for the pictures.
     */
    private List<FeedbackArea.Feedback> thread() {
        return backend.area(FeedbackArea.class).thread("10001");
    }

    @Test
    public void textAndPicturesReachTheBackendAndTheThreadShowsThem() {
        loggedIn();
        Activity feedback = launch(FeedBackActivity.class, new Intent(context, FeedBackActivity.class));
        type(feedback, R.id.edit_input, "希望增加夜间模式");
        feedback.findViewById(R.id.tv_send).performClick();
        // The backend's first answer appearing on screen shows that the send went out and the
        // thread was reloaded afterwards.
        waitUntil("answered", () -> texts(feedback.getWindow().getDecorView()).contains(FeedbackArea.FIRST_ANSWER));
        assertTrue(texts(feedback.getWindow().getDecorView()).contains("希望增加夜间模式"));
        assertEquals("希望增加夜间模式", thread().get(0).descs);

        feedback.findViewById(R.id.im_selector).performClick();
        pick(feedback, picture("bug1.jpg"), picture("bug2.jpg"));
        RecyclerView list = feedback.findViewById(R.id.feed_back_rv);
        // Three items are expected once the pictures arrive: the text, the entry between them and
        // the picture message.
        waitUntil("pictures listed", () -> list.getAdapter().getItemCount() == 3);
        FeedbackArea.Feedback pictures = thread().get(2);
        // The pictures go out as a single entry of type "2" that holds both images.
        assertEquals("2", pictures.type);
        assertEquals(2, pictures.imgs.size());
        // The second image name must be a file the backend stored, which shows the upload itself
        // landed.
        assertTrue(backend.area(FileArea.class).contains(pictures.imgs.get(1)));
    }

    @Test
    public void tooShortTextIsRefusedOnTheDevice() {
        loggedIn();
        Activity feedback = launch(FeedBackActivity.class, new Intent(context, FeedBackActivity.class));
        feedback.findViewById(R.id.tv_send).performClick();
        // An empty field is refused before any request is made.
        assertEquals("反馈内容不能少于两个字符", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.edit_input, "好");
        feedback.findViewById(R.id.tv_send).performClick();
        // One character is still too short, so the minimum is two characters.
        assertEquals("反馈内容不能少于两个字符", ShadowToast.getTextOfLatestToast());
        // Waiting for the thread-view request lets the activity's own network work run first, so a
        // feedback post, had one gone out, would already be recorded when the next line checks.
        waitUntil("thread loaded", () -> !backend.requests("mobile/postapi/feedbackview").isEmpty());
        assertTrue(backend.requests("mobile/postapi/feedback").isEmpty());
    }
}
