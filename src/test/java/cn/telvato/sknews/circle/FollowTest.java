/*
 * Checks both ends of a follow between uid 10001 and uid 40003. First 10001 follows a fan back
 * from the fans list; then it unfollows from the followed people, which CircleAttentionFragment
 * lists inside a bare FragmentActivity. The backend's NoticeArea is seeded with the fan's follow
 * and read after each tap. The helpers pullDown, row and confirm come from CircleTest.
 */
package cn.telvato.sknews.circle;

import static cn.telvato.sknews.circle.CircleTest.confirm;
import static cn.telvato.sknews.circle.CircleTest.pullDown;
import static cn.telvato.sknews.circle.CircleTest.row;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.NoticeArea;
import cn.telvato.sknews.AppTest;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.FocusFansActivity;
import cn.telvato.sknews.ui.circle.fragment.CircleAttentionFragment;

/** Fans and followed people. */
public class FollowTest extends AppTest {

    @Test
    public void followAFanBackThenUnfollowFromTheFollowedPeople() {
        agreedBefore();
        UserManager.saveUserInfo(context, "{\"uid\":\"10001\",\"nickname\":\"读者\"}");
        NoticeArea notices = backend.area(NoticeArea.class);
        // The fan, 40003, follows 10001 first, with the time in seconds, so the fans list gets a
        // row whose button reads + 关注.
        notices.follow("40003", "10001", System.currentTimeMillis() / 1000L);

        Activity fans = launch(FocusFansActivity.class, new Intent(context, FocusFansActivity.class)
                .putExtra("myPageTypeKey", "my_fans").putExtra("seePersonUidKey", "10001").putExtra("seePersonUuidKey", "10001"));
        View root = fans.getWindow().getDecorView();
        assertEquals("粉丝", ((TextView) fans.findViewById(R.id.title_middle)).getText().toString());
        pullDown();
        waitUntil("the fan", () -> texts(root).contains("江边跑者") && texts(root).contains("+ 关注"));
        tap(withText(root, "+ 关注"));
        waitUntil("followed back", () -> notices.follows("10001", "40003"));
        assertEquals("已关注", ((TextView) fans.findViewById(R.id.tv_is_focus)).getText().toString());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once into the activity's content view, so its views exist
        // before pullDown.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, CircleAttentionFragment.newInstance()).commitNow();
        View followed = host.getWindow().getDecorView();
        pullDown();
        waitUntil("the followed people", () -> texts(followed).contains("江边跑者"));
        row(withText(followed, "江边跑者")).findViewById(R.id.tv_right).performClick();
        confirm();
        waitUntil("unfollowed", () -> !notices.follows("10001", "40003"));
    }

    /** A finger's tap on view, given to the list that holds it (the list listens to touches). */
    private static void tap(View view) {
        // row gives the item directly under the RecyclerView, and that item's parent is the list
        // itself.
        View list = row(view);
        list = (View) list.getParent();
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        int[] listAt = new int[2];
        list.getLocationOnScreen(listAt);
        // The tap point is the view's centre in screen coordinates, then shifted by the list's
        // screen position into the list's own coordinates. For example, a 60 by 40 view at (100,
        // 300) in a list at (0, 200) gives (130, 320), then (130, 120).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // DOWN then UP at the same time and point, so the list sees a tap without movement.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            event.offsetLocation(-listAt[0], -listAt[1]);
            list.dispatchTouchEvent(event);
        }
    }
}
