/*
 * Exercises the login paths against the test backend: password login, SMS-code login reached from
 * the login dialog of a login-gated settings item, and platform sign-in through ShareSDK. It also
 * covers a dialog that has to close when its screen is recreated, a WeChat first login that must
 * bind a phone, and refusal of bad input. Platform.accounts is a static map that the tests fill
 * with a PlatformDb per platform name. A platform with no entry signs in nobody and sends no login
 * request, as the third test checks. @Before clears that map and the static state of the util
 * classes.
 */
package cn.telvato.sknews.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.AccountArea;
import backend.User;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.telvato.sknews.AppTest;
import cn.telvato.sknews.R;
import cn.telvato.sknews.TestState;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.LoginActivity;
import cn.telvato.sknews.ui.activity.MyCenterActivity;
import cn.telvato.sknews.ui.activity.SettingActivity;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.LoginUtil;
import cn.telvato.sknews.util.PhoneCode;
import cn.telvato.sknews.util.PreferenceUtil;
import cn.telvato.sknews.util.verifycode.AutoVerifyManager;

/** The login dialog, logging in with a password or an SMS code. */
public class LoginTest extends AppTest {

    @Before
    public void loggedOut() {
        agreedBefore();
        TestState.reset(CommonUtil.class, LoginUtil.class, PreferenceUtil.class, AutoVerifyManager.class);
        // Clearing the static map keeps an account put by one test from signing in during another.
        Platform.accounts.clear();
    }

