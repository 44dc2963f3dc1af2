/*
 * Local channel tests that open the city picker from the location control on the local page. The
 * first test picks a city while logged in, so the city becomes a tab that is subscribed on the
 * backend and shows its own news. The second picks a district of the current city while the local
 * page is refreshing, and checks that home stays open and the local tab shows the district's news.
 * Both tests wait for the picker to finish and for the new tab to appear.
 */
package cn.telvato.sknews.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

import java.time.Duration;

import backend.ChannelArea;
import cn.telvato.sknews.ChannelDatabase;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.SelectAddressActivity;

/** Pick a city or a district for the local channel. */
public class LocalChannelTest extends FeedBase {

    @Test
    public void aCityPickedFromTheLocalChannelBecomesAChannelOfTheFeed() {
        // A logged-in user with uid 10001 is stored before launch, so the pick is subscribed on
        // the backend for that user.
        UserManager.saveUserInfo(context, "{\"code\":\"1111\",\"uid\":\"10001\",\"nickname\":\"读者\",\"phone\":\"13800000001\"}");
        Activity home = home();
        tab(home, "本地").performClick();
        waitUntil("the local channel", () -> page(home, "本地") != null && rows(home, "本地") > 0);
        // The location control sits in the local page's own view, so it is found through that
        // fragment.
        page(home, "本地").getView().findViewById(R.id.title_location).performClick();
        Activity cities = next(home);
        assertEquals(SelectAddressActivity.class, cities.getClass());
        View screen = cities.getWindow().getDecorView();
        waitUntil("the regions", () -> texts(screen).contains("锦江区"));
        assertTrue(texts(screen).contains("当前城市:重庆"));

        View row = withText(screen, "成都");
        // The item that takes the click is the RecyclerView's direct child, so the loop climbs
        // from the text view to it.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        waitUntil("the city's channel", () -> cities.isFinishing() && tabs(home).contains("成都"));
        // The city must be both stored in the local channel database and subscribed on the backend
        // under this user.
        assertNotNull(ChannelDatabase.getInstance(context).findChannel("成都"));
        assertTrue(backend.area(ChannelArea.class).subscribed("10001", "510100"));

        tab(home, "成都").performClick();
        waitUntil("the city's news", () -> page(home, "成都") != null
                && rowTexts(list(home, "成都")).toString().contains("成都地铁新线今日开通"));
    }

    @Test
    public void aChongqingDistrictPickedWhileTheLocalPageRefreshesKeepsTheHomeScreen() {
        Activity home = home();
        tab(home, "本地").performClick();
        waitUntil("the local channel", () -> page(home, "本地") != null && rows(home, "本地") > 0);
        page(home, "本地").getView().findViewById(R.id.title_location).performClick();
        Activity cities = next(home);
        waitUntil("the regions", () -> texts(cities.getWindow().getDecorView()).contains("万州区"));

        // Districts are clicked on their text view directly.
        withText(cities.getWindow().getDecorView(), "万州区").performClick();
        waitUntil("the district's channel", () -> cities.isFinishing() && tabs(home).contains("万州区"));
        // past the auto refresh of the local page that the new pages replaced
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The home activity must still be open after the idle time.
        assertFalse(home.isFinishing());
        waitUntil("the local tab's news", () -> page(home, "本地") != null
                && rowTexts(list(home, "本地")).toString().contains("老街改造完工"));
    }
}
