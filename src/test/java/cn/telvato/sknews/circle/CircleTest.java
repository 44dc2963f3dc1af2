/*
 * Exercises the circle screens against the backend's CircleArea. It covers listing, following and
 * leaving circles, praising and deleting posts, and commenting. It also covers members, quitting
 * and dissolving, choosing a circle for a post, and creating and editing a circle. Each test signs
 * in as uid 10001, drives the real activities by clicks and then checks both the screen text and
 * the backend's records. Lists with pull-to-refresh only load after pullDown advances the main
 * looper, and dialogs are answered through the latest dialog. Each helper must therefore run right
 * after the step that opens its view. The static helpers are shared with FollowTest.
 */
package cn.telvato.sknews.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import backend.CircleArea;
import backend.CommentArea;
import backend.FileArea;
import backend.NoticeArea;
import cn.telvato.sknews.AppTest;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.CircleAllActivity;
import cn.telvato.sknews.ui.circle.activity.CircleAllSortActivity;
import cn.telvato.sknews.ui.circle.activity.CircleDetailActivity;
import cn.telvato.sknews.ui.circle.activity.CircleInfoActivity;
import cn.telvato.sknews.ui.circle.activity.CircleMemberActivity;
import cn.telvato.sknews.ui.circle.activity.CircleSortDetailListActivity;
import cn.telvato.sknews.ui.circle.activity.CreateCircleActivity;
import cn.telvato.sknews.ui.circle.activity.MyCircleActivity;
import cn.telvato.sknews.ui.circle.bean.CircleInfo;

import static org.robolectric.Shadows.shadowOf;

/** The circles; a post's comment count. */
@Config(qualifiers = "h1600dp")
public class CircleTest extends AppTest {
    /**
     * The backend's circle data, fetched afresh for each test. The tests read followers, posts and
     * fields from it after the app's requests, to see what the server kept.
     */
    private CircleArea circles;

    @Before
    public void signIn() {
        agreedBefore();
        // Every follower, praise and ownership check below uses this uid, 10001.
        UserManager.saveUserInfo(context, "{\"uid\":\"10001\",\"nickname\":\"读者\"}");
        circles = backend.area(CircleArea.class);
    }

    @Test
    public void myCirclesOpenACircleToLeaveJoinPraiseFollowAndDelete() {
        Activity mine = launch(MyCircleActivity.class, new Intent(context, MyCircleActivity.class));
        View mineRoot = mine.getWindow().getDecorView();
        pullDown();
        // Only the circles this user follows are listed. Three are expected, and 城市光影, which
        // exists in the backend, must not appear.
        waitUntil("my circles", () -> texts(mineRoot).containsAll(Arrays.asList("老街记忆", "周末跑团", "家常菜谱")));
        assertFalse(texts(mineRoot).contains("城市光影"));

        row(withText(mineRoot, "周末跑团")).performClick();
        Activity detail = next(mine);
        assertEquals(CircleDetailActivity.class, detail.getClass());
        View root = detail.getWindow().getDecorView();
        pullDown();
        waitUntil("the posts", () -> texts(root).contains("今早江边十公里打卡，配速五分半"));
        CircleArea.Circle runners = circles.circleByTitle("周末跑团");

        // The button reads 已关注 while the user follows the circle, and leaving needs a
        // confirmation. Afterwards the same button reads +关注, which joins again, so the two clicks
        // must stay in this order.
        withText(root, "已关注").performClick();
        confirm();
        waitUntil("left", () -> !runners.followers.contains("10001"));
        withText(root, "+关注").performClick();
        waitUntil("joined", () -> runners.followers.contains("10001"));

        View theirs = row(withText(root, "今早江边十公里打卡，配速五分半"));
        theirs.findViewById(R.id.item_tv_like).performClick();
        // The like count is read from the row itself and must read 1. In the backend's list, index
        // 1 is the other member's post and index 0 is the user's own, which the delete step relies
        // on.
        waitUntil("praised", () -> "1".contentEquals(((TextView) theirs.findViewById(R.id.item_tv_like)).getText()));
        assertTrue(circles.posts(runners.id).get(1).praisedBy.contains("10001"));

        theirs.findViewById(R.id.item_tv_right).performClick();
        // Tapping item_tv_right on another member's post follows its author, here uid 40003, which
        // NoticeArea records as a follow from 10001.
        waitUntil("followed", () -> backend.area(NoticeArea.class).follows("10001", "40003"));

        View own = row(withText(root, "报名了下个月的半程马拉松"));
        // The nid is read before deleting. Afterwards the post is gone from the backend, and only
        // post(nid) returning null shows the deletion.
        String nid = circles.posts(runners.id).get(0).nid;
        withText(own, "删除").performClick();
        confirm();
        waitUntil("deleted", () -> !texts(root).contains("报名了下个月的半程马拉松"));
        assertNull(circles.post(nid));
    }

