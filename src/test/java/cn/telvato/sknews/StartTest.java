package cn.telvato.sknews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.telvato.sknews.ui.activity.StartActivity;

public class StartTest extends AppTest {

    @Test
    public void firstStartShowsPrivacyThenAdThenHome() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        Dialog privacy = ShadowDialog.getLatestDialog();
        withText(privacy.getWindow().getDecorView(), "同意").performClick();
        answerPermissions(start, true);
        for (int i = 0; i < 50; i++) { idle(); try { Thread.sleep(100);} catch (Exception e) {} }
        System.out.println("START " + texts(start.getWindow().getDecorView()) + " requests " + backend.requests().size());
        for (backend.Request r : backend.requests()) System.out.println("REQ " + r.key);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        Activity home = next(start);
        for (int i = 0; i < 50; i++) { idle(); try { Thread.sleep(100);} catch (Exception e) {} }
        System.out.println("HOME " + home + texts(home.getWindow().getDecorView()));
        for (backend.Request r : backend.requests()) System.out.println("REQ " + r.key);
    }
}
