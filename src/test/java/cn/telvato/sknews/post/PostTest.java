/*
 * Robolectric tests for topics, a post's detail page and publishing a post. signIn saves user
 * 10001 and caches the PostArea and CircleArea backends in fields for every test. Each test drives
 * the screen with clicks, taps or result intents and then checks what the backend stored. The
 * static helpers pullDown and tap are shared, and BrowseTest imports pullDown.
 */
package cn.telvato.sknews.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import backend.CircleArea;
import backend.CommentArea;
import backend.FileArea;
import backend.PostArea;
import cn.telvato.sknews.AppTest;
import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.DiscoveryDetailActivity;
import cn.telvato.sknews.ui.activity.TopicDetailActivity;
import cn.telvato.sknews.ui.activity.UploadActivity;

/** Topics, a post's detail, publishing a post. */
@Config(qualifiers = "w360dp-h1600dp")
public class PostTest extends AppTest {
    /**
     * Set afresh in signIn before each test, so each test reads the backend of its own run.
     */
    private PostArea posts;
    private CircleArea circles;

    @Before
    public void signIn() {
        agreedBefore();
        UserManager.saveUserInfo(context, "{\"code\":\"1111\",\"uid\":\"10001\",\"nickname\":\"读者\",\"phone\":\"13800000001\"}");
        posts = backend.area(PostArea.class);
        circles = backend.area(CircleArea.class);
    }

