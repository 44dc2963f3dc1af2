package cn.telvato.sknews.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import backend.WalletArea;
import cn.telvato.sknews.AppTest;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.fragment.AwakeApprenticeListFragment;

/** J50 remind apprentices: the woken ones' rewards are received. */
public class ApprenticeTest extends AppTest {

    @Test
    public void rewardOfAWokenApprenticeIsReceived() {
        agreedBefore();
        UserManager.saveUserInfo(context, "{\"code\":\"1111\",\"uid\":\"10001\",\"nickname\":\"读者\",\"phone\":\"13800000001\"}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setTheme(R.style.AppTheme);
        AwakeApprenticeListFragment list = new AwakeApprenticeListFragment();
        Bundle args = new Bundle();
        args.putInt("param1", 1);
        list.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View root = list.getView();
        waitUntil("woken apprentices", () -> texts(root).contains("小明"));
        RecyclerView rows = root.findViewById(R.id.recycler_view);
        rows.getChildAt(0).findViewById(R.id.tv_right).performClick();
        WalletArea area = backend.area(WalletArea.class);
        waitUntil("reward", () -> area.balance("10001") == 1300);
        assertTrue(area.apprentices("10001").stream().noneMatch(a -> a.state == 1));
        waitUntil("row gone", () -> !texts(root).contains("小明"));
        assertEquals("领取成功，获得0.50元", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