    private AccountArea accounts() {
        return backend.area(AccountArea.class);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The login dialog, as a login-gated action of the settings page opens it. */
    private Dialog loginDialog(SettingActivity settings) {
        // safe_rel needs a login, so tapping it while logged out shows the login dialog; idle lets
        // the dialog appear before getLatestDialog reads it.
        settings.findViewById(R.id.safe_rel).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void passwordLoginKeepsTheUserAndTheMePageShowsIt() {
        LoginActivity login = logIn("13800000001", "123456");
        waitUntil("login", login::isFinishing);

        // User 10001 is the backend's user with phone 13800000001 and password 123456.
        assertEquals("10001", UserManager.getUser(context).getUid());
        // The login request carries the password as AccountArea.hash, not as plain text; requests
        // returns what the backend logged for that path.
        assertEquals(AccountArea.hash("123456"), backend.requests("mobile/login/index").get(0).param("password"));
        Activity me = launch(MyCenterActivity.class, new Intent(context, MyCenterActivity.class));
        // "读者" is user 10001's nickname, and the me page shows it once the login is saved.
        assertTrue(texts(me.getWindow().getDecorView()).contains("读者"));
    }

    @Test
    public void loginDialogPhoneOpensSmsLoginThatRegistersANewPhone() {
        SettingActivity settings = launch(SettingActivity.class, new Intent(context, SettingActivity.class));
        // The dialog's phone row opens LoginActivity for SMS login as the next activity of the
        // settings page.
        loginDialog(settings).findViewById(R.id.rl_login_phone).performClick();
        LoginActivity login = (LoginActivity) next(settings);
        type(login, R.id.et_phone, "13912345678");
        login.findViewById(R.id.tv_get_code).performClick();
        waitUntil("SMS code", () -> accounts().codeSentTo("13912345678") != null);
        PhoneCode codeBoxes = login.findViewById(R.id.pc_1);
        ((EditText) codeBoxes.getChildAt(1)).setText(accounts().codeSentTo("13912345678"));
        waitUntil("login", login::isFinishing);

        User user = backend.users().byPhone("13912345678");
        assertNotNull(user);
        assertEquals(user.uid, UserManager.getUser(context).getUid());
        // A phone that SMS login registers gets a nickname made of "手机用户" and the phone's last
        // four digits: 13912345678 gives 手机用户5678.
        assertEquals("手机用户5678", UserManager.getUser(context).getNickname());
    }

    @Test
    public void loginDialogSignsInWithThePlatformAccountAndNoneIsACancel() {
        SettingActivity settings = launch(SettingActivity.class, new Intent(context, SettingActivity.class));
        loginDialog(settings).findViewById(R.id.rl_login_we_chat).performClick();
        // With no WeChat entry in Platform.accounts, the sign-in ends with no login and no request
        // to mobile/login/index.
        idle();
        assertFalse(UserManager.isLogin(context));
        assertTrue(backend.requests("mobile/login/index").isEmpty());

        PlatformDb qq = new PlatformDb();
        // The platform's userID becomes the openid by which the backend finds the user; for QQ it
        // is filed under type "3", for WeChat under "2".
        qq.put("userID", "QQ-OPENID-7");
        qq.put("nickname", "小企鹅");
        qq.put("icon", "https://img.example/avatar/qq7.jpg");
        qq.put("unionid", "UNION-7");
        Platform.accounts.put(QQ.NAME, qq);
        loginDialog(settings).findViewById(R.id.rl_login_qq).performClick();
        // The wait is on isLogin, because logging in from the dialog leaves the settings page
        // open.
        waitUntil("login", () -> UserManager.isLogin(context));

        User user = backend.users().byOpenid("3", "QQ-OPENID-7");
        assertEquals(user.uid, UserManager.getUser(context).getUid());
        assertEquals("小企鹅", user.nickname);
    }

    @Test
    public void aLoginDialogThatCannotBeRebuiltClosesWhenTheScreenIsRecreated() {
        // The controller is kept, not just the activity, so that recreate can be called on it.
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(context, SettingActivity.class)).setup();
        loginDialog(settings.get());
        settings.recreate();
        idle();
        // After recreate, no fragment is left and the last dialog is not showing: the login dialog
        // is closed rather than rebuilt.
        assertTrue(settings.get().getSupportFragmentManager().getFragments().isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void weChatFirstLoginBindsAPhoneBeforeLoggingIn() {
        PlatformDb weChat = new PlatformDb();
        weChat.put("userID", "WX-OPENID-9");
        weChat.put("nickname", "微信读者");
        weChat.put("icon", "https://img.example/avatar/wx9.jpg");
        weChat.put("unionid", "UNION-9");
        Platform.accounts.put(Wechat.NAME, weChat);
        LoginActivity login = launch(LoginActivity.class, new Intent(context, LoginActivity.class));
        login.findViewById(R.id.login_weixin).performClick();
        // An openid the backend does not know yet brings up the phone-binding view, and nobody is
        // logged in until a phone is bound.
        waitUntil("bind phone", () -> login.findViewById(R.id.bound_tel).isShown());
        assertFalse(UserManager.isLogin(context));

        type(login, R.id.et_phone, "13700000009");
        login.findViewById(R.id.tv_get_code).performClick();
        waitUntil("SMS code", () -> accounts().codeSentTo("13700000009") != null);
        PhoneCode codeBoxes = login.findViewById(R.id.pc_1);
        ((EditText) codeBoxes.getChildAt(1)).setText(accounts().codeSentTo("13700000009"));
        waitUntil("login", login::isFinishing);

        // After binding, the WeChat openid and the bound phone are on the same backend user, who
        // is now the logged-in user.
        User user = backend.users().byOpenid("2", "WX-OPENID-9");
        assertEquals("13700000009", user.phone);
        assertEquals(user.uid, UserManager.getUser(context).getUid());
    }

    @Test
    public void wrongPasswordWrongCodeAndEmptyPhoneAreRefused() {
        LoginActivity login = launch(LoginActivity.class, new Intent(context, LoginActivity.class));
        login.findViewById(R.id.tv_switch).performClick();
        idle();
        type(login, R.id.et_phone, "");
        type(login, R.id.et_verification, "123456");
        login.findViewById(R.id.tv_password_login).performClick();
        // An empty phone is refused on the device, so the toast is there at once with no wait.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_phone, "13800000001");
        // In this mode et_verification takes the password; 654321 differs from user 10001's
        // password 123456, so the server answers 密码错误.
        type(login, R.id.et_verification, "654321");
        login.findViewById(R.id.tv_password_login).performClick();
        waitUntil("refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        login.findViewById(R.id.tv_password_switch).performClick();
        idle();
        type(login, R.id.et_phone, "");
        login.findViewById(R.id.tv_get_code).performClick();
        // With an empty phone, the get-code tap sends nothing and the phone field stays on screen.
        assertTrue(login.findViewById(R.id.et_phone).isShown());
        type(login, R.id.et_phone, "13800000001");
        login.findViewById(R.id.tv_get_code).performClick();
        waitUntil("SMS code", () -> accounts().codeSentTo("13800000001") != null);
        // The wrong code is chosen so it can never equal the sent one: if "0000" was sent, "1111"
        // is typed; otherwise "0000".
        String wrong = accounts().codeSentTo("13800000001").equals("0000") ? "1111" : "0000";
        PhoneCode codeBoxes = login.findViewById(R.id.pc_1);
        ((EditText) codeBoxes.getChildAt(1)).setText(wrong);
        waitUntil("refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // Neither refusal closes the page or logs anyone in.
        assertFalse(login.isFinishing());
        assertFalse(UserManager.isLogin(context));
    }
}
