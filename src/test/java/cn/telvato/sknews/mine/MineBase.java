package cn.telvato.sknews.mine;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import backend.User;
import cn.telvato.sknews.AppTest;
import cn.telvato.sknews.TestState;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.util.CommonUtil;

/** What the tests of the "me" page and its screens share: a user logged in, typing, a picture. */
abstract class MineBase extends AppTest {

    @Before
    public void agreedAndReset() {
        agreedBefore();
        TestState.reset(CommonUtil.class);
    }

    /** The account the backend seeds (uid 10001), logged in on the device. */
    protected User loggedIn() {
        User user = backend.users().get("10001");
        UserManager.saveUserInfo(context, "{\"code\":\"1111\",\"uid\":\"" + user.uid + "\",\"nickname\":\"" + user.nickname
                + "\",\"phone\":\"" + user.phone + "\",\"img\":\"" + user.img + "\",\"introduction\":\"\"}");
        return user;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The user picks these files in the picker the activity opened last. */
    protected void pick(Activity activity, File... files) {
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no picker opened", opened);
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getPath());
        }
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
    }

    /** A small JPEG on the device, as the picker would return it. */
    protected File picture(String name) {
        File file = new File(context.getCacheDir(), name);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }
}