    @Test
    public void aTopicListsItsPostsTakesANewOneAndDeletesOwn() {
        Activity topic = launch(TopicDetailActivity.class, new Intent(context, TopicDetailActivity.class).putExtra("topic_id_key", "501"));
        View root = topic.getWindow().getDecorView();
        pullDown();
        // The first post is awaited before the other checks, because the topic's header and posts
        // come from the same load.
        waitUntil("the posts", () -> texts(root).contains("#周末去哪儿#公园的花都开了"));
        assertTrue(texts(root).contains("周末去哪儿"));
        // Before posting, the topic counts two posts; after the new post, the backend lists three.
        assertTrue(texts(root).contains("已有2参与讨论"));
        assertTrue(texts(root).contains("#周末去哪儿#江边步道新开了一段，傍晚人不多"));
        // A post from another topic must not appear, so the list is filtered by topic 501.
        assertFalse(texts(root).contains("#街边美食#老街口的小面还是那个味道"));

        ((EditText) topic.findViewById(R.id.edit_input)).setText("江边的晚霞很好看");
        topic.findViewById(R.id.tv_submit).performClick();
        // The toast is the screen's signal that publishing finished; only then is the backend
        // read.
        waitUntil("posted", () -> "发布成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        List<CircleArea.Post> inTopic = posts.inTopic("501");
        assertEquals(3, inTopic.size());
        // Posts come newest first, and the stored content gets the topic's hashtag prefix in front
        // of the typed text.
        assertEquals("#周末去哪儿#江边的晚霞很好看", inTopic.get(0).content);
        assertEquals("10001", inTopic.get(0).uid);

        // After the new post, index 1 is the signed-in user's earlier post, whose row offers a
        // delete action.
        String own = inTopic.get(1).nid;
        View row = row(withText(root, "#周末去哪儿#公园的花都开了"));
        tap(withText(row, "删除"));
        // Deleting asks for confirmation first, so the confirm button is clicked in the latest
        // dialog's window.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        waitUntil("deleted", () -> !texts(root).contains("#周末去哪儿#公园的花都开了"));
        // A null from the circle backend shows the post is removed on the server, not only hidden
        // from the list.
        assertNull(circles.post(own));
    }

    @Test
    public void aPostsDetailTakesACommentAndItsPraise() {
        // The first post of topic 501 comes from the backend fixture; no post is created in this
        // test.
        String nid = posts.inTopic("501").get(0).nid;
        Activity detail = launch(DiscoveryDetailActivity.class, new Intent(context, DiscoveryDetailActivity.class).putExtra("post_id_key", nid));
        View root = detail.getWindow().getDecorView();
        pullDown();
        // The nickname comes from the saved user info and shows once the detail has loaded.
        waitUntil("the post", () -> texts(root).contains("读者"));
        ((EditText) detail.findViewById(R.id.edit_input)).setText("花开得真好");
        detail.findViewById(R.id.tv_submit).performClick();
        waitUntil("the comment", () -> texts(root).contains("花开得真好"));
        // Later checks read comment.praisers on this same object, so they rely on the backend
        // updating it in place.
        CommentArea.Comment comment = backend.area(CommentArea.class).on(nid).get(0);
        assertEquals("10001", comment.uid);

        // The praise control is found inside the comment's own row, so a praise icon elsewhere on
        // the page is not picked.
        TextView praise = row(withText(root, "花开得真好")).findViewById(R.id.tv_right_two);
        tap(praise);
        // The backend records the praise first; the label is then expected to read 1, one praiser.
        waitUntil("praised", () -> comment.praisers.contains("10001"));
        waitUntil("the count", () -> "1".equals(praise.getText().toString()));
    }

    @Test
    public void aPostWithAPictureGoesUpIntoTheChosenCircle() throws IOException {
        // A 60×40 RGB image is written as JPEG into the cache dir, so the upload has a real file
        // to send.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        File picture = new File(context.getCacheDir(), "river.jpg");
        Files.write(picture.toPath(), jpeg.toByteArray());
        Activity host = Robolectric.setupActivity(Activity.class);
        // The picture's path is passed in a list, and next(host) returns the activity that this
        // start opens.
        UploadActivity.start(host, 2, new ArrayList<>(Collections.singletonList(picture.getPath())), null);
        Activity upload = next(host);
        ((EditText) upload.findViewById(R.id.edit_input)).setText("江边的晚霞");

        upload.findViewById(R.id.up_circle_name).performClick();
        Activity choose = next(upload);
        View chooseRoot = choose.getWindow().getDecorView();
        // The picker's sorts show before any pullDown, while its circle list needs the looper to
        // idle first.
        waitUntil("the sorts", () -> texts(chooseRoot).contains("生活"));
        pullDown();
        waitUntil("the circles", () -> texts(chooseRoot).contains("老街记忆"));
        row(withText(chooseRoot, "老街记忆")).performClick();
        // Robolectric does not deliver activity results on its own. The picker's result intent is
        // fed back to the upload screen with the intent it was started for.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        assertEquals("老街记忆", ((TextView) upload.findViewById(R.id.up_circle_name)).getText().toString());

        AMapLocation here = new AMapLocation("gps");
        here.setDistrict("南岸区");
        here.setStreet("滨江路");
        // The location is static application state, so finally clears it even if the click throws,
        // and other tests never see it.
        MyApplication.setLocation(here);
        try {
            upload.findViewById(R.id.tv_show_position).performClick();
        } finally {
            MyApplication.setLocation(null);
        }
        // District and street are joined by a middle dot, the same string the backend later stores
        // as the post's location.
        assertEquals("南岸区·滨江路", ((TextView) upload.findViewById(R.id.tv_show_position)).getText().toString());

        upload.findViewById(R.id.title_right_text).performClick();
        // The screen finishes itself once publishing is done, so finishing is the signal to read
        // the backend.
        waitUntil("published", () -> upload.isFinishing());
        CircleArea.Circle circle = circles.circleByTitle("老街记忆");
        // The new post is first in the chosen circle, with its text, location and one uploaded
        // picture.
        CircleArea.Post post = circles.posts(circle.id).get(0);
        assertEquals("江边的晚霞", post.content);
        assertEquals("南岸区·滨江路", post.location);
        assertEquals(1, post.images.size());
        // The stored image reference must name a file the backend's file area holds, so the
        // picture was uploaded as well as referenced.
        assertTrue(backend.area(FileArea.class).contains(post.images.get(0)));
    }

    @Test
    public void anEmptyPostIsRefused() {
        // Launching with an empty picture list and blank text gives a post with neither text nor
        // pictures.
        Activity upload = launch(UploadActivity.class, new Intent(context, UploadActivity.class).putExtra("transmit_type_key", 2).putStringArrayListExtra("transmit_image_key", new ArrayList<>()));
        ((EditText) upload.findViewById(R.id.edit_input)).setText("   ");
        upload.findViewById(R.id.title_right_text).performClick();
        idle();
        // Text of spaces alone counts as empty: a toast refuses it and no addpost request reaches
        // the backend.
        assertEquals("需添加文字或图片", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests("mobile/circle/addpost").isEmpty());
    }

    /** Lets the pull-to-refresh list start its first load. */
    static void pullDown() {
        // One second of main-looper time also runs work the screens post with a delay, such as
        // starting a list load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A finger's tap on view, given to its window (lists that listen to touches see it). */
    static void tap(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // The tap lands at the centre of the view in screen coordinates, which is where the root
        // view's dispatch routes it.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down at the same point, so it reads as a short tap
        // rather than a long press or a move.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The list row that holds view. */
    private static View row(View view) {
        // The walk climbs parents until the next parent is a RecyclerView, so the view must sit
        // inside one.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
