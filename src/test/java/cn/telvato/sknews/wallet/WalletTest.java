package cn.telvato.sknews.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.User;
import backend.WalletArea;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.wechat.friends.Wechat;
import cn.telvato.sknews.AppTest;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.CashGetActivity;
import cn.telvato.sknews.ui.activity.MyWalletActivity;
import cn.telvato.sknews.ui.widget.VerifyCode.VerifyCodeView;

/** The wallet; cash out. */
public class WalletTest extends AppTest {
    private User user;

    /**
     * Runs before each test. It loads the backend user 10001 and saves the app's login record for
     * the same uid and phone 13800000001, so the app acts for the user whose points and balance
     * the tests change. Platform.accounts is a static map, so it is cleared to keep a WeChat
     * account put there by cashPage() from carrying into the next test.
     */
    @Before
    public void loggedIn() {
        agreedBefore();
        user = backend.users().get("10001");
        UserManager.saveUserInfo(context, "{\"code\":\"1111\",\"uid\":\"10001\",\"nickname\":\"读者\",\"phone\":\"13800000001\"}");
        Platform.accounts.clear();
    }

    @Test
    public void walletShowsBalanceFiltersRecordsAndExchangesPoints() {
        // Set before launch so the screen's first load already reads 2500 points.
        user.points = 2500;
        MyWalletActivity wallet = launch(MyWalletActivity.class, new Intent(context, MyWalletActivity.class));
        View root = wallet.getWindow().getDecorView();
        // "12.50" is the balance in yuan, 1250 fen for uid 10001. The cash-out test gives the same
        // figure: 1250 - 100 = 1150.
        waitUntil("balance", () -> texts(root).containsAll(java.util.List.of("2500", "12.50")));

        ((android.support.v4.view.ViewPager) wallet.findViewById(R.id.my_wallet_pager)).setCurrentItem(1);
        waitUntil("cash records", () -> texts(root).contains("邀请奖励") && texts(root).contains("提现"));
        wallet.findViewById(R.id.title_right_text).performClick();
        // The filter opens as a popup window rather than a view in the activity, so it is reached
        // through the application shadow's latest popup.
        PopupWindow filter = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        filter.getContentView().findViewById(R.id.wallet_out).performClick();
        // Choosing expenses removes the income row, while the cash-out row stays.
        waitUntil("expenses only", () -> !texts(root).contains("邀请奖励"));
        assertTrue(texts(root).contains("提现"));

        wallet.findViewById(R.id.my_wallet_curreny).performClick();
        // The exchange confirmation is a dialog, so it is found as the latest dialog shown.
        Dialog confirm = ShadowDialog.getLatestDialog();
        withText(confirm.getWindow().getDecorView(), "立即兑换").performClick();
        // The exchange takes 2000 of the 2500 points, leaving 500. It adds 200 fen, so 1250
        // becomes 1450 and the screen shows 14.50.
        waitUntil("exchanged", () -> texts(root).contains("14.50"));
        assertEquals(500, user.points);
        assertEquals(1450, backend.area(WalletArea.class).balance("10001"));
    }

    /**
     * Gives CashGetActivity a WeChat account whose userID later shows up as the withdrawal's
     * openid, and passes a moneyKey of 12.5 to match the backend balance. It then waits for the
     * four amount rows before clicking the account row and filling in the name, so callers start
     * from a filled-in page.
     */
    private CashGetActivity cashPage() {
        PlatformDb weChat = new PlatformDb();
        weChat.put("userID", "WX-OPENID-1");
        weChat.put("nickname", "微信读者");
        Platform.accounts.put(Wechat.NAME, weChat);
        CashGetActivity cash = launch(CashGetActivity.class, new Intent(context, CashGetActivity.class).putExtra("moneyKey", 12.5));
        RecyclerView amounts = cash.findViewById(R.id.cash_get_recyclerview);
        waitUntil("amounts", () -> amounts.getChildCount() == 4);
        cash.findViewById(R.id.account_linear).performClick();
        ((EditText) cash.findViewById(R.id.et_name)).setText("读者");
        idle();
        return cash;
    }

    @Test
    public void firstCashOutIsConfirmedByTheCodeSentToThePhone() {
        CashGetActivity cash = cashPage();
        // No amount row is clicked here, and the withdrawal that follows is 100 fen.
        cash.findViewById(R.id.tv_cash_immediately).performClick();
        WalletArea area = backend.area(WalletArea.class);
        waitUntil("code sent", () -> area.codeSentTo("13800000001") != null);
        String code = area.codeSentTo("13800000001");
        waitUntil("code page", () -> org.robolectric.Shadows.shadowOf(cash).peekNextStartedActivity() != null);
        Activity verify = next(cash);
        VerifyCodeView codeView = verify.findViewById(R.id.verify_code_view);
        // Types a code that is sure to differ from the one sent: "1111" if the sent code is
        // "0000", otherwise "0000".
        codeView.getEditText().setText(code.equals("0000") ? "1111" : "0000");
        waitUntil("wrong code told", () -> texts(verify.getWindow().getDecorView()).contains("验证码错误"));
        codeView.getEditText().setText(code);
        waitUntil("cash out", () -> area.withdrawals().size() == 1);
        assertEquals(100, area.withdrawals().get(0).fen);
        assertEquals("WX-OPENID-1", area.withdrawals().get(0).openid);
        // 1250 - 100 = 1150 fen left after the withdrawal.
        assertEquals(1150, area.balance("10001"));
    }

    @Test
    public void anAmountOverTheBalanceIsRefused() {
        CashGetActivity cash = cashPage();
        RecyclerView amounts = cash.findViewById(R.id.cash_get_recyclerview);
        // Picks the third amount row, which the toast below shows is more than the 12.50 balance.
        amounts.getChildAt(2).findViewById(R.id.item_root_get_linear).performClick();
        cash.findViewById(R.id.tv_cash_immediately).performClick();
        idle();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        // The balance check happens on the device, so neither the SMS-code request nor the
        // cash-out request is sent.
        assertTrue(backend.requests("api.php/mobile/alivms/callforcode").isEmpty());
        assertTrue(backend.requests("mobile/usermoney/checkoutbyopenid").isEmpty());
    }
}
