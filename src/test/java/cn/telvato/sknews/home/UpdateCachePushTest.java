/*
 * Tests of app-wide services. They cover the update dialog and the download of a newer package, no
 * dialog on a current version, and no check without a network. They also cover the image cache
 * cleared on exit when due, and push alias, tags and switch after login and in settings. Before
 * each test the agreement is marked as given and the update-check flag is cleared, so each launch
 * of the new main screen checks the version again. Services are wired by hand through the
 * application's shadow, and exits are caught with a temporary security manager.
 */
package cn.telvato.sknews.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import backend.ConfigArea;
import backend.ProfileArea;
import backend.User;
import cn.jpush.android.api.JPushInterface;
import cn.telvato.sknews.AppTest;
import cn.telvato.sknews.ConfirmDialog;
import cn.telvato.sknews.AppConfig;
import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.R;
import cn.telvato.sknews.TestState;
import cn.telvato.sknews.UpdateDialog;
import cn.telvato.sknews.ui.activity.LoginActivity;
import cn.telvato.sknews.ui.activity.NewMainActivity;
import cn.telvato.sknews.ui.activity.SettingActivity;
import cn.telvato.sknews.ui.activity.StartActivity;
import cn.telvato.sknews.ui.service.ClearImageCacheIntentService;
import cn.telvato.sknews.ui.supports.download.DownloadService;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.LoginUtil;
import cn.telvato.sknews.util.PreferenceUtil;
import cn.telvato.sknews.util.verifycode.AutoVerifyManager;

import com.bumptech.glide.Glide;

/** The update check and download, clearing the image cache on exit, push alias, tags and switch. */
public class UpdateCachePushTest extends AppTest {

    @Before
    public void started() {
        agreedBefore();
        MyApplication.updateChecked = false;
    }

    /**
     * Shadow of the application, used to bind services and to read started activities and
     * services.
     */
    private ShadowApplication system() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    @Test
    public void newerVersionShowsTheDialogAndDownloadsThePackageWithProgress() throws Exception {
        // A 200 KB package with one set byte, so it differs from an all-zero file of the same
        // size.
        byte[] apk = new byte[200 * 1024];
        apk[7] = 42;
        backend.area(ConfigArea.class).publish("1.1", "1.1", "2", "修复了已知问题", apk);
        // The download service is created directly and its binder registered, so a bindService to
        // that component reaches this instance.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        system().setComponentNameAndServiceForBindService(new ComponentName(context, DownloadService.class), service.onBind(null));

        launch(NewMainActivity.class, null);
        waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(texts(update.getWindow().getDecorView()).contains("修复了已知问题"));
        withText(update.getWindow().getDecorView(), "更新").performClick();

        // The progress dialog replaces the update dialog; the wait ends when it shows 100%.
        waitUntil("the download", () -> ShadowDialog.getLatestDialog() != update
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("已下载100%"));
        // The install request is the next started activity, with the package type and a file path
        // whose bytes must equal the published package.
        Intent install = system().getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        // The package file must be requested exactly once.
        assertEquals(1, backend.requests().stream().filter(r -> r.path.equals("/download/app-1.1.apk")).count());
        assertEquals("1.1", PreferenceUtil.getInstance().getString("app_version", ""));
    }

    @Test
    public void noNewerVersionShowsNothingAndNoNetworkAsksNothing() {
        launch(NewMainActivity.class, null);
        // Once the version endpoint has been asked and the app is idle, no confirm dialog may have
        // been shown.
        waitUntil("the version check", () -> !backend.requests("mobile/version/index").isEmpty());
        idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ConfirmDialog);
        }

        MyApplication.updateChecked = false;
        // Clearing the flag lets the check run again, but with no active network the second launch
        // must send no version request, so the count stays at 1.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        launch(NewMainActivity.class, null);
        idle();
        assertEquals(1, backend.requests("mobile/version/index").size());
    }

    @Test
    public void secondBackExitsAndEmptiesGlidesDiskCacheWhenDue() {
        Glide.tearDown(); // a fresh process, with an empty cache in the app's folder (DiskCachGlideModule)
        File cache = new File(AppConfig.IMAGE_CACHE_DIR);
        TestState.deleteTree(cache);
        launch(StartActivity.class, null);
        // Starting the app caches its start ad, and the wait needs at least two entries in the
        // folder.
        waitUntil("the start ad cached", () -> cache.list() != null && cache.list().length > 1);
        // The clear interval stored by then is 7.
        assertEquals(7L, PreferenceUtil.getInstance().getLong("dpClearImageCacheInterval", 0L));

        exitByBackTwice(launch(NewMainActivity.class, null));
        Intent clear = system().getNextStartedService();
        assertEquals(ClearImageCacheIntentService.class.getName(), clear.getComponent().getClassName());
        // as the system does: the intent is handled on the service's own worker thread
        Robolectric.buildIntentService(ClearImageCacheIntentService.class, clear).create().get().onStartCommand(clear, 0, 1);
        waitUntil("the cache emptied", () -> cache.list() == null || cache.list().length == 0);

        // cleared a moment ago: the next exit leaves the cache alone
        exitByBackTwice(launch(NewMainActivity.class, null));
        assertNull(system().getNextStartedService());
    }

    /** Back once shows the hint; back again within two seconds finishes and ends the process (kept from ending the test JVM). */
    private void exitByBackTwice(NewMainActivity home) {
        // The first back only shows the hint toast.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        SecurityManager before = System.getSecurityManager();
        // The replacement manager allows every permission check and turns exit into a
        // SecurityException that carries the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } catch (SecurityException exited) {
            // The exit status must be 0.
            assertEquals("exit 0", exited.getMessage());
        } finally {
            // The previous manager is restored in every case, so later tests run with the usual
            // one.
            System.setSecurityManager(before);
        }
        assertTrue(home.isFinishing());
    }

    @Test
    public void loginSetsTheAliasAndRegionTagsAndSettingsTurnPushBackOn() {
        // Static state of push, login and verification helpers is reset and the recorded tags are
        // cleared, so only this login's calls are seen.
        TestState.reset(JPushInterface.class, CommonUtil.class, LoginUtil.class, AutoVerifyManager.class);
        JPushInterface.tags.clear();
        User reader = backend.users().get("10001");
        // With this region code, the expected tags are the code itself, then the code with its
        // last two digits zeroed, then with its last four digits zeroed.
        reader.adcode = "500112";
        LoginActivity login = logIn("13800000001", "123456");
        waitUntil("login", login::isFinishing);
        assertEquals("10001", JPushInterface.alias);
        assertEquals("[500112, 500100, 500000]", JPushInterface.tags.toString());

        // Push is stopped locally and the profile's status is set to 2, so the toggle must turn
        // push on: status becomes 1 on the backend and push is no longer stopped.
        JPushInterface.stopPush(context);
        backend.area(ProfileArea.class).profile("10001").pushStatus = "2";
        SettingActivity settings = launch(SettingActivity.class, new Intent(context, SettingActivity.class));
        settings.findViewById(R.id.set_toggle_button).performClick();
        waitUntil("push on", () -> "1".equals(backend.area(ProfileArea.class).profile("10001").pushStatus));
        assertFalse(JPushInterface.isPushStopped(context));
    }
}
