/*
 * Collects a phone number, asks the server to send a verification code to it for the current user,
 * and then hands over to VoiceVerifyActivity. launch packs six string extras (openId, account
 * type, fast track, cash type, selected amount, account name). onCreate reads them back, and they
 * are forwarded unchanged to VoiceVerifyActivity together with the phone number. The next button
 * stays disabled until the text watcher accepts the input as a valid phone number, and tapping it
 * calls requestData.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ResultObserver;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.ui.widget.ClearEditText;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.ToastUtil;

import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * 绑定手机页面
 */
public class VoiceBindPhoneActivity extends BaseFragmentActivity implements View.OnClickListener {
    private LinearLayout titleLeftLayout;
    private TextView titleView;
    private ClearEditText phoneEdit;
    private TextView nextButton;

    /**
     * Copied from the launching intent in onCreate. Any extra missing from the intent is null here
     * and is passed on as null.
     */
    private String accountType, openId, fastTrack, postCashType, selectedMoneyNumber, accountName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_voice_bind_phone;
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void initView() {
        titleLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
        titleView = (TextView) findViewById(R.id.title_middle);

        titleView.setText(R.string.bind_phone);

        phoneEdit = (ClearEditText) findViewById(R.id.et_phone);
        nextButton = (TextView) findViewById(R.id.tv_next);

        titleLeftLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Starts disabled, so the button cannot trigger requestData before a valid number has been
        // typed.
        nextButton.setEnabled(false);
        phoneEdit.requestFocus();
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Checked again after every edit on the trimmed text, so leading or trailing
                // spaces do not affect validity. The background and the enabled state always
                // change together.
                String phone = phoneEdit.getText().toString().trim();
                boolean validPhone = CommonUtil.isValidPhone(phone, false);
                if (validPhone) {
                    nextButton.setBackgroundResource(R.drawable.selector_corner_stroke_slide_orange);
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setBackgroundResource(R.drawable.shape_slide_orange_shallow);
                    nextButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_layout:
                finish();
                break;
            case R.id.tv_next:
                // show is false and is not read by requestData.
                requestData(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // The keys are the same private constants that launch writes, so launch is the way to
            // pass these values in.
            openId = intent.getStringExtra(VoiceBindPhoneActivity.OPEN_ID);
            accountType = intent.getStringExtra(VoiceBindPhoneActivity.ACCOUNT_TYPE);
            fastTrack = intent.getStringExtra(VoiceBindPhoneActivity.FAST_TRACK);
            postCashType = intent.getStringExtra(VoiceBindPhoneActivity.POST_CASH_TYPE);
            selectedMoneyNumber = intent.getStringExtra(VoiceBindPhoneActivity.SELECTED_MONEY_NUMBER);
            accountName = intent.getStringExtra(VoiceBindPhoneActivity.ACCOUNT_NAME);
        }
    }

    @Override
    protected void requestData(final boolean show) {
        // The number is read again at send time. The text watcher disables the button on any edit
        // that makes the number invalid, so a tap always sends a number that passed the check.
        final String phone = phoneEdit.getText().toString().trim();
        ApiClient.getInstance(context).sendVerifyCode(UserManager.getInstance(context).getUid(), phone)
                .compose(RxSchedulers.<HttpResult>applySchedulers())
                .compose(this.<HttpResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResultObserver<HttpResult>() {
                    @Override
                    protected void onSuccess(HttpResult result) {
                        // A toast appears for every response: the server's desc, or a fixed
                        // failure text when the result is null.
                        ToastUtil.showToast(result != null ? result.getDesc() : "请求失败");
                        if (result != null && result.isOk()) {
                            // Forwards the phone number and all six intent values. onBackPressed
                            // then removes this screen, so going back from verification skips it.
                            VoiceVerifyActivity.start(context, true, phone, openId, accountType, fastTrack, postCashType, selectedMoneyNumber, accountName);
                            onBackPressed(); // 手动返回
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {

                    }
                });
    }

    /**
     * Intent extra keys shared by launch and onCreate; a key renamed here changes both sides
     * together.
     */
    private final static String OPEN_ID = "openIdKey";
    private final static String ACCOUNT_NAME = "accountNameKey";
    private final static String ACCOUNT_TYPE = "accountTypeKey";
    private final static String FAST_TRACK = "fastTrackKey";
    private final static String POST_CASH_TYPE = "postCashTypeKey";
    private final static String SELECTED_MONEY_NUMBER = "selectedMoneyNumberKey";

    /**
     * Puts each argument under its key and starts the screen; a null argument arrives in onCreate
     * as null.
     */
    public static void launch(Context context, String openId, String accountType, String fastTrack, String postCashType, String selectedMoneyNumber, String accountName) {
        Intent intent = new Intent(context, VoiceBindPhoneActivity.class);
        intent.putExtra(OPEN_ID, openId);
        intent.putExtra(ACCOUNT_TYPE, accountType);
        intent.putExtra(FAST_TRACK, fastTrack);
        intent.putExtra(POST_CASH_TYPE, postCashType);
        intent.putExtra(SELECTED_MONEY_NUMBER, selectedMoneyNumber);
        intent.putExtra(ACCOUNT_NAME, accountName);
        context.startActivity(intent);
    }
}
