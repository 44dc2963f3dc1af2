/*
 * Each test writes the isFirstUse flag, clears the state of the SDK classes and the app folder,
 * then builds a MyApplication by hand. It runs attachBaseContext and then onCreate on that
 * instance. A first use must leave every SDK uninitialised and create no cache folder. A later use
 * must initialise them all and create the four folders.
 */
package cn.telvato.sknews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import cn.jiguang.api.utils.JCollectionAuth;
import com.mob.MobSDK;
import com.qiniu.droid.rtc.QNRTCEnv;
import com.qiniu.pili.droid.streaming.StreamingEnv;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The Application's start: the SDKs and folders wait for the privacy consent of a first use. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    private MyApplication start(boolean firstUse) {
        Context base = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so onCreate reads the flag just set.
        base.getSharedPreferences("isFirstUse", Context.MODE_PRIVATE).edit().putBoolean("isFirstUse", firstUse).commit();
        // Both resets run before the application is built, so the assertions reflect this start
        // alone.
        TestState.reset(JCollectionAuth.class, MobSDK.class, StreamingEnv.class, QNRTCEnv.class, UMConfigure.class);
        TestState.deleteTree(new File(AppConfig.FILE_PATH));
        MyApplication app = new MyApplication();
        // The framework does not create this instance, so the base context is attached by hand,
        // and before onCreate, which needs it.
        app.attachBaseContext(base);
        app.onCreate();
        return app;
    }

    @Test
    public void firstUseStartsNoSdkAndMakesNoFolder() {
        MyApplication app = start(true);
        // The instance is set on a first use too, before any consent.
        assertEquals(app, MyApplication.getInstance());
        assertFalse(UMConfigure.isInitialized());
        assertFalse(StreamingEnv.isInitialized());
        assertFalse(QNRTCEnv.isInitialized());
        // Null means no policy grant result has been recorded at all.
        assertNull(MobSDK.getPolicyGrantResult());
        assertFalse(JCollectionAuth.getAuth(app));
        assertFalse(new File(AppConfig.cacheDir).exists());
    }

    @Test
    public void laterUseStartsSdksAndMakesFolders() {
        MyApplication app = start(false);
        assertTrue(UMConfigure.isInitialized());
        assertTrue(StreamingEnv.isInitialized());
        assertTrue(QNRTCEnv.isInitialized());
        assertTrue(MobSDK.getPolicyGrantResult());
        assertTrue(JCollectionAuth.getAuth(app));
        // The assertion message is the path, so a failure names the missing folder.
        for (String dir : new String[]{AppConfig.cacheDir, AppConfig.downloadDir, AppConfig.imageDir, AppConfig.videoDir}) {
            assertTrue(dir, new File(dir).isDirectory());
        }
    }
}