    @Test
    public void aPostsCommentCountFollowsItsComments() {
        String runners = circles.circleByTitle("周末跑团").id;
        String text = "今早江边十公里打卡，配速五分半";
        Activity detail = circlePage(runners);
        waitUntil("the posts", () -> texts(detail.getWindow().getDecorView()).contains(text));
        View post = row(withText(detail.getWindow().getDecorView(), text));
        assertEquals("0", ((TextView) post.findViewById(R.id.item_tv_comment_count)).getText().toString());
        post.findViewById(R.id.linear_comment_count).performClick();
        Activity discussion = next(detail);
        pullDown();
        waitUntil("the post's page", () -> texts(discussion.getWindow().getDecorView()).contains("江边跑者"));
        // Each comment is typed, sent and awaited on screen before the next one, so the two
        // submissions never overlap.
        for (String comment : Arrays.asList("配速不错", "下周一起跑")) {
            ((EditText) discussion.findViewById(R.id.edit_input)).setText(comment);
            discussion.findViewById(R.id.tv_submit).performClick();
            waitUntil("the comment", () -> texts(discussion.getWindow().getDecorView()).contains(comment));
        }
        // Index 1 of the circle's posts is the post whose comment button was tapped above.
        String nid = circles.posts(runners).get(1).nid;
        waitUntil("both kept", () -> backend.area(CommentArea.class).on(nid).size() == 2);

        // A fresh circle page is opened so the count comes from a new load. Two comments make it
        // read 2 where it read 0.
        View again = circlePage(runners).getWindow().getDecorView();
        waitUntil("the posts", () -> texts(again).contains(text));
        assertEquals("2", ((TextView) row(withText(again, text)).findViewById(R.id.item_tv_comment_count)).getText().toString());
    }

    @Test
    public void infoShowsMembersToFollowAndAMemberQuitsAndTheMasterDissolves() {
        CircleArea.Circle oldStreet = circles.circleByTitle("老街记忆");
        Activity detail = circlePage(oldStreet.id);
        detail.findViewById(R.id.title_right_text).performClick();
        Activity info = next(detail);
        View root = info.getWindow().getDecorView();
        // For a member who is not the master, the info page offers 退出圈子 and no 解散圈子. The text 3人关注
        // is the follower count shown.
        waitUntil("the information", () -> texts(root).contains("3人关注") && texts(root).contains("退出圈子"));
        assertFalse(texts(root).contains("解散圈子"));

        info.findViewById(R.id.linear_circle_member).performClick();
        // The member list is built here from the intent the info page started, so this test drives
        // its lifecycle. It is torn down before the test returns to the info page.
        ActivityController<CircleMemberActivity> members = Robolectric.buildActivity(CircleMemberActivity.class, shadowOf(info).getNextStartedActivity());
        View list = members.setup().get().getWindow().getDecorView();
        pullDown();
        waitUntil("the members", () -> texts(list).containsAll(Arrays.asList("老街坊", "读者", "光影猎人")));
        // Tapping tv_right on a member's row follows that member, uid 40002 here.
        row(withText(list, "光影猎人")).findViewById(R.id.tv_right).performClick();
        waitUntil("followed", () -> backend.area(NoticeArea.class).follows("10001", "40002"));
        members.pause().stop().destroy();

        withText(root, "退出圈子").performClick();
        confirm();
        waitUntil("quit", info::isFinishing);
        // Quitting finishes the info page and also the circle page below it, and the backend drops
        // the user from the followers.
        assertTrue(detail.isFinishing());
        assertFalse(oldStreet.followers.contains("10001"));

        // This user is master of 家常菜谱, so its info page offers 解散圈子. Dissolving removes the circle
        // and every post in it.
        String cooking = circles.circleByTitle("家常菜谱").id;
        Activity own = circlePage(cooking);
        own.findViewById(R.id.title_right_text).performClick();
        Activity ownInfo = next(own);
        waitUntil("the master's information", () -> texts(ownInfo.getWindow().getDecorView()).contains("解散圈子"));
        withText(ownInfo.getWindow().getDecorView(), "解散圈子").performClick();
        confirm();
        waitUntil("dissolved", ownInfo::isFinishing);
        assertNull(circles.circle(cooking));
        assertTrue(circles.posts(cooking).isEmpty());
    }

