/*
 * Home screen tests with a logged-in reader. They check that the new main screen stores the common
 * config, the unread count and the reader's invitation code, and that the avatar opens the me
 * page. They check that each of the main screen's four bottom tabs shows its own fragment. They
 * check that the service tab lists the backend's pages and that each page loads its address.
 * Before each test the reader is stored with the invitation OLD, and the update check is flagged
 * as already done.
 */
package cn.telvato.sknews.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import backend.ConfigArea;
import backend.ServiceArea;
import backend.User;
import cn.telvato.sknews.AppTest;
import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.MainActivity;
import cn.telvato.sknews.ui.activity.MyCenterActivity;
import cn.telvato.sknews.ui.activity.NewMainActivity;
import cn.telvato.sknews.ui.fragment.MainNewsFragment;
import cn.telvato.sknews.ui.fragment.MineFragment;
import cn.telvato.sknews.ui.fragment.ServiceFragment;
import cn.telvato.sknews.ui.fragment.VideoFragment;
import cn.telvato.sknews.util.PreferenceUtil;

/** The home screens with the common config and the unread count, the service tab. */
public class HomeTest extends AppTest {
    /**
     * The backend's user 10001; tests set its unread count before launching.
     */
    private User reader;

    @Before
    public void loggedIn() {
        agreedBefore();
        MyApplication.updateChecked = true;
        reader = backend.users().get("10001");
        // The stored invitation is OLD; the test later expects the backend's value in its place.
        UserManager.saveUserInfo(context, "{\"code\":\"1111\",\"uid\":\"10001\",\"nickname\":\"读者\","
                + "\"img\":\"" + reader.img + "\",\"userinvitation\":\"OLD\"}");
    }

    @Test
    public void homeKeepsTheCommonConfigAndTheAvatarOpensTheMePage() {
        reader.unread = 3;
        backend.area(ConfigArea.class).telPreg = "^1[0-9]{10}$";
        NewMainActivity home = launch(NewMainActivity.class, null);
        // messageCount is a string on the activity; the wait polls it until it shows the backend's
        // unread count.
        waitUntil("the common config", () -> "3".equals(home.messageCount));
        assertEquals("^1[0-9]{10}$", PreferenceUtil.getInstance().getString("telRegular", ""));
        assertEquals(reader.userinvitation, UserManager.getUserInfo(context).getUserinvitation());

        home.findViewById(R.id.center).performClick();
        assertTrue(next(home) instanceof MyCenterActivity);
    }

    @Test
    public void goingHomeOpensTheFourTabsWithTheUnreadCount() {
        reader.unread = 2;
        // The indexKey extra picks the starting tab, matching the fragment tag that shown() looks
        // up.
        MainActivity main = launch(MainActivity.class, new Intent(context, MainActivity.class).putExtra("indexKey", "home"));
        TextView unread = main.findViewById(R.id.tab_rb_c_text);
        waitUntil("the unread count", () -> unread.isShown() && "2".contentEquals(unread.getText()));
        assertTrue(shown(main, "home") instanceof MainNewsFragment);
        main.findViewById(R.id.tab_rb_video).performClick();
        assertTrue(shown(main, "video") instanceof VideoFragment);
        main.findViewById(R.id.tab_rb_service).performClick();
        assertTrue(shown(main, "service") instanceof ServiceFragment);
        main.findViewById(R.id.tab_rb_mine).performClick();
        assertTrue(shown(main, "mine") instanceof MineFragment);
        main.findViewById(R.id.tab_rb_home).performClick();
        assertTrue(shown(main, "home") instanceof MainNewsFragment);
    }

    /** The fragment of a tab, which must be the only one showing. */
    private Fragment shown(FragmentActivity activity, String tab) {
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // For every fragment, visibility must equal whether its tag is the requested tab, so
            // only that tab's fragment shows; the tag names the fragment on failure.
            assertEquals(fragment.getTag(), tab.equals(fragment.getTag()), fragment.isVisible());
        }
        return activity.getSupportFragmentManager().findFragmentByTag(tab);
    }

    @Test
    public void serviceTabShowsTheListedPagesEachOpeningItsAddress() {
        List<ServiceArea.Tab> tabs = backend.area(ServiceArea.class).tabs();
        MainActivity main = launch(MainActivity.class, new Intent(context, MainActivity.class).putExtra("indexKey", "service"));
        View bar = main.findViewById(R.id.service_indicator);
        waitUntil("the service tabs", () -> !texts(bar).isEmpty());
        List<String> titles = new ArrayList<>();
        for (ServiceArea.Tab tab : tabs) {
            titles.add(tab.title);
        }
        // The bar must show the backend's tab titles in the same order.
        assertEquals(titles, texts(bar));

        ViewPager pages = main.findViewById(R.id.service_viewpager);
        Fragment service = main.getSupportFragmentManager().findFragmentByTag("service");
        // Going from the last tab back to the first makes each click a different page from the one
        // before.
        for (int i = tabs.size() - 1; i >= 0; i--) {
            title(bar, tabs.get(i).title).performClick();
            idle();
            assertEquals(i, pages.getCurrentItem());
            // ViewPager fragment adapters tag each page "android:switcher:" + pager id + ":" +
            // position, so a page is found by that tag.
            Fragment page = service.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.service_viewpager + ":" + i);
            // The shadow records the last URL loaded into the page's web view.
            assertEquals(tabs.get(i).url, shadowOf(webView(page.getView())).getLastLoadedUrl());
        }
    }

    private static View title(View bar, String text) {
        // Depth-first search that returns the first title view with the matching text, or null.
        if (bar instanceof ClipPagerTitleView && text.equals(((ClipPagerTitleView) bar).getText())) {
            return bar;
        }
        for (int i = 0; bar instanceof ViewGroup && i < ((ViewGroup) bar).getChildCount(); i++) {
            View found = title(((ViewGroup) bar).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static WebView webView(View view) {
        // Depth-first search that returns the first WebView under the view, or null.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
