/*
 * Checks the "me" page in two states. Logged in, it follows the backend: the test edits the seeded
 * user's record directly, and the page shows the new nickname and unread count. After a pause and
 * resume, it shows the live entry once the profile's group changes, and a banner click opens the
 * web event screen with the ad's URL. Logged out, it offers login, and menu rows ask for it
 * instead of opening screens.
 */
package cn.telvato.sknews.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.ProfileArea;
import backend.User;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.LoginActivity;
import cn.telvato.sknews.ui.activity.MyCenterActivity;
import cn.telvato.sknews.ui.activity.WebEventActivity;

/** The "me" page. */
public class MineTest extends MineBase {

    @Test
    public void mePageShowsTheAccountTheBackendHolds() {
        // The returned User is the backend's own record, so the changes below are what the page
        // fetches.
        User user = loggedIn();
        user.nickname = "老读者";
        user.unread = 3;
        ActivityController<MyCenterActivity> controller = Robolectric.buildActivity(MyCenterActivity.class,
                new Intent(context, MyCenterActivity.class)).setup();
        Activity center = controller.get();
        // The page has fetched the profile once the locally saved user carries the backend's new
        // nickname.
        waitUntil("profile", () -> "老读者".equals(UserManager.getUser(context).getNickname()));
        waitUntil("unread count", () -> center.findViewById(R.id.tab_rb_c_text).isShown());
        assertFalse("a reader has no live of his own", texts(center.getWindow().getDecorView()).contains("我的直播"));
        // Changing the group only on the backend, then pausing and resuming, relies on resume
        // fetching the profile again.
        backend.area(ProfileArea.class).profile(user.uid).groupname = "记者";
        controller.pause().resume();
        waitUntil("a reporter's live", () -> texts(center.getWindow().getDecorView()).contains("我的直播"));

        List<String> texts = texts(center.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("老读者"));
        // The unread count of 3 set above is shown as text.
        assertTrue(texts.contains("3"));
        assertTrue(texts.containsAll(List.of("我的评论", "我的收藏", "浏览历史", "意见反馈", "设置")));
        assertEquals(user.img, UserManager.getUser(context).getImg());

        ViewPager banner = (ViewPager) ((ViewGroup) center.findViewById(R.id.mine_event_banner)).getChildAt(0);
        // The banner container's first child is the pager; one page means the backend's single ad
        // was loaded.
        waitUntil("banner", () -> banner.getChildCount() == 1);
        banner.getChildAt(0).performClick();
        Intent ad = shadowOf(center).getNextStartedActivity();
        assertEquals(WebEventActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("https://a.newsportal.example/?m=home&c=ads&a=page&id=11", ad.getStringExtra("url"));
    }

    @Test
    public void loggedOutThePageOffersLoginAndTheMenuAsksForIt() {
        // No loggedIn() call here, so the page opens with no user saved.
        Activity center = launch(MyCenterActivity.class, new Intent(context, MyCenterActivity.class));
        View page = center.getWindow().getDecorView();
        assertTrue(texts(page).containsAll(List.of("登录", "微信/手机")));

        center.findViewById(R.id.mycollect_text).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        center.findViewById(R.id.ll_feedback).performClick();
        // The feedback row starts no activity when no one is logged in.
        assertNull(shadowOf(center).getNextStartedActivity());

        center.findViewById(R.id.login_ll).performClick();
        // The login row is the one entry that opens a screen in this state.
        assertTrue(next(center) instanceof LoginActivity);
    }
}