    @Test
    public void browseTheSortsAndChooseACircleForAPost() {
        // In upload mode the page acts as a picker. Tapping a circle finishes it with RESULT_OK
        // and the chosen CircleInfo as a result extra.
        Intent intent = new Intent(context, CircleAllSortActivity.class)
                .putExtra(CircleAllSortActivity.INTENT_CIRCLE_TYPE, CircleAllSortActivity.CIRCLE_TYPE_UPLOAD);
        Activity all = launch(CircleAllSortActivity.class, intent);
        View root = all.getWindow().getDecorView();
        waitUntil("the sorts", () -> texts(root).containsAll(Arrays.asList("生活", "运动", "美食", "摄影")));
        pullDown();
        waitUntil("the first sort's circles", () -> texts(root).contains("老街记忆"));
        // 宠物 is a sort with no circles, and this picker leaves such sorts out of its list. The
        // create page's sort list still shows it.
        assertFalse("a sort without circles", texts(root).contains("宠物"));

        row(withText(root, "摄影")).performClick();
        pullDown();
        // Tapping a sort replaces the list with that sort's circles, so the first sort's circle
        // disappears.
        waitUntil("the circles of 摄影", () -> texts(root).contains("城市光影") && !texts(root).contains("老街记忆"));
        row(withText(root, "城市光影")).performClick();
        assertTrue(all.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(all).getResultCode());
        CircleInfo chosen = (CircleInfo) shadowOf(all).getResultIntent().getSerializableExtra(CircleAllSortActivity.CIRCLE_INFO);
        assertEquals(circles.circleByTitle("城市光影").id, chosen.getId());

        // sort_id 4 is the sort that 城市光影 belongs to; sort_name only sets the name shown.
        Activity sort = launch(CircleSortDetailListActivity.class, new Intent(context, CircleSortDetailListActivity.class)
                .putExtra("sort_id", "4").putExtra("sort_name", "摄影"));
        View sortRoot = sort.getWindow().getDecorView();
        pullDown();
        waitUntil("the circles of 摄影", () -> texts(sortRoot).contains("城市光影"));
        withText(sortRoot, "+关注").performClick();
        waitUntil("joined", () -> circles.circleByTitle("城市光影").followers.contains("10001"));
        row(withText(sortRoot, "城市光影")).performClick();
        assertEquals(CircleDetailActivity.class, next(sort).getClass());

        // the sort has no circles any more: a refresh empties the list
        circles.circleByTitle("城市光影").sortId = "5";
        ((PtrFrameLayout) sort.findViewById(R.id.new_ptr)).autoRefresh();
        // The refresh replaces the list rather than adding to it, so moving the circle to sort 5
        // leaves sort 4's list empty.
        waitUntil("the list emptied", () -> !texts(sortRoot).contains("城市光影"));
    }

