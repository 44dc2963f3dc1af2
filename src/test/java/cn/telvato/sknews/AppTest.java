package cn.telvato.sknews;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Dispatcher;

import backend.Backend;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;
import cn.telvato.sknews.ui.activity.LoginActivity;
import cn.telvato.sknews.util.PreferenceUtil;

/**
 * Base of the job tests: the backend stand-in with its seed data, and the app as the user sees it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;
    protected Context context;

    /** Tasks running on Rx's io scheduler, or handed to it and not yet run. */
    private static final AtomicInteger ioRunning = new AtomicInteger();
    private static final Executor io = Executors.newCachedThreadPool();

    @Before
    public void startBackend() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(task -> {
            ioRunning.incrementAndGet();
            io.execute(() -> {
                try {
                    task.run();
                } finally {
                    ioRunning.decrementAndGet();
                }
            });
        }));
        backend = Backend.start();
        backend.reset();
        context = RuntimeEnvironment.getApplication();
        // a fresh application per test: forget the preferences of the last one
        PreferenceUtil.instance = null;
    }

    /**
     * A test ends once the app's requests have answered and the main thread has run what they posted,
     * answers that ask again included: nothing of one test runs in the next one's setup. Requests go
     * through OkHttpUtils, or through ApiClient on Rx's io scheduler, whose work is counted here.
     */
    @After
    public void awaitRequests() {
        Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        BooleanSupplier busy = () -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() + ioRunning.get() > 0;
        do {
            waitUntil("the app's requests to answer", () -> !busy.getAsBoolean());
            idle();
        } while (busy.getAsBoolean());
    }

    /** The privacy policy was agreed on an earlier start. */
    protected void agreedBefore() {
        context.getSharedPreferences("isFirstUse", Context.MODE_PRIVATE).edit().putBoolean("isFirstUse", false).commit();
    }

    /** Runs what is due on the main thread. */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main thread, its clock going on (a pull-to-refresh, a delayed refresh), and waits for the
     * backend's answers, until the condition holds.
     */
    protected void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("waited in vain for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The user answers the permission request that activity made last. */
    protected void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("no permission asked", request);
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(activity).getNextStartedActivity();
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The login page's password form, filled in with the phone and password and sent. */
    protected LoginActivity logIn(String phone, String password) {
        LoginActivity login = launch(LoginActivity.class, new Intent(context, LoginActivity.class));
        login.findViewById(R.id.tv_switch).performClick();
        idle();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_verification)).setText(password);
        login.findViewById(R.id.tv_password_login).performClick();
        return login;
    }

    /** A stream lasting duration ms comes and the display gives the player its surface: the player plays. */
    protected void streamPlays(JZVideoPlayer player, int duration) {
        idle();
        ShadowMediaPlayer.MediaInfo stream = new ShadowMediaPlayer.MediaInfo(duration, 0);
        stream.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(String.valueOf(JZMediaManager.getCurrentDataSource())), stream);
        JZMediaManager.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(1), 640, 360);
        waitUntil("playing", () -> {
            SystemClock.sleep(1);
            return player.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING;
        });
    }

    /** The activity that from started last, launched. */
    protected Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return launch(type, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts on screen, in view order, with the titles of a tab indicator. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ClipPagerTitleView) {
            texts.add(((ClipPagerTitleView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The view on screen that shows text. */
    protected static TextView withText(View root, String text) {
        List<TextView> found = new ArrayList<>();
        find(root, text, found);
        if (found.isEmpty()) {
            fail("no \"" + text + "\" on screen: " + texts(root));
        }
        return found.get(0);
    }

    private static void find(View view, String text, List<TextView> found) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                find(group.getChildAt(i), text, found);
            }
        }
    }
}
