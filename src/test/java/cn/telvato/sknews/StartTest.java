/*
 * Drives StartActivity through a launch under Robolectric against the test backend. The tests
 * check that the privacy dialog gates SDK initialisation, that the start ad appears and hands over
 * to NewMainActivity, and that a failed ad request still reaches the main screen. Before each
 * test, noSdkStarted clears the static state of the SDK classes, so initialisation left by an
 * earlier test in the same JVM cannot make a consent check pass. Tests that call agreedBefore
 * expect no dialog; the two tests that skip it see the first-start dialog.
 */
package cn.telvato.sknews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import backend.ChannelArea;
import backend.NewsArea;
import backend.StartArea;
import cn.jiguang.api.utils.JCollectionAuth;
import cn.telvato.sknews.ui.activity.NewMainActivity;
import cn.telvato.sknews.ui.activity.StartActivity;
import cn.telvato.sknews.ui.activity.WebEventActivity;
import com.mob.MobSDK;
import com.qiniu.droid.rtc.QNRTCEnv;
import com.qiniu.pili.droid.streaming.StreamingEnv;
import com.umeng.commonsdk.UMConfigure;

/** The start and launch: privacy consent, SDKs behind it, the start ad, the main screen. */
public class StartTest extends AppTest {

    @Before
    public void noSdkStarted() {
        // Puts every non-final static field of these SDK classes back to false, zero or null, so
        // checks such as getAuth or isInitialized start out false in each test.
        TestState.reset(JCollectionAuth.class, MobSDK.class, StreamingEnv.class, QNRTCEnv.class, UMConfigure.class);
    }

    private StartActivity start() {
        // setup() runs create, start and resume, so the consent dialog or the permission request
        // has already been issued when this returns.
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /** Waits for the start ad and returns its countdown. */
    private View adShown(StartActivity start) {
        // The countdown view is looked up before the wait; the wait only watches isShown, so the
        // view must already be in the layout.
        View countdown = start.findViewById(R.id.circleProgressbar);
        waitUntil("the start ad", countdown::isShown);
        return countdown;
    }

    @Test
    public void firstStartAsksConsentThenShowsTheAdAndTheNews() {
        StartActivity start = start();
        // On a first start the most recent dialog is the privacy dialog, and its decor view is
        // searched for the welcome text and the buttons.
        View privacy = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(privacy).contains("欢迎使用实况时报"));
        assertFalse(JCollectionAuth.getAuth(context));
        // Agreeing must do two things: start the SDKs and write isFirstUse as false. The default
        // of true in getBoolean makes the check below fail if the key was never written.
        withText(privacy, "同意").performClick();
        assertTrue(JCollectionAuth.getAuth(context) && UMConfigure.isInitialized() && StreamingEnv.isInitialized());
        assertFalse(context.getSharedPreferences("isFirstUse", Context.MODE_PRIVATE).getBoolean("isFirstUse", true));
        answerPermissions(start, true);

        adShown(start);
        ImageView ad = start.findViewById(R.id.ad_image);
        // The cast fails unless the ad image holds a BitmapDrawable, and the width 540 must match
        // the bitmap the ad area serves.
        assertEquals(540, ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth());
        assertTrue(backend.area(StartArea.class).ads().get(0).shows > 0);
        // Advances the main looper's clock by four seconds so the countdown runs out without any
        // real waiting; next(start) then yields the activity started after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Activity home = next(start);
        assertTrue(home instanceof NewMainActivity);

        // The first channel's news is awaited because it loads after the channel titles. Once it
        // shows, every channel the backend lists must also be among the texts on screen.
        List<ChannelArea.Channel> channels = backend.area(ChannelArea.class).channelsOf("");
        String news = backend.area(NewsArea.class).channelNews(channels.get(0).id).get(0).title;
        waitUntil("the first channel's news", () -> texts(home.getWindow().getDecorView()).contains(news));
        List<String> shown = texts(home.getWindow().getDecorView());
        for (ChannelArea.Channel channel : channels) {
            assertTrue(channel.title + " in " + shown, shown.contains(channel.title));
        }
    }

    @Test
    public void laterStartAsksNoConsentAndTappingTheCountdownSkipsTheAd() {
        agreedBefore();
        StartActivity start = start();
        // No dialog at all means the consent step was skipped for a user who agreed before.
        assertNull(ShadowDialog.getLatestDialog());
        // the location is asked for on a later start
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(start).getLastRequestedPermission().requestedPermissions[0]);
        // Tapping the countdown ends the ad early: the start activity finishes and the main screen
        // is the next activity started.
        adShown(start).performClick();
        assertTrue(start.isFinishing());
        assertTrue(next(start) instanceof NewMainActivity);
    }

    @Test
    public void cancellingConsentClosesTheAppWithNoSdkStarted() {
        StartActivity start = start();
        // Declining closes the app before any SDK is initialised.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不同意").performClick();
        assertTrue(start.isFinishing());
        assertFalse(JCollectionAuth.getAuth(context) || UMConfigure.isInitialized());
        // isFirstUse is never written, so it stays at its default of true and the dialog will be
        // asked again on the next start.
        assertTrue(context.getSharedPreferences("isFirstUse", Context.MODE_PRIVATE).getBoolean("isFirstUse", true));
    }

    @Test
    public void tappingTheAdOpensItsPage() {
        agreedBefore();
        StartActivity start = start();
        adShown(start);
        start.findViewById(R.id.ad_image).performClick();
        // getNextStartedActivity takes the intent the ad tap started; it must target
        // WebEventActivity with the first ad's url as its "url" extra.
        Intent page = shadowOf(start).getNextStartedActivity();
        assertEquals(WebEventActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(backend.area(StartArea.class).ads().get(0).url, page.getStringExtra("url"));
        assertTrue(start.isFinishing());
    }

    @Test
    public void failingAdRequestStillReachesTheMainScreen() {
        agreedBefore();
        // With the backend stopped, the ad request fails.
        backend.stop();
        // a later start asks for the location, which was given before
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        StartActivity start = start();
        // peekNextStartedActivity leaves the intent in place, so next(start) below can still take
        // it.
        waitUntil("the main screen", () -> shadowOf(start).peekNextStartedActivity() != null);
        assertEquals("网络异常，请检查后重试！", ShadowToast.getTextOfLatestToast());
        assertTrue(next(start) instanceof NewMainActivity);
    }
}
