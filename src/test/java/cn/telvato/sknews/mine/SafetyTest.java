/*
 * Checks account safety screens against the test backend and a static map of third-party accounts.
 * One test seeds a WeChat account, opens the safety page from settings, sees the masked phone and
 * binds WeChat. The other cancels the account through the SMS code screens: a wrong code is
 * refused, and the right code removes the user from the backend, logs out on the device and opens
 * the main screen.
 */
package cn.telvato.sknews.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.AccountArea;
import backend.User;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.wechat.friends.Wechat;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.NewMainActivity;
import cn.telvato.sknews.ui.activity.SettingActivity;
import cn.telvato.sknews.ui.activity.UserInfoActivity;
import cn.telvato.sknews.ui.activity.UserSafeActivity;

/** Account safety and binding, cancelling the account. */
public class SafetyTest extends MineBase {

    /**
     * Platform.accounts is static, so the seeded WeChat account would carry into later tests
     * without this clear.
     */
    @After
    public void noWeChatAccount() {
        Platform.accounts.clear();
    }

    @Test
    public void safetyPageShowsThePhoneAndBindsWeChat() {
        User user = loggedIn();
        // Seeds an authorized WeChat account with an open id and nickname for the bind step to
        // read.
        PlatformDb weChat = new PlatformDb();
        weChat.put("userID", "WX-OPENID-9");
        weChat.put("nickname", "微信读者");
        Platform.accounts.put(Wechat.NAME, weChat);
        SettingActivity settings = launch(SettingActivity.class, new Intent(context, SettingActivity.class));
        settings.findViewById(R.id.safe_rel).performClick();
        Activity safe = next(settings);
        assertTrue(safe instanceof UserSafeActivity);
        // The phone of the seeded user is shown with its middle digits masked.
        waitUntil("bindings", () -> texts(safe.getWindow().getDecorView()).contains("138****0001"));
        assertTrue(texts(safe.getWindow().getDecorView()).contains("去绑定"));

        safe.findViewById(R.id.tv_bind_we_chat).performClick();
        waitUntil("bound", () -> texts(safe.getWindow().getDecorView()).contains("已绑定（微信读者）"));
        // Binding stores the WeChat open id on the backend's user record.
        assertEquals("WX-OPENID-9", user.openids.get(AccountArea.WECHAT));
    }

    @Test
    public void accountIsCancelledWithTheSmsCodeOnly() {
        loggedIn();
        UserInfoActivity info = launch(UserInfoActivity.class, new Intent(context, UserInfoActivity.class));
        info.findViewById(R.id.clear_user).performClick();
        Activity cancel = next(info);
        // The confirm button on the cancel page leads to the SMS code screen.
        cancel.findViewById(R.id.define).performClick();
        Activity code = next(cancel);
        assertTrue(texts(code.getWindow().getDecorView()).contains("验证码将发送至:13800000001"));
        code.findViewById(R.id.tv_get_code).performClick();
        waitUntil("SMS code", () -> backend.area(AccountArea.class).codeSentTo("13800000001") != null);
        String sent = backend.area(AccountArea.class).codeSentTo("13800000001");

        // Picks a code that cannot equal the sent one: "1111" if the sent code is "0000",
        // otherwise "0000".
        type(code, R.id.et_verification, sent.equals("0000") ? "1111" : "0000");
        code.findViewById(R.id.define).performClick();
        waitUntil("refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code leaves both the backend user and the device login in place.
        assertTrue(backend.users().get("10001") != null && UserManager.isLogin(context));

        type(code, R.id.et_verification, sent);
        code.findViewById(R.id.define).performClick();
        waitUntil("cancelled", code::isFinishing);
        assertNull(backend.users().get("10001"));
        assertNull(backend.users().byPhone("13800000001"));
        assertFalse(UserManager.isLogin(context));
        // After cancelling, the app starts the main screen.
        assertEquals(NewMainActivity.class.getName(), shadowOf(code).getNextStartedActivity().getComponent().getClassName());
    }
}
