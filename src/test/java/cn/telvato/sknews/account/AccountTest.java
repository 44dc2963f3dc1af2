/*
 * Covers three account flows through their activities against the test backend: registering from
 * the login page, resetting a forgotten password with an SMS code, and binding a phone to a
 * logged-in account that has none. Each test reads the SMS code that the account area recorded for
 * the phone, types it into the form, and waits for the activity to finish. It then checks the
 * backend's user record and the user that UserManager saved. Before each test, the static state of
 * the login, preference and verify-code classes is cleared so no login carries over from an
 * earlier test.
 */
package cn.telvato.sknews.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.AccountArea;
import backend.User;
import cn.telvato.sknews.AppTest;
import cn.telvato.sknews.R;
import cn.telvato.sknews.TestState;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.BindPhoneActivity;
import cn.telvato.sknews.ui.activity.FindPasswordActivity;
import cn.telvato.sknews.ui.activity.LoginActivity;
import cn.telvato.sknews.ui.activity.RegisterActivity;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.LoginUtil;
import cn.telvato.sknews.util.PreferenceUtil;
import cn.telvato.sknews.util.verifycode.AutoVerifyManager;

/** Register, find and reset a password, bind a phone number. */
public class AccountTest extends AppTest {

    @Before
    public void loggedOut() {
        agreedBefore();
        // Without this reset, a user saved as logged in by an earlier test in the same JVM could
        // pass the login checks.
        TestState.reset(CommonUtil.class, LoginUtil.class, PreferenceUtil.class, AutoVerifyManager.class);
    }

    /**
     * Returns the code the account area holds as sent to phone; the bind test waits for it to
     * become non-null to know the SMS went out.
     */
    private String codeSentTo(String phone) {
        return backend.area(AccountArea.class).codeSentTo(phone);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void registerFromTheLoginPageMakesTheAccountAndLogsIn() {
        LoginActivity login = launch(LoginActivity.class, new Intent(context, LoginActivity.class));
        // On the login page, the title's right text opens registration.
        login.findViewById(R.id.title_right_text).performClick();
        Activity register = next(login);
        assertTrue(register instanceof RegisterActivity);
        type(register, R.id.register_phone, "13655550000");
        register.findViewById(R.id.tv_get_code).performClick();
        // The success toast shows that the SMS request was answered, so codeSentTo has a code to
        // return.
        waitUntil("SMS code", () -> "短信发送成功,请查收".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.register_password, "abc123");
        type(register, R.id.et_identify_code, codeSentTo("13655550000"));
        register.findViewById(R.id.button_register).performClick();
        waitUntil("registered", register::isFinishing);

        User user = backend.users().byPhone("13655550000");
        // The backend keeps the password as AccountArea.hash of what was typed, not the text
        // itself.
        assertEquals(AccountArea.hash("abc123"), user.password);
        // The first SMS the account area records, the one sent from the register page, carries
        // type "3".
        assertEquals("3", backend.area(AccountArea.class).sent().get(0).type);
        // Registering also logs the new user in: UserManager now holds the new uid.
        assertEquals(user.uid, UserManager.getUser(context).getUid());
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() {
        LoginActivity login = launch(LoginActivity.class, new Intent(context, LoginActivity.class));
        login.findViewById(R.id.tv_switch).performClick();
        idle();
        // The forgot-password link is tapped only after the login mode has been switched and the
        // looper idled.
        login.findViewById(R.id.tv_forget_password).performClick();
        Activity recover = next(login);
        type(recover, R.id.et_phone, "13800000001");
        recover.findViewById(R.id.tv_next).performClick();
        // The recover page finishes once the code has been sent, and FindPasswordActivity follows
        // it.
        waitUntil("SMS code", recover::isFinishing);
        Activity reset = next(recover);
        assertTrue(reset instanceof FindPasswordActivity);
        // The reset page shows the phone with the +86 prefix in front.
        assertTrue(texts(reset.getWindow().getDecorView()).contains("+8613800000001"));
        type(reset, R.id.et_identify_code, codeSentTo("13800000001"));
        type(reset, R.id.et_new_password, "newpass1");
        reset.findViewById(R.id.tv_commit).performClick();
        waitUntil("reset", reset::isFinishing);

        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        // Phone 13800000001 belongs to the seeded user 10001, so the new hash is found on that
        // user.
        assertEquals(AccountArea.hash("newpass1"), backend.users().get("10001").password);
    }

    @Test
    public void loggedInUserBindsAPhoneNumber() {
        User qqUser = backend.users().add("", null, "小企鹅");
        // Saving this JSON makes qqUser the logged-in user, with an empty phone in the saved user.
        UserManager.saveUserInfo(context, "{\"code\":\"1111\",\"uid\":\"" + qqUser.uid + "\",\"nickname\":\"小企鹅\",\"phone\":\"\"}");
        BindPhoneActivity bind = launch(BindPhoneActivity.class, new Intent(context, BindPhoneActivity.class));
        type(bind, R.id.phone_num, "13566667777");
        bind.findViewById(R.id.tv_get_code).performClick();
        waitUntil("SMS code", () -> codeSentTo("13566667777") != null);
        type(bind, R.id.phone_captchaet, codeSentTo("13566667777"));
        type(bind, R.id.phone_psw, "secret7");
        bind.findViewById(R.id.phone_submit).performClick();
        waitUntil("bound", bind::isFinishing);

        // The bind changes the backend's User object in place, so qqUser's own fields show the new
        // phone and password.
        assertEquals("13566667777", qqUser.phone);
        assertEquals(AccountArea.hash("secret7"), qqUser.password);
        assertEquals("13566667777", UserManager.getUser(context).getPhone());
        assertNotNull(backend.users().byPhone("13566667777"));
    }
}
