/*
 * Checks profile editing against the test backend. The user changes nickname, introduction, sex
 * and birthday through popups, and a new avatar through the picker, then saves. The test then
 * checks the backend's user record and profile. Hobbies are chosen in a second screen launched
 * from the intent the profile screen asked for, and its result is handed back by hand. A separate
 * test saves a background choice from a screen that is opened directly.
 */
package cn.telvato.sknews.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import backend.FileArea;
import backend.ProfileArea;
import backend.User;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.activity.ChoiceHobbyOrImageActivity;
import cn.telvato.sknews.ui.activity.MyCenterActivity;
import cn.telvato.sknews.ui.activity.UserInfoActivity;
import cn.telvato.sknews.ui.activity.UserInfoBgSelectorActivity;

/** Edit the profile. */
public class ProfileTest extends MineBase {

    /**
     * Reads the current text of a TextView on the given screen.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The sex and birthday choosers are popup windows; this returns the latest one the application
     * shadow has seen.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void editedProfileAndHobbiesReachTheBackendAndShowOnReturn() {
        User user = loggedIn();
        UserInfoActivity info = launch(UserInfoActivity.class, new Intent(context, UserInfoActivity.class));
        // The name field is filled from the backend before it is edited; typing earlier could be
        // overwritten by the load.
        waitUntil("profile", () -> "读者".equals(text(info, R.id.user_info_name)));
        type(info, R.id.user_info_name, "城市观察员");
        type(info, R.id.user_info_detail, "爱看本地新闻");
        info.findViewById(R.id.user_sex_rel).performClick();
        ViewGroup sexes = (ViewGroup) popup().getContentView();
        // The second entry of the sex popup, which the backend then holds as sex "2".
        sexes.getChildAt(1).performClick();
        info.findViewById(R.id.user_birthday_rel).performClick();
        ((DatePicker) popup().getContentView().findViewById(R.id.date_pop_picker)).updateDate(1990, Calendar.MAY, 20);
        popup().getContentView().findViewById(R.id.date_pop_confirm).performClick();
        info.findViewById(R.id.user_avatar_rel).performClick();
        pick(info, picture("me.jpg"));
        // The title's right button saves every change in one go.
        info.findViewById(R.id.title_right_text).performClick();
        waitUntil("saved", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        Calendar birthday = Calendar.getInstance();
        // clear() zeroes the time fields, so the expected value is midnight of that day in the
        // local zone.
        birthday.clear();
        birthday.set(1990, Calendar.MAY, 20);
        assertEquals("城市观察员", user.nickname);
        // A changed nickname is held by the backend as under review.
        assertEquals(ProfileArea.REVIEWING, user.nickstatus);
        assertEquals("2", user.sex);
        assertEquals("爱看本地新闻", user.introduction);
        // The backend keeps the birthday as seconds, the millis of that midnight divided by 1000.
        assertEquals(String.valueOf(birthday.getTimeInMillis() / 1000L), backend.area(ProfileArea.class).profile("10001").birthday);
        assertTrue(user.img, backend.area(FileArea.class).contains(user.img));
        // The screen shows the same day formatted as year, month and day with two-digit month and
        // day.
        assertEquals("1990年05月20日", text(info, R.id.user_birthday));

        info.findViewById(R.id.relative_your_hobby).performClick();
        // The hobby screen is asked for with a result; the test launches it itself from that
        // intent.
        ShadowActivity.IntentForResult opened = shadowOf(info).getNextStartedActivityForResult();
        ChoiceHobbyOrImageActivity hobbies = launch(ChoiceHobbyOrImageActivity.class, opened.intent);
        ViewGroup tags = hobbies.findViewById(R.id.flow_layout);
        // The tags are ready once one exists for each hobby the backend offers.
        waitUntil("hobbies", () -> tags.getChildCount() == ProfileArea.HOBBIES.length);
        tags.getChildAt(0).performClick();
        tags.getChildAt(2).performClick();
        hobbies.findViewById(R.id.tv_save).performClick();
        waitUntil("hobbies saved", hobbies::isFinishing);
        // Hands the hobby screen's result code back to the profile screen, with no data, so the
        // profile screen reloads the hobbies.
        shadowOf(info).receiveResult(opened.intent, shadowOf(hobbies).getResultCode(), null);
        // Tags 0 and 2 are shown joined by a comma, in that order.
        waitUntil("hobbies shown", () -> "阅读,美食".equals(text(info, R.id.tv_hobby)));
        // Filling the profile earns the backend's fixed number of points.
        assertEquals(ProfileArea.FILL_POINTS, user.points);

        Activity center = launch(MyCenterActivity.class, new Intent(context, MyCenterActivity.class));
        List<String> texts = texts(center.getWindow().getDecorView());
        // The "me" page shows the new nickname with an under-review suffix.
        assertTrue(texts.toString(), texts.contains("城市观察员(审核中)"));
        assertTrue(texts.contains("爱看本地新闻"));
    }

    /** UserInfoBgSelectorActivity: no screen opens it any more. */
    @Test
    public void chosenBackgroundReachesTheBackend() {
        loggedIn();
        Activity selector = launch(UserInfoBgSelectorActivity.class, new Intent(context, UserInfoBgSelectorActivity.class));
        View page = selector.getWindow().getDecorView();
        // The grid is ready once a category label from the backend's list is shown.
        waitUntil("backgrounds", () -> texts(page).contains("城市"));
        GridView scenery = page.findViewById(R.id.pinned_gridview);
        // Clicks position 1 with no view and id 0, then confirms in the dialog that follows.
        scenery.performItemClick(null, 1, 0);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        waitUntil("chosen", selector::isFinishing);
        // The backend now holds the second background's image URL for the user.
        assertEquals("https://img.example/background/2.jpg", backend.area(ProfileArea.class).profile("10001").background);
    }
}
