/*
 * Tests the news channels: the channel menu, the channel manager, the channel card in the feed and
 * the channels a log-in brings. Each test starts signed in as uid 10001. It compares three copies
 * of the channel list: the device's ChannelDatabase, the backend's ChannelArea and the home
 * screen's tabs. Screens come from FeedBase helpers such as home, list and logIn, while the local
 * row and dragItem drive the recycler menu and the manager's grid.
 */
package cn.telvato.sknews.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.ChannelArea;
import cn.telvato.sknews.ChannelDatabase;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.ControlNewsHobbyActivity;
import cn.telvato.sknews.ui.activity.NewsListActivity;
import cn.telvato.sknews.ui.bean.ChannelItem;

/** Add and manage channels; a log-in loads the user's channels. */
public class ChannelsTest extends FeedBase {

    @Before
    public void signIn() {
        UserManager.saveUserInfo(context, "{\"code\":\"1111\",\"uid\":\"10001\",\"nickname\":\"读者\",\"phone\":\"13800000001\"}");
    }

    @Test
    public void theMenuSwitchesChannelsAndTheManagerAddsDropsAndMovesThemOnTheDeviceAndTheServer() {
        Activity home = home();
        home.findViewById(R.id.add_new_type).performClick();
        // The menu is a popup, so it is found through the application's latest popup window rather
        // than in the activity's views.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View items = menu.getContentView();
        waitUntil("the channel menu", () -> texts(items).contains("娱乐"));
        row(withText(items, "体育")).performClick();
        // Choosing 体育 shows it as page 4 of the pager and closes the menu.
        assertEquals(4, ((ViewPager) home.findViewById(R.id.new_viewpager)).getCurrentItem());
        assertFalse(menu.isShowing());

        Activity manager = launch(ControlNewsHobbyActivity.class, new Intent(context, ControlNewsHobbyActivity.class));
        GridView mine = manager.findViewById(R.id.userGridView);
        GridView others = manager.findViewById(R.id.otherGridView);
        waitUntil("the other channels", () -> others.getCount() == 1);
        others.performItemClick(others.getChildAt(0), 0, 0);
        manager.findViewById(R.id.hobby_delete).performClick();
        idle();
        // The idle calls let each change settle before the next one, since the grid's children are
        // looked up by index.
        mine.performItemClick(mine.getChildAt(6), 6, 0);
        idle();
        // Index 5 is moved onto index 1. In the expected order, 娱乐 is therefore second, and 要闻
        // through 科技 each move one place later.
        dragItem(mine, 5, 1);
        // After this back tap, the same order must hold in the device's database, on the server
        // and in the home tabs.
        manager.findViewById(R.id.title_left).performClick();

        List<String> order = Arrays.asList("推荐", "娱乐", "要闻", "本地", "科技", "体育");
        List<String> kept = new ArrayList<>();
        for (ChannelItem item : ChannelDatabase.getInstance(context).getChannelList()) {
            kept.add(item.getTitle());
        }
        assertEquals(order, kept);
        waitUntil("the server's channels", () -> titles(backend.area(ChannelArea.class).channelsOf("10001")).equals(order));
        assertEquals(order, tabs(home));
    }

    @Test
    public void theChannelCardOpensAChannelTheUserSubscribes() {
        Activity home = home();
        ListView list = list(home, "推荐");
        int card = rowTexts(list).indexOf("娱乐");
        // Scrolling to the card's position makes the list create its row, which can only then be
        // found by text.
        list.setSelection(card);
        waitUntil("the channel card", () -> texts(list).contains("娱乐"));
        ((View) withText(list, "娱乐").getParent()).performClick();
        Activity channel = next(home);
        assertEquals(NewsListActivity.class, channel.getClass());
        View screen = channel.getWindow().getDecorView();
        waitUntil("the channel", () -> texts(screen).contains("订阅") && texts(screen).contains("本土电影节开幕 二十部影片参展"));

        withText(screen, "订阅").performClick();
        waitUntil("the subscription", () -> texts(screen).contains("取消"));
        // Subscribing records channel 7 for the user in the backend, adds 娱乐 to the device's list
        // and gives home a new tab.
        assertTrue(backend.area(ChannelArea.class).subscribed("10001", "7"));
        assertTrue(ChannelDatabase.getInstance(context).findChannel("娱乐") != null);
        waitUntil("the new tab", () -> tabs(home).contains("娱乐"));
    }

    @Test
    public void aLogInLoadsTheUsersTabsAndTheMenuListsThemFirst() {
        // An empty user makes home start with the default tabs. The backend changes below set what
        // 10001 gets back after logging in.
        UserManager.saveUserInfo(context, "");
        ChannelArea channels = backend.area(ChannelArea.class);
        channels.unsubscribe("10001", "2");
        channels.unsubscribe("10001", "3");
        channels.unsubscribe("10001", "4");
        channels.subscribe("10001", "7");
        Activity home = home();
        assertEquals(Arrays.asList("推荐", "要闻", "本地", "科技", "体育", "财经"), tabs(home));

        Activity login = logIn("13800000001", "123456");
        List<String> mine = Arrays.asList("推荐", "体育", "财经", "娱乐");
        waitUntil("the user's tabs", () -> login.isFinishing() && tabs(home).equals(mine));

        home.findViewById(R.id.add_new_type).performClick();
        View items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitUntil("the channel menu", () -> texts(items).contains("科技"));
        row(withText(items, "财经")).performClick();
        // The menu lists the user's channels first, in tab order. 财经 comes third, after 推荐 and 体育,
        // so it selects page 2.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.new_viewpager)).getCurrentItem());
    }

    private static List<String> titles(List<ChannelArea.Channel> channels) {
        List<String> titles = new ArrayList<>();
        for (ChannelArea.Channel channel : channels) {
            titles.add(channel.title);
        }
        return titles;
    }

    /** The row of a recycler list that holds view. */
    private static View row(View view) {
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** A finger holds the item at from until it can be dragged, and moves it onto the item at to. */
    private static void dragItem(GridView grid, int from, int to) {
        // Positions come from getLeft and getTop, which are relative to the grid, as the events
        // sent to the grid need. An item at left 0 and width 200 is pressed at x 100.
        View start = grid.getChildAt(from);
        View end = grid.getChildAt(to);
        float x = start.getLeft() + start.getWidth() / 2f;
        float y = start.getTop() + start.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Waiting 100 ms past the long-press timeout lets the grid start a drag before the finger
        // moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        float toX = end.getLeft() + end.getWidth() / 2f;
        float toY = end.getTop() + end.getHeight() / 2f;
        now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
        // The finger lifts 50 ms after the move, at the target's centre, and idle then runs what
        // the drop scheduled.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
