/*
 * Shared helpers for the feed tests, which drive the home screen through its views and fragments.
 * home() launches the main activity and waits until the first channel's list has rows. page, list
 * and rows find a channel's list fragment by its "title" argument. rowTexts draws each adapter row
 * and joins its visible texts, tabs and tab walk the indicator's title views, and drag sends a
 * made-up downward gesture. page returns null and list throws while a page is missing, so callers
 * poll them inside waitUntil until the screen has settled. Before each test the channel database
 * is reset.
 */
package cn.telvato.sknews.feed;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

import cn.telvato.sknews.AppTest;
import cn.telvato.sknews.ChannelDatabase;
import cn.telvato.sknews.R;
import cn.telvato.sknews.TestState;
import cn.telvato.sknews.ui.activity.NewMainActivity;
import cn.telvato.sknews.ui.fragment.MainNewsFragment;
import cn.telvato.sknews.ui.fragment.NewsListFragment;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

/** The home feed as the user sees it: its channel tabs and the lists of its channels. */
abstract class FeedBase extends AppTest {

    /**
     * Runs before every test of each subclass, so channels stored by one test never appear in the
     * next test's feed.
     */
    @Before
    public void freshDevice() {
        // the channel database of the last test's application
        TestState.reset(ChannelDatabase.class);
    }

    /** The home screen after an earlier start, once the first channel's news are shown. */
    protected Activity home() {
        // The wait checks page() before rows() on purpose: the && stops at a missing page, and
        // rows() would throw on it.
        agreedBefore();
        Activity home = launch(NewMainActivity.class, null);
        waitUntil("the first channel's news", () -> page(home, "推荐") != null && rows(home, "推荐") > 0);
        return home;
    }

    protected static NewsListFragment page(Activity home, String channel) {
        // Searches only two levels: the activity's fragments, then the child fragments of a
        // MainNewsFragment. A list fragment whose view is not yet created is skipped, so null
        // means either no such channel or not laid out yet.
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainNewsFragment) {
                for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                    if (child instanceof NewsListFragment && child.getView() != null
                            && channel.equals(child.getArguments().getString("title"))) {
                        return (NewsListFragment) child;
                    }
                }
            }
        }
        return null;
    }

    protected static ListView list(Activity home, String channel) {
        // Throws a NullPointerException when page() finds nothing, so call it only after a wait on
        // page() or rows().
        return page(home, channel).listView.getRefreshableView();
    }

    /** The rows of a channel's list (headers and footer not counted). */
    protected static int rows(Activity home, String channel) {
        ListView list = list(home, channel);
        // Example: 12 adapter items with 1 header and 1 footer give 10 rows.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The texts of every row of a list, each row drawn as the list draws it. */
    protected static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        // The loop runs over adapter positions, starting after the headers and stopping before the
        // footers, so list index 0 is the first real row.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            // A new view is built for each position with no recycled view, so rows off screen are
            // read too; measure(0, 0) uses unspecified specs before the texts are read.
            View row = list.getAdapter().getView(i, null, list);
            row.measure(0, 0);
            texts.add(String.join(" ", textsOf(row)));
        }
        return texts;
    }

    private static List<String> textsOf(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE adds nothing, and neither do its children, so text in hidden
        // parts of a row is left out.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty text views are skipped, so the joined row text has no runs of extra spaces.
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).length() > 0) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(textsOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The index of the first row that holds text. */
    protected static int indexOf(List<String> rows, String text) {
        // Matches by substring on the joined row text, and the first match wins, so a text found
        // in two rows gives the earlier one. With no match the test fails and lists every row.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row with " + text + " in " + rows);
    }

    /** The channel tabs, in order. */
    protected static List<String> tabs(Activity home) {
        List<String> titles = new ArrayList<>();
        // Titles come in depth-first view-tree order.
        for (ClipPagerTitleView tab : tabViews(home.findViewById(R.id.magic_indicator))) {
            titles.add(tab.getText());
        }
        return titles;
    }

    protected static View tab(Activity home, String title) {
        for (ClipPagerTitleView tab : tabViews(home.findViewById(R.id.magic_indicator))) {
            if (title.equals(tab.getText())) {
                return tab;
            }
        }
        // fail throws an AssertionError, so the null return is never reached.
        fail("no tab " + title + " in " + tabs(home));
        return null;
    }

    private static List<ClipPagerTitleView> tabViews(View view) {
        List<ClipPagerTitleView> found = new ArrayList<>();
        // A title view is collected without looking inside it; any other ViewGroup is searched
        // through all its children.
        if (view instanceof ClipPagerTitleView) {
            found.add((ClipPagerTitleView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(tabViews(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** A finger drags the view down by dy pixels and lets go. */
    protected static void drag(View view, float dy) {
        // All events share one down time. The finger goes down 10 px from the top at the centre,
        // moves in ten equal steps 16 ms apart, and lifts at 10 + dy. Example: dy 600 gives moves
        // at 70, 130, … 610 and the lift at 610.
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 16, MotionEvent.ACTION_MOVE, x, 10 + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x, 10 + dy, 0));
    }
}
