/*
 * Posts comments from the comment bar of event 3's comment list against the test backend. Each
 * test first opens the list and waits for its single load request. pick follows the bar's picture
 * icon to PublishActivity and hands a chosen result back to the list with receiveResult. tap sends
 * a down and an up touch to the submit button. The tests cover a text comment with a picture and a
 * video comment while logged in, a login prompt while logged out, and the refusal of an empty
 * comment.
 */
package cn.telvato.sknews.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import backend.CommentArea;
import backend.FileArea;
import backend.UploadArea;
import cn.telvato.sknews.AppTest;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.CommentListActivity;
import cn.telvato.sknews.ui.activity.PublishActivity;

/** Posting a comment from the comment bar of an event's comment list. */
public class PostCommentTest extends AppTest {

    @Before
    public void agreed() {
        agreedBefore();
    }

    private void logIn() {
        UserManager.saveUserInfo(context, "{\"code\":\"1111\",\"uid\":\"10001\",\"nickname\":\"读者\",\"phone\":\"13800000001\"}");
    }

    /** The comments of event 3, as its page's comment bar opens them. */
    private Activity eventComments() {
        Activity list = launch(CommentListActivity.class, new Intent(context, CommentListActivity.class)
                .putExtra("id", "3").putExtra("count", "0").putExtra("sourcetype", "1"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the list refreshes itself after 500 ms
        // Exactly one list request shows that the self-refresh has run once and the list is
        // loaded.
        waitUntil("the list", () -> backend.requests("mobile/comment/getcommentlist").size() == 1);
        return list;
    }

    /** The picker (PublishActivity) the bar's picture icon opens hands back its result. */
    private void pick(Activity list, Intent result) {
        list.findViewById(R.id.im_selector).performClick();
        idle();
        // Permission is answered only when the icon actually requested it, so the step also works
        // once it has been granted.
        if (shadowOf(list).getLastRequestedPermission() != null) {
            answerPermissions(list, true);
        }
        ShadowActivity.IntentForResult picker = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(PublishActivity.class.getName(), picker.intent.getComponent().getClassName());
        // opened to pick for a comment, it offers pictures and no article
        Activity publish = launch(PublishActivity.class, picker.intent);
        assertEquals("发布图片", ((TextView) publish.findViewById(R.id.tv_article_tips)).getText().toString());
        shadowOf(list).receiveResult(picker.intent, Activity.RESULT_OK, result);
        idle();
    }

    private static void tap(View view) {
        // A down and an up touch, 10 ms apart at (1, 1), reach the button through its touch
        // handling instead of through performClick.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private File file(String name, byte[] data) throws IOException {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    @Test
    public void textWithPictureAndAVideoComment() throws IOException {
        logIn();
        Activity list = eventComments();
        CommentArea comments = backend.area(CommentArea.class);

        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Encodes a blank 60×40 image as JPEG with ImageIO and writes it to the cache directory.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        ArrayList<String> pictures = new ArrayList<>();
        pictures.add(file("street.jpg", jpeg.toByteArray()).getPath());
        ((EditText) list.findViewById(R.id.edit_input)).setText("活动现场人很多");
        // result_type 2 hands back pictures, with their paths in result_images.
        pick(list, new Intent().putExtra("result_type", 2).putStringArrayListExtra("result_images", pictures));
        tap(list.findViewById(R.id.tv_submit));
        EditText input = list.findViewById(R.id.edit_input);
        // The input is cleared and the text appears in the list only after the post succeeds.
        waitUntil("the comment", () -> input.length() == 0 && texts(list.getWindow().getDecorView()).contains("活动现场人很多"));
        CommentArea.Comment posted = comments.on("3").get(0);
        assertEquals("10001", posted.uid);
        assertEquals(1, posted.pictures.size());
        // The first element of the picture's entry must be a file the FileArea holds.
        assertTrue(backend.area(FileArea.class).contains(posted.pictures.get(0)[0]));

        File video = file("clip.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        // ShadowMediaMetadataRetriever returns this 32×18 bitmap as the frame of the video file at
        // time 1, which gives the video a thumbnail.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
        // result_type 1 hands back a single video path in result_video.
        pick(list, new Intent().putExtra("result_type", 1).putExtra("result_video", video.getPath()));
        tap(list.findViewById(R.id.tv_submit));
        // the server's answer shown: the comment is whole on the server
        waitUntil("the video in the list", () -> list.findViewById(R.id.fl_video).isShown());
        assertEquals(2, comments.on("3").size());
        CommentArea.Comment videoComment = comments.on("3").get(1);
        // The video went through one upload, and its URL lies under UploadArea.DOMAIN's /video/
        // path.
        assertTrue(videoComment.videoUrl.startsWith(UploadArea.DOMAIN + "/video/"));
        assertTrue(backend.area(FileArea.class).contains(videoComment.videoUrl));
        assertEquals(1, backend.area(UploadArea.class).uploads());
    }

    @Test
    public void loggedOutTheBarAsksToLogIn() {
        // Without logIn, no user is saved, so the bar must ask for a login.
        Activity list = eventComments();
        ((EditText) list.findViewById(R.id.edit_input)).setText("我也想去");
        idle();
        tap(list.findViewById(R.id.tv_submit));
        idle();
        Dialog login = ShadowDialog.getLatestDialog();
        // The latest dialog is the login dialog, recognised by its phone-login row, and no comment
        // request was sent.
        assertNotNull(login.findViewById(R.id.rl_login_phone));
        assertTrue(backend.requests("mobile/comment/submitcommenthddata").isEmpty());
    }

    @Test
    public void anEmptyCommentIsRefused() {
        logIn();
        Activity list = eventComments();
        View submit = list.findViewById(R.id.tv_submit);
        // With an empty input, submit is disabled and a tap on it sends nothing.
        assertFalse(submit.isEnabled());
        tap(submit);
        idle();

        ((EditText) list.findViewById(R.id.edit_input)).setText("   ");
        idle();
        tap(submit);
        waitUntil("the answer", () -> "评论内容不能为空".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, backend.requests("mobile/comment/submitcommenthddata").size());
        assertTrue(backend.area(CommentArea.class).on("3").isEmpty());
    }
}
