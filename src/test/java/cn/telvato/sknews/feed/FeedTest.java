/*
 * Feed tests against the test backend. They cover the first launch's tabs and stored channels, a
 * click on one row of each kind, a row's account and image-set links, paging to the end,
 * pull-to-refresh, the cached list on a second launch and offline, and the error view with its
 * retry. Each test starts from home() or launches the main activity itself, then polls the screen
 * with waitUntil. Started screens are read through the activity's Robolectric shadow, and backend
 * requests are counted per endpoint to tell cached rows from fetched ones.
 */
package cn.telvato.sknews.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import backend.Backend;
import backend.ChannelArea;
import backend.NewsArea;
import cn.telvato.sknews.ChannelDatabase;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.activity.DiscoveryDetailActivity;
import cn.telvato.sknews.ui.activity.LiveViewLandscpaeActivity;
import cn.telvato.sknews.ui.activity.MainUGCActivity;
import cn.telvato.sknews.ui.activity.NewMainActivity;
import cn.telvato.sknews.ui.activity.SpecialReportActivity;
import cn.telvato.sknews.ui.activity.WebEventActivity;
import cn.telvato.sknews.ui.activity.WebHouseActivity;
import cn.telvato.sknews.ui.activity.WebNewsActivity;
import cn.telvato.sknews.ui.circle.activity.CircleDetailActivity;
import cn.telvato.sknews.ui.widget.ninegridLayout.preview.imageSet.ImageSetActivity;

/** The news feed of a channel; a row's account and an image set open from it. */
public class FeedTest extends FeedBase {

    @Test
    public void homeShowsTheChannelsAndTheFeedAndATapOpensTheItemsScreen() {
        Activity home = home();
        assertEquals(Arrays.asList("推荐", "要闻", "本地", "科技", "体育", "财经"), tabs(home));
        // Six tabs must match six stored channels, which shows the channel list reached the
        // database.
        assertEquals(6, ChannelDatabase.getInstance(context).getChannelList().size());
        // The first list request is for the recommend feed, sent with type 1; recommendRequests()
        // counts by the same parameter.
        assertEquals("1", backend.requests("mobile/index/newslistnew").get(0).param("type"));
        ListView list = list(home, "推荐");
        List<String> rows = rowTexts(list);
        // a row of each kind: text, picture(s), video, ad, house ad, topic post, circle, channels, live, special report
        String[][] kinds = {
                {"市政府发布今年民生实事清单", WebNewsActivity.class.getName(), "new_id", "1001"},
                {"新区规划效果图公布", WebNewsActivity.class.getName(), "new_id", "1013"},
                {"马拉松赛道全程实拍 01:30", WebNewsActivity.class.getName(), "new_id", "1014"},
                {"家电以旧换新 补贴直接到手", WebEventActivity.class.getName(), null, null},
                {"江畔新城 样板间开放", WebHouseActivity.class.getName(), "hid", "301"},
                {"#周末去哪儿#公园的花都开了", DiscoveryDetailActivity.class.getName(), null, null},
                {"老街记忆", CircleDetailActivity.class.getName(), null, null},
                {"娱乐", null, null, null},
                {"江边音乐节现场", LiveViewLandscpaeActivity.class.getName(), "new_id", "5002"},
                {"专题：城市更新进行时", SpecialReportActivity.class.getName(), "new_id", "901"},
        };
        // Rows are found by text, not by position, so the fixture's order can change. indexOf
        // fails if a kind is missing, and kinds with a null class are only checked to be present.
        for (String[] kind : kinds) {
            int row = indexOf(rows, kind[0]);
            if (kind[1] != null) {
                list.performItemClick(null, row, 0);
                // getNextStartedActivity also removes the intent from the queue, so each kind
                // reads only the screen its own click started.
                Intent started = shadowOf(home).getNextStartedActivity();
                // The row text is the failure message, so a failure names the kind.
                assertEquals(kind[0], kind[1], started.getComponent().getClassName());
                if (kind[2] != null) {
                    assertEquals(kind[0], kind[3], started.getStringExtra(kind[2]));
                }
            }
        }
        // The live row carries its status text in the same row as its title.
        assertTrue(rows.get(indexOf(rows, "江边音乐节现场")).contains("正在直播"));
    }

    @Test
    public void aRowOpensItsAccountsHomeAndAnImageSetsPictureOpensTheSet() {
        Activity home = home();
        tab(home, "本地").performClick();
        // The wait covers both the page's fragment being created and its first load.
        waitUntil("the local news", () -> page(home, "本地") != null && rows(home, "本地") > 0);
        ListView list = list(home, "本地");
        assertTrue(rowTexts(list).get(0).contains("城市晚报"));
        // The account name's own view is clicked, and it must open the account's screen with the
        // account id.
        withText(list, "城市晚报").performClick();
        Intent account = shadowOf(home).getNextStartedActivity();
        assertEquals(MainUGCActivity.class.getName(), account.getComponent().getClassName());
        assertEquals("802", account.getStringExtra("id"));

        // setSelection brings the image-set row on screen; the wait polls the list's texts until
        // that row is attached.
        list.setSelection(indexOf(rowTexts(list), "江边夜景"));
        waitUntil("the image set", () -> texts(list).contains("江边夜景"));
        View row = withText(list, "江边夜景");
        // The loop climbs from the text view to the list's direct child, the whole row, so the
        // picture can be looked up anywhere in that row.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.iv_pic).performClick();
        Activity set = next(home);
        assertEquals(ImageSetActivity.class, set.getClass());
        // The caption shows the position among three pictures together with that picture's text.
        waitUntil("the first picture's caption", () -> texts(set.getWindow().getDecorView()).stream()
                .anyMatch(text -> text.contains("1/3") && text.contains("华灯初上的江边步道")));
    }

