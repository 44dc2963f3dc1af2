/*
 * Checks the list screens of a logged-in user against the backend's list data. It covers
 * collections, comments and history in the tabbed screen, the older collection and upload screens,
 * and the replay list reached from a live news article. Fragments are found by type through
 * page(), and refreshed() runs the main looper past the lists' delayed auto-refresh before the
 * tests wait for rows.
 */
package cn.telvato.sknews.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

import backend.MyListsArea;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.activity.MyCollectActivity;
import cn.telvato.sknews.ui.activity.MyCommendActivity;
import cn.telvato.sknews.ui.activity.MyUploadNewsActivity;
import cn.telvato.sknews.ui.activity.PlayBackList;
import cn.telvato.sknews.ui.activity.WebNewsActivity;
import cn.telvato.sknews.ui.fragment.HistoryFragment;
import cn.telvato.sknews.ui.fragment.MyCollectFragment;
import cn.telvato.sknews.ui.fragment.MyCommentFragment;

/** My comments, collections and history; the live playback list. */
public class MyListsTest extends MineBase {

    /** The lists pull to refresh by themselves half a second after they show. */
    private void refreshed() {
        // 600 ms covers the half-second delay with a margin, so the lists have asked the backend
        // before the tests wait for text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Returns the view of the first attached fragment of the given type; a missing fragment fails
     * the test with that fragment's class name.
     */
    private static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void myListsShowOpenAndDeleteWhatTheBackendHolds() {
        loggedIn();
        // Adds a second comment by user 10001 on news 1003, with a timestamp in seconds, so the
        // comments tab has two entries to show.
        backend.area(MyListsArea.class).commented("10001", "1003", "2", "公交站台换上了新座椅", System.currentTimeMillis() / 1000L);
        // Opened with type 1; the test reads the collections fragment here, then moves the pager
        // to 0 for comments and 2 for history.
        MyCommendActivity lists = launch(MyCommendActivity.class, new Intent(context, MyCommendActivity.class).putExtra("type", 1));
        refreshed();
        View collections = page(lists, MyCollectFragment.class);
        waitUntil("collections", () -> texts(collections).contains("本地企业发布新一代智能芯片"));
        // The screen must list the two seeded collections in a set order; this title must come
        // above the other.
        assertTrue(texts(collections).indexOf("新一批消费券周五发放") < texts(collections).indexOf("本地企业发布新一代智能芯片"));

        // The title's right button switches the list into edit mode, where rows show checkboxes.
        lists.findViewById(R.id.title_right_text).performClick();
        RecyclerView rows = collections.findViewById(R.id.fds_recycler_view);
        rows.getChildAt(0).findViewById(R.id.chcekbox).performClick();
        collections.findViewById(R.id.delete_tv).performClick();
        // The backend held two collections; one left means the delete reached it.
        waitUntil("deleted", () -> backend.area(MyListsArea.class).entries("10001", MyListsArea.COLLECTION).size() == 1);
        // The one left is news 1006, so the checked first row was the other entry.
        assertEquals("1006", backend.area(MyListsArea.class).entries("10001", MyListsArea.COLLECTION).get(0).newsId);
        assertFalse(texts(collections).contains("新一批消费券周五发放"));

        // A second tap leaves edit mode, so the row tap below opens the article instead of
        // toggling a checkbox.
        lists.findViewById(R.id.title_right_text).performClick();
        rows.getChildAt(0).findViewById(R.id.comment_linear).performClick();
        Intent opened = shadowOf(lists).getNextStartedActivity();
        // The article is opened with its id in the "new_id" extra.
        assertEquals("1006", opened.getExtras().getString("new_id"));

        ((ViewPager) lists.findViewById(R.id.user_home_viewpager)).setCurrentItem(0);
        View comments = page(lists, MyCommentFragment.class);
        // Both the seeded comments and the one added above must be listed.
        waitUntil("comments", () -> texts(comments).containsAll(List.of("新线路开通后上班方便多了", "公交站台换上了新座椅")));
        // deleting the one chosen comment keeps the others on screen
        lists.findViewById(R.id.title_right_text).performClick();
        ((RecyclerView) comments.findViewById(R.id.fds_recycler_view)).getChildAt(0).findViewById(R.id.chcekbox).performClick();
        comments.findViewById(R.id.delete_tv).performClick();
        waitUntil("comment deleted", () -> backend.area(MyListsArea.class).entries("10001", MyListsArea.COMMENT).size() == 1);
        // Lets the list redraw after the delete before the screen is read.
        idle();
        assertTrue(texts(comments).contains(backend.area(MyListsArea.class).entries("10001", MyListsArea.COMMENT).get(0).content));
        ((ViewPager) lists.findViewById(R.id.user_home_viewpager)).setCurrentItem(2);
        // The history tab is at pager index 2.
        View history = page(lists, HistoryFragment.class);
        waitUntil("history", () -> texts(history).containsAll(List.of("城市马拉松报名今日开启", "老街改造完工 市民重拾旧时光")));
    }

    /** The older list screens no menu opens any more (BaseControlActivity, the uploads list). */
    @Test
    public void olderScreensListDeleteAllAndOpen() {
        // The older collection screen is opened directly.
        loggedIn();
        MyCollectActivity collect = launch(MyCollectActivity.class, new Intent(context, MyCollectActivity.class));
        refreshed();
        RecyclerView rows = collect.findViewById(R.id.fds_recycler_view);
        waitUntil("collections", () -> texts(rows).contains("本地企业发布新一代智能芯片"));
        collect.findViewById(R.id.title_right_text).performClick();
        // The two taps set up the state in which delete must remove every row, as the empty text
        // and the empty backend list below require.
        collect.findViewById(R.id.title_right_text).performClick();
        collect.findViewById(R.id.delete_tv).performClick();
        waitUntil("emptied", () -> texts(rows).contains("还没有收藏记录，快去发现吧"));
        assertTrue(backend.area(MyListsArea.class).entries("10001", MyListsArea.COLLECTION).isEmpty());

        Activity uploads = launch(MyUploadNewsActivity.class, new Intent(context, MyUploadNewsActivity.class));
        ListView list = uploads.findViewById(R.id.privider_listview);
        waitUntil("uploads", () -> texts(list).contains("社区志愿者清理河道"));
        // Clicks list position 1 with no view and id 0; the opened article must carry the upload's
        // title in "new_title".
        list.performItemClick(null, 1, 0);
        assertEquals("社区志愿者清理河道", shadowOf(uploads).getNextStartedActivity().getStringExtra("new_title"));
    }

    @Test
    public void theLiveNewsReplayButtonOpensTheReplaysOfTheLive() {
        // the live news 5003 of the 要闻 list, opened as the list opens it
        Activity article = launch(WebNewsActivity.class, new Intent(context, WebNewsActivity.class)
                .putExtra("new_id", "5003").putExtra("channel_id", "2").putExtra("channel_name", "要闻"));
        // The replay button on the article screen, checked below once the page has loaded.
        View replay = article.findViewById(R.id.backPaly);
        WebView page = article.findViewById(R.id.webview);
        // The web view loads the live page for news 5003, so the article was taken as a live item.
        waitUntil("the live page", () -> page.getUrl() != null && page.getUrl().contains("c=live&a=index&id=5003"));
        assertTrue(texts(article.getWindow().getDecorView()).contains("评论(0)"));
        assertEquals(View.VISIBLE, replay.getVisibility());
        replay.performClick();
        // The replay button's click must open the playback list.
        Activity playbacks = next(article);
        assertEquals(PlayBackList.class, playbacks.getClass());
        // The playback list also refreshes by itself after a delay.
        refreshed();
        waitUntil("replays", () -> texts(playbacks.getWindow().getDecorView()).containsAll(
                List.of("新区规划发布会 上半场回顾", "新区规划发布会 下半场回顾")));
    }
}
