/*
 * Shows a screen where the user types the 4-digit code read out in a voice call and, once every
 * digit is in, submits it with the withdrawal details handed over by start(). start() packs
 * account, amount and phone values into Intent extras that onCreate reads back into fields.
 * initView wires the code input, the resend button and a 60-second countdown that starts at once.
 * The input-complete callback sets codeComplete and calls submitVerifyCode, whose reply shows an
 * inline error, a violation dialog or the inflated success view. The delete listener clears a
 * completed code so the user can type it again.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.ConfirmDialog;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.bean.CashGetResult;
import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.ui.widget.VerifyCode.MyEditText;
import cn.telvato.sknews.ui.widget.VerifyCode.VerifyCodeView;
import cn.telvato.sknews.util.TextStyler;
import cn.telvato.sknews.util.ToastUtils;
import cn.telvato.sknews.util.NumberParser;
import cn.telvato.sknews.util.KeyboardUtil;
import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.ResultObserver;

import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

//语音验证
public class VoiceVerifyActivity extends BaseFragmentActivity implements View.OnClickListener {

    private LinearLayout titleLeftLayout;
    private TextView titleMiddle;
    private VerifyCodeView verifyCodeView;
    private TextView tipsView;
    private TextView sendCodeView;
    private TextView noReceiveCodeView;
    private TextView errorTips;
    /**
     * Set when the code view reports all digits entered; the delete listener uses it to wipe the
     * whole input on the next delete and then resets it.
     */
    private boolean codeComplete = false;
    private LinearLayout verifyCodeLayout;

    private String postCashType, openId, accountType, fastTrack, selectedMoneyNumber, accountName; //页面传入的提现数据
    /**
     * Starts as "0" and is set back to "0" in onCreate when the extra is missing or empty, so the
     * tips text and both requests get a non-null number.
     */
    private String phoneNumber = "0"; //手机号码

    /**
     * Runs 60 seconds in 1-second ticks while the resend button is disabled. With 42,300 ms left,
     * integer division gives 42 and the label shows 42s. onFinish re-enables the button and is
     * also called directly when the voice-code request fails.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeView.setTextColor(context.getResources().getColor(R.color.text_gray));
            sendCodeView.setText(String.format(Locale.CHINA, "%ds后重新发送", millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            countDownTimer.cancel();
            sendCodeView.setTextColor(context.getResources().getColor(R.color.text_yellow));
            sendCodeView.setText("没记住? 重新发送");
            sendCodeView.setEnabled(true);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_layout:
                finish();
                break;
            // Opens the code help page in WebEventActivity with red_packet "2".
            case R.id.tv_no_receive_code:
                String bindMobileTips = "https://a.newsapp.example//Rule/codehelp.html";
                WebEventActivity.startWithOptions(context, bindMobileTips, false, "", "", "2");
                break;
            case R.id.tv_send:
                // Places a new call, then restarts the countdown and disables the button until
                // onFinish; the help link is made visible here.
                requestVoiceCode();
                countDownTimer.start();
                sendCodeView.setEnabled(false);
                noReceiveCodeView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void setData() {
    }

    @Override
    protected void initView() {
        verifyCodeLayout = (LinearLayout) findViewById(R.id.linear_verify_code);
        titleLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
        titleLeftLayout.setOnClickListener(this);

        titleMiddle = (TextView) findViewById(R.id.title_middle);
        titleMiddle.setText("语音验证");

        verifyCodeView = (VerifyCodeView) findViewById(R.id.verify_code_view);
        // Set up before the input-complete listener, and both listeners share codeComplete.
        initDeleteListener();

        tipsView = (TextView) findViewById(R.id.tv_tips);
        // inputComplete fires once all digits are filled, and the code is submitted right away
        // with no separate confirm step.
        verifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                codeComplete = true;
                submitVerifyCode(verifyCodeView.getEditContent());
            }

            @Override
            public void invalidContent() {

            }
        });

        errorTips = (TextView) findViewById(R.id.tv_error_tips);
        sendCodeView = (TextView) findViewById(R.id.tv_send);
        sendCodeView.setOnClickListener(this);
        // The button starts disabled with the countdown already running, so a resend is only
        // possible after 60 seconds. This activity places no call itself until the user presses
        // resend.
        sendCodeView.setEnabled(false);
        countDownTimer.start();

        noReceiveCodeView = (TextView) findViewById(R.id.tv_no_receive_code);
        noReceiveCodeView.setOnClickListener(this);
    }

    @Override
    protected void requestData(boolean b) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // These keys must match the ones written by start().
            boolean bindPhone = intent.getBooleanExtra("bindPhoneKey", false);
            phoneNumber = intent.getStringExtra("phoneNumberKey");
            openId = intent.getStringExtra("openIdKey");
            accountType = intent.getStringExtra("accountTypeKey");
            fastTrack = intent.getStringExtra("fastTrackKey");
            postCashType = intent.getStringExtra("postCashTypeKey");
            selectedMoneyNumber = intent.getStringExtra("selectedMoneyNumberKey");
            accountName = intent.getStringExtra("accountNameKey");

            // A missing or empty number becomes "0" so it can still be appended to the tips text
            // and sent in requests.
            if (TextUtils.isEmpty(phoneNumber)) {
                phoneNumber = "0";
            }

            // Uses tipsView and context, so it must run after super.onCreate. bindPhone only
            // changes the wording and the line breaks. In both branches setForegroundColor is
            // called right after the phone number is appended.
            if (bindPhone) {
                TextStyler.FormattedText text = TextStyler.from("为了您的余额安全，我们已经向您的绑定手机\n");
                text.append(phoneNumber);
                text.setForegroundColor(context.getResources().getColor(R.color.orange));
                text.append("拨打了验证电话\n请在下方填写电话中包含的4位数验证码");
                SpannableStringBuilder builder = text.create();
                tipsView.setText(builder);
            } else {
                TextStyler.FormattedText text = TextStyler.from("我们已经向");
                text.append(phoneNumber);
                text.setForegroundColor(context.getResources().getColor(R.color.orange));
                text.append("拨打了验证电话请在下方填写电话中包含的4位数验证码");
                SpannableStringBuilder builder = text.create();
                tipsView.setText(builder);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is nulled here, hence the null check. cancel stops later ticks from touching
        // views after destroy.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard on leaving; onResume shows it again so the code input is ready for
        // typing.
        KeyboardUtil.hideKeyboard(verifyCodeView.getEditText(), context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        KeyboardUtil.showKeyboard(verifyCodeView.getEditText(), context);
    }

    private void requestVoiceCode() {
        // Asks the server to call phoneNumber for the current uid. The reply is delivered on the
        // main thread, and the subscription is dropped on DESTROY so callbacks don't run after the
        // activity is gone.
        ApiClient.getInstance(this.context).requestVoiceCode(UserManager.getInstance(this.context).getUid(),
                phoneNumber)
                .compose(RxSchedulers.ioToMain())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResultObserver<HttpResult>() {
                    @Override
                    protected void onSuccess(HttpResult httpResult) {
                        //发送成功或发送失败
                        ToastUtils.showToast(httpResult != null ? httpResult.getDesc() : "请求失败");
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        ToastUtils.showToast("请求失败");
                        // Calling onFinish cancels the timer and re-enables the button, so the
                        // user can retry at once instead of waiting out the countdown.
                        countDownTimer.onFinish();
                    }
                });
    }

    //验证码输入完成后提交
    protected void submitVerifyCode(String verifyCode) {
        //提交验证码并提现
        Map<String, String> map = new HashMap<>();
        // All withdrawal fields come from the Intent extras; a missing extra goes in as null.
        map.put("type", accountType);
        map.put("money", selectedMoneyNumber);
        map.put("openid", openId);
        map.put("fasttrack", fastTrack);
        map.put("username", accountName);
        map.put("uid", UserManager.getInstance(this.context).getUid());
        map.put("phone", phoneNumber);
        map.put("vmscode", verifyCode);
        map.put("itemtype", postCashType);
        ApiClient.getInstance(this.context).withdrawCash(map)
                .compose(RxSchedulers.ioToMain())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResultObserver<CashGetResult>() {
                    @Override
                    protected void onSuccess(CashGetResult cashGetResult) {
                        // With an ok result, a data status of "-1" opens the violation dialog and
                        // any other status shows the success view. A null data shows neither.
                        if (cashGetResult != null && cashGetResult.isOk()) { //验证码提交成功
                            errorTips.setText("");
                            CashGetResult.CashGet data = cashGetResult.getData();
                            if (data != null) {
                                if (!TextUtils.isEmpty(data.getStatus()) && "-1".equals(data.getStatus())) {
                                    showViolationDialog(data);
                                } else {
                                    String withdrawStr = data.getWithdrawStr();
                                    showCommitView(withdrawStr);
                                    //奖励提示
                                    String rewardstr = data.getRewardstr();
                                    String reward = data.getReward();
                                    // The reward toast appears only when reward parses to a
                                    // positive number, e.g. "5" shows it and "0" does not.
                                    if (NumberParser.parseInt(reward) > 0) {
                                        ToastUtils.showCustomToast(reward, rewardstr, 0);
                                    }
                                }
                            }
                        } else { //验证码提交失败
                            // The failure text stays in errorTips until the user deletes a digit,
                            // which clears it.
                            String msg = cashGetResult == null ? "请求失败" : cashGetResult.getDesc();
                            errorTips.setText(msg);
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        // Network or parse errors only show a toast. codeComplete stays true, so
                        // the next delete wipes the input for another try.
                        ToastUtils.showToast(e.getMessage());
                    }
                });
    }

    //提现成功
    protected void showCommitView(String tips) {
        try {
            // ViewStub.inflate replaces the stub, so a second call finds no stub and throws. The
            // catch keeps that from crashing, and the code layout is still hidden below.
            View inflate = ((ViewStub) findViewById(R.id.viewStub_apply_commit)).inflate();
            ((TextView) inflate.findViewById(R.id.tv_back_to_wallet)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            TextView tipsView = (TextView) inflate.findViewById(R.id.tv_tips);
            // Falls back to the cash_get_tips string when the server sent no text.
            tipsView.setText(TextUtils.isEmpty(tips) ? context.getResources().getString(R.string.cash_get_tips) : tips);
            ((FrameLayout) inflate.findViewById(R.id.fl_go_read_news)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.startActivity(VoiceVerifyActivity.this.context, "home");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Hidden even when inflation failed, so the code input never stays next to the success
        // view.
        verifyCodeLayout.setVisibility(View.GONE);
    }

    //提现发生违规弹框提示
    private void showViolationDialog(final CashGetResult.CashGet cashGet) {
        // okClick opens the URI the server returned in getAndroid. If no activity can handle it,
        // the exception is swallowed and the dialog just closes.
        new ConfirmDialog(context, "违规提示", cashGet.getWithdrawStr(), "知道了", "联系况妹", new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void okClick(int ok) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(cashGet.getAndroid()));
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            }

            @Override
            public void cancelClick() {

            }

            @Override
            public void dissmissClick() {

            }
        }).show();
    }

    //监听空删除点击事件
    private void initDeleteListener() {
        // Each delete clears the error text. If the code was complete, the whole input is wiped at
        // once so all digits are entered again.
        final MyEditText editText = verifyCodeView.getEditText();
        editText.setDeleteInterface(new MyEditText.DeleteInterface() {
            @Override
            public void onDelete() {
                errorTips.setText("");
                if (codeComplete) {
                    editText.setText("");
                    codeComplete = false;
                }
            }
        });
    }

    /**
     * payMoney is stored under selectedMoneyNumberKey and later sent as money. onCreate must read
     * the same keys written here.
     */
    public static void start(Context context, boolean bindPhone, String phoneNum, String openId,
                             String accountType, String fastTrack, String postcashType, String payMoney, String accountName) {
        Intent intent = new Intent(context, VoiceVerifyActivity.class);
        intent.putExtra("bindPhoneKey", bindPhone);
        intent.putExtra("phoneNumberKey", phoneNum);
        intent.putExtra("openIdKey", openId);
        intent.putExtra("accountTypeKey", accountType);
        intent.putExtra("fastTrackKey", fastTrack);
        intent.putExtra("postCashTypeKey", postcashType);
        intent.putExtra("selectedMoneyNumberKey", payMoney);
        intent.putExtra("accountNameKey", accountName);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_voice_verify;
    }
}