    @Test
    public void theListLoadsPagesUntilThereAreNoMoreAndAPullShowsTheNewNewsAboveTheLastOnes() {
        Activity home = home();
        ListView list = list(home, "推荐");
        int firstPage = rows(home, "推荐");
        // The first load already holds more than a page, so the list starts with enough rows to
        // scroll.
        assertTrue(firstPage > NewsArea.PAGE_SIZE);
        scrollToEnd(list);
        waitUntil("the next page", () -> rows(home, "推荐") > firstPage);
        // The latest list request asked for page 2.
        assertEquals("2", last(backend.requests("mobile/index/newslistnew")).param("p"));
        // A second page shorter than PAGE_SIZE marks the end. After that, a further scroll must
        // send no request, and the footer shows its no-more text.
        assertTrue(rows(home, "推荐") - firstPage < NewsArea.PAGE_SIZE);
        int requests = backend.requests("mobile/index/newslistnew").size();
        scrollToEnd(list);
        idle();
        assertEquals("no page after the last", requests, backend.requests("mobile/index/newslistnew").size());
        assertTrue(texts(list).contains("没有更多了"));

        // A news item stamped with the current time in seconds is added, so the next refresh has
        // something new.
        backend.area(NewsArea.class).add("突发：江边新桥合龙", "2", System.currentTimeMillis() / 1000L);
        list.setSelection(0);
        waitUntil("the top", () -> list.getFirstVisiblePosition() == 0);
        // The list is first scrolled back to the top, and the wait confirms it. Then a 600 px drag
        // on the list's frame pulls to refresh.
        drag(page(home, "推荐").listView.findViewById(R.id.ptr_list_view2_frame), 600);
        waitUntil("the refresh", () -> texts(list).contains("突发：江边新桥合龙"));
        List<String> rows = rowTexts(list);
        // The divider row separates the new load from the earlier rows: new news above it, old
        // news below. The set comparison checks that no row text appears twice.
        int divider = indexOf(rows, "看到这里,点击刷新");
        assertTrue(indexOf(rows, "突发：江边新桥合龙") < divider);
        assertTrue(indexOf(rows, "本土电影节开幕") > divider);
        assertEquals("each news once", rows.size(), new HashSet<>(rows).size());
    }

    @Test
    public void theCacheIsShownBeforeTheNetworkAndWhenTheNetworkIsGone() {
        // The first launch fills the cache; asked records how many recommend requests that took.
        List<String> seen = rowTexts(list(home(), "推荐"));
        int asked = recommendRequests();
        Activity again = launch(NewMainActivity.class, null);
        waitUntil("the cached news", () -> page(again, "推荐") != null && rows(again, "推荐") > 0);
        // A second launch shows the same rows without a new recommend request, so they came from
        // the cache.
        assertEquals(seen, rowTexts(list(again, "推荐")));
        assertEquals(asked, recommendRequests());

        backend.stop();
        // With the backend stopped, a pull shows the no-connection tip and leaves the cached rows
        // in place.
        drag(page(again, "推荐").listView.findViewById(R.id.ptr_list_view2_frame), 600);
        waitUntil("the tip", () -> texts(again.getWindow().getDecorView()).contains("您似乎与互联网失去了联系"));
        assertEquals(seen, rowTexts(list(again, "推荐")));
    }

    @Test
    public void withoutTheServerTheHomeOffersARetryAndAnEmptyChannelSaysSo() {
        // Backend.start() returns a new backend later, so the extra channel is added again after
        // the restart.
        backend.area(ChannelArea.class).add("8", "汽车", true, 0);
        backend.stop();
        agreedBefore();
        Activity home = launch(NewMainActivity.class, null);
        View error = home.findViewById(R.id.empty_refresh_linear);
        waitUntil("the error view", () -> error.isShown());
        // With no server, the tab list stays empty and only the error view shows.
        assertTrue(tabs(home).isEmpty());

        backend = Backend.start();
        backend.area(ChannelArea.class).add("8", "汽车", true, 0);
        // The retry button loads the channels again, and the error view must hide once they
        // arrive.
        home.findViewById(R.id.tv_refresh).performClick();
        waitUntil("the channels", () -> tabs(home).contains("汽车"));
        assertFalse(error.isShown());
        tab(home, "汽车").performClick();
        waitUntil("the empty channel", () -> page(home, "汽车") != null
                && texts(home.getWindow().getDecorView()).contains("暂无新闻推荐"));
        // The empty channel shows its empty message and has no rows.
        assertEquals(0, rows(home, "汽车"));
    }

    /**
     * Counts only list requests with type 1; other channels' requests to the same endpoint are
     * ignored.
     */
    private int recommendRequests() {
        int count = 0;
        for (backend.Request request : backend.requests("mobile/index/newslistnew")) {
            count += "1".equals(request.param("type")) ? 1 : 0;
        }
        return count;
    }

    /** The user swipes the list up to its end. */
    private static void scrollToEnd(ListView list) {
        // One long upward swipe from 10 px above the bottom: 30 moves of 300 px, 100 ms apart,
        // then the lift 9000 px above the start, far past the list's height.
        long now = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() - 10f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 30; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 100, MotionEvent.ACTION_MOVE, x, y - i * 300, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 3100, MotionEvent.ACTION_UP, x, y - 9000, 0));
    }

    private static <T> T last(List<T> list) {
        // Throws IndexOutOfBoundsException on an empty list.
        return list.get(list.size() - 1);
    }
}
