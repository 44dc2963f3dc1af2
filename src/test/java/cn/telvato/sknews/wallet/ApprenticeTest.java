/*
 * Robolectric tests for the apprentice list in AwakeApprenticeListFragment, hosted in a bare
 * FragmentActivity. apprentices signs in as 10001, adds the fragment with a list type and lets it
 * load. One test receives a woken apprentice's reward and checks the WalletArea balance and
 * apprentices. The other reminds an apprentice by SMS and checks the share recorded under
 * ShortMessage.
 */
package cn.telvato.sknews.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.WalletArea;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.system.text.ShortMessage;
import cn.telvato.sknews.AppTest;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.fragment.AwakeApprenticeListFragment;

/** Remind apprentices: the woken ones' rewards are received; one to wake is reminded by SMS. */
public class ApprenticeTest extends AppTest {

    /** The master's list of apprentices of one type (1 woken, 3 to wake), logged in as 10001. */
    private View apprentices(int type) {
        // There is no @Before in this class, so each test signs in through this helper.
        agreedBefore();
        UserManager.saveUserInfo(context, "{\"code\":\"1111\",\"uid\":\"10001\",\"nickname\":\"读者\",\"phone\":\"13800000001\"}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The bare FragmentActivity is given the app's theme so the fragment's views inflate with
        // the app's styling.
        host.setTheme(R.style.AppTheme);
        AwakeApprenticeListFragment list = new AwakeApprenticeListFragment();
        Bundle args = new Bundle();
        args.putInt("param1", type);
        list.setArguments(args);
        // commitNow adds the fragment at once; the 600 ms idle that follows lets its first load
        // start.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return list.getView();
    }

    @Test
    public void rewardOfAWokenApprenticeIsReceived() {
        View root = apprentices(1);
        waitUntil("woken apprentices", () -> texts(root).contains("小明"));
        RecyclerView rows = root.findViewById(R.id.recycler_view);
        rows.getChildAt(0).findViewById(R.id.tv_right).performClick();
        WalletArea area = backend.area(WalletArea.class);
        // A balance of 1300 shows the reward was added after the row's receive action.
        waitUntil("reward", () -> area.balance("10001") == 1300);
        // No apprentice remains in state 1, so the received one has left the woken state, and its
        // row then disappears.
        assertTrue(area.apprentices("10001").stream().noneMatch(a -> a.state == 1));
        waitUntil("row gone", () -> !texts(root).contains("小明"));
        assertEquals("领取成功，获得0.50元", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anApprenticeRemindedBySmsGetsTheInvitation() {
        // Shares are cleared here because this class has no @Before doing it.
        Platform.shares.clear();
        View root = apprentices(3);
        waitUntil("apprentices to wake", () -> texts(root).contains("小刚"));
        ((RecyclerView) root.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.tv_right).performClick();
        idle();
        // The reminder dialog's SMS option sends the invitation through the ShortMessage platform.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_short_message).performClick();
        waitUntil("reminded", () -> ShadowToast.showedToast("已提醒小刚"));
        // The failure toast must not appear alongside the success toast.
        assertFalse(ShadowToast.showedToast("分享失败,请检查客户端是否安装"));
        Platform.ShareParams sms = Platform.shares.get(ShortMessage.NAME).get(0);
        // The invitation link carries the master's uid 10001, the reminded apprentice's wakeuid
        // 20003 and from=sms.
        assertEquals("https://a.newsportal.example/?m=home&c=invite&a=wake&uid=10001&wakeuid=20003&from=sms", sms.getUrl());
    }
}
