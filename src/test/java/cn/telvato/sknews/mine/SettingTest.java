/*
 * Checks the settings screen for a logged-in user: clearing the media cache, turning push off on
 * both the device and the backend, the update check, the privacy policy link, and a logout
 * confirmed in a dialog that ends the session on both sides.
 */
package cn.telvato.sknews.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import backend.ProfileArea;
import backend.User;
import cn.telvato.sknews.AppConfig;
import cn.telvato.sknews.PushManager;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.SettingActivity;
import cn.telvato.sknews.ui.activity.UserAgreementActivity;

/** Settings. */
public class SettingTest extends MineBase {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsClearTheCacheSwitchPushCheckForUpdateAndShowAgreements() throws IOException {
        loggedIn();
        // A 300 KiB file (307200 bytes) in the app's cache directory, so the screen has a size to
        // show.
        File cached = new File(AppConfig.CACHE_DIR, "ad.mp4");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[300 * 1024]);
        }
        PushManager.getInstance(context).enablePush();
        SettingActivity settings = launch(SettingActivity.class, new Intent(context, SettingActivity.class));
        // The size is ready once it is shown in kB.
        waitUntil("cache size", () -> text(settings, R.id.clean).endsWith("kB"));

        settings.findViewById(R.id.clean_rel).performClick();
        // Clearing takes time on the main looper; two seconds lets it finish before the label and
        // the file are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("0.0M", text(settings, R.id.clean));
        assertFalse(cached.exists());

        settings.findViewById(R.id.set_toggle_button).performClick();
        // Turning push off is sent to the backend as push status "2".
        waitUntil("push off", () -> "2".equals(backend.area(ProfileArea.class).profile("10001").pushStatus));
        assertFalse(PushManager.getInstance(context).isPushEnabled());

        settings.findViewById(R.id.tv_update).performClick();
        waitUntil("version checked", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        settings.findViewById(R.id.tv_user_agreement).performClick();
        Activity agreement = next(settings);
        assertTrue(agreement instanceof UserAgreementActivity);
        agreement.findViewById(R.id.tv_policy).performClick();
        Intent page = shadowOf(agreement).getNextStartedActivity();
        // The privacy policy opens in a web screen with this URL as its extra.
        assertEquals("https://app.newsportal.example//portal/index.php/index/Protocol/privacyPolicy", page.getStringExtra("url"));
    }

    @Test
    public void logoutEndsTheSessionOnBothSides() {
        User user = loggedIn();
        // A backend session token, so the test can see that logout ends it.
        String token = backend.users().login(user);
        SettingActivity settings = launch(SettingActivity.class, new Intent(context, SettingActivity.class));
        settings.findViewById(R.id.tv_logout).performClick();
        // Logout asks for confirmation in a dialog first.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        waitUntil("logged out", settings::isFinishing);

        assertFalse(UserManager.isLogin(context));
        // The token no longer finds a user on the backend.
        assertNull(backend.users().byToken(token));
        // The logout request names the seeded user.
        assertTrue(backend.requests("mobile/users/loginout").get(0).uid().equals("10001"));
    }
}