    @Test
    public void createACircleFromTheCircleCentreAndOpenIt() throws Exception {
        Activity centre = launch(CircleAllActivity.class, new Intent(context, CircleAllActivity.class));
        pullDown();
        waitUntil("the circle centre", () -> texts(centre.getWindow().getDecorView()).containsAll(Arrays.asList("精选圈子", "老街记忆", "城市光影")));
        centre.findViewById(R.id.title_right).performClick();
        Activity create = next(centre);
        View root = create.getWindow().getDecorView();
        // idle runs the main looper's pending work so the create page is ready before its fields
        // are filled.
        idle();
        ((EditText) create.findViewById(R.id.et_input_circle_name)).setText("江边钓鱼");
        ((CheckBox) create.findViewById(R.id.cb_choice_protocol)).setChecked(true);
        withText(root, "下一步").performClick();
        waitUntil("the avatar and sort page", () -> texts(root).contains("设置圈子头像和分类"));

        create.findViewById(R.id.iv_set_circle_avatar).performClick();
        File picture = new File(context.getCacheDir(), "picked.jpg");
        // A small file is written to the cache directory and handed back as the picked image's
        // URI.
        Files.write(picture.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        // The result answers the request the avatar tap started, with RESULT_OK and the file URI
        // as its data.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        create.findViewById(R.id.linear_circle_sort).performClick();
        pullDown();
        waitUntil("the sorts", () -> texts(root).contains("宠物"));
        row(withText(root, "运动")).performClick();
        idle();
        // The chosen sort's name is shown on the create page, and 運动 is stored as sortId 2, as the
        // backend check below confirms.
        assertEquals("运动", ((TextView) create.findViewById(R.id.tv_circle_sort)).getText().toString());
        withText(root, "下一步").performClick();
        idle();
        ((EditText) create.findViewById(R.id.et_circle_introduce)).setText("周末江边钓鱼，交流钓点和技巧");
        create.findViewById(R.id.tv_create_circle).performClick();
        waitUntil("created", () -> texts(root).contains("进入圈子"));

        CircleArea.Circle circle = circles.circleByTitle("江边钓鱼");
        assertEquals("10001", circle.uid);
        assertEquals("2", circle.sortId);
        assertEquals("周末江边钓鱼，交流钓点和技巧", circle.intro);
        // The circle's avatar path must be one the backend's file store holds, which shows the
        // picked picture was uploaded.
        assertTrue(backend.area(FileArea.class).contains(circle.path));
        withText(root, "进入圈子").performClick();
        Activity detail = next(create);
        assertEquals(CircleDetailActivity.class, detail.getClass());
        pullDown();
        waitUntil("the new circle's page", () -> texts(detail.getWindow().getDecorView()).contains("江边钓鱼"));
    }

    @Test
    public void aTakenNameIsRefusedWhenCreatingAndWhenEditing() {
        Activity create = launch(CreateCircleActivity.class, new Intent(context, CreateCircleActivity.class)
                .putExtra("page_from_key", CreateCircleActivity.COME_COMMUNITY_PAGE));
        View root = create.getWindow().getDecorView();
        ((EditText) create.findViewById(R.id.et_input_circle_name)).setText("城市光影");
        ((CheckBox) create.findViewById(R.id.cb_choice_protocol)).setChecked(true);
        withText(root, "下一步").performClick();
        // A taken name does not lead to the avatar step. The page shows a toast and the existing
        // circle, with a button to join it.
        waitUntil("the circle of that name", () -> create.findViewById(R.id.linear_add_circle).isShown());
        assertEquals("该圈子名已存在", ShadowToast.getTextOfLatestToast());
        assertEquals("城市光影", ((TextView) create.findViewById(R.id.tv_circle_name)).getText().toString());
        assertFalse(texts(root).contains("设置圈子头像和分类"));
        create.findViewById(R.id.tv_add_circle).performClick();
        waitUntil("joined it", () -> circles.circleByTitle("城市光影").followers.contains("10001"));

        CircleArea.Circle cooking = circles.circleByTitle("家常菜谱");
        Activity edit = editPage(cooking);
        edit.findViewById(R.id.edit_name).performClick();
        typeInDialog("老街记忆");
        edit.findViewById(R.id.edit_submit).performClick();
        // Renaming a circle to another circle's name is refused with the same toast; the edit page
        // stays open and the title is unchanged.
        waitUntil("refused", () -> "该圈子名已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        assertEquals("家常菜谱", cooking.title);
    }

    @Test
    public void theMasterEditsACircle() {
        CircleArea.Circle cooking = circles.circleByTitle("家常菜谱");
        Activity edit = editPage(cooking);
        edit.findViewById(R.id.edit_name).performClick();
        typeInDialog("快手家常菜");
        edit.findViewById(R.id.edit_content).performClick();
        typeInDialog("十五分钟做好一道家常菜，分享简单好吃的做法");
        edit.findViewById(R.id.edit_submit).performClick();
        waitUntil("saved", edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("快手家常菜", cooking.title);
        assertEquals("十五分钟做好一道家常菜，分享简单好吃的做法", cooking.intro);
        // The sort was not edited, so it keeps its value, 3.
        assertEquals("3", cooking.sortId);
    }

    /** The edit page of a circle, opened from its information page. */
    private Activity editPage(CircleArea.Circle circle) {
        // The info page is opened with the circleIdKey extra, and the title is awaited before 编辑圈子
        // is tapped, so the circle has loaded first.
        Activity info = launch(CircleInfoActivity.class, new Intent(context, CircleInfoActivity.class).putExtra("circleIdKey", circle.id));
        waitUntil("the information", () -> texts(info.getWindow().getDecorView()).contains(circle.title));
        withText(info.getWindow().getDecorView(), "编辑圈子").performClick();
        return next(info);
    }

    /** Types text in the edit dialog shown last and confirms it. */
    private static void typeInDialog(String text) {
        // Only the most recent dialog is searched, so this must come straight after the tap that
        // opens the edit dialog.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.dialog_edit_content)).setText(text);
        dialog.findViewById(R.id.dialog_edit_ok).performClick();
    }

    /** A circle's page, loaded. */
    private Activity circlePage(String circleId) {
        Activity detail = launch(CircleDetailActivity.class, new Intent(context, CircleDetailActivity.class)
                .putExtra(CircleDetailActivity.CIRCLE_ID_KEY, circleId));
        pullDown();
        // The title is looked up in the backend on each check, so this waits until the loaded page
        // shows the circle's current title.
        waitUntil("the circle", () -> texts(detail.getWindow().getDecorView()).contains(circles.circle(circleId).title));
        return detail;
    }

    /** Lets the pull-to-refresh list start its first load. */
    static void pullDown() {
        // Moves the main looper's clock on by one second and runs every task that falls due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps 确定 in the dialog shown last. */
    static void confirm() {
        // The latest dialog is the one searched, so call this right after the action that asks for
        // confirmation.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
    }

    /** The list row that holds view. */
    static View row(View view) {
        // Climbs parents until one is a RecyclerView and returns the child directly under it. If
        // no ancestor is a RecyclerView, the climb ends in an exception instead of returning.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
