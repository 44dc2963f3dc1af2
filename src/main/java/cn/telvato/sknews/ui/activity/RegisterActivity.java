/*
 * Collects a phone number, an SMS verification code and a 6–12 character password, and enables the
 * register button only while all three pass isInputValid, which re-runs on every edit. The
 * get-code button checks the phone format, sends the SMS request through smsRequest and locks
 * itself behind a 60-second countdown. Register hands the trimmed phone and encrypted password to
 * LoginUtil, whose listener closes this screen on success. The showRedPacket flag from launch
 * travels unchanged into that registration call.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.HttpRequest;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.bean.BaseMode;
import cn.telvato.sknews.ui.widget.ClearEditText;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.LoginUtil;
import cn.telvato.sknews.util.PhoneUtil;
import cn.telvato.sknews.util.PreferenceUtil;
import cn.telvato.sknews.util.ToastUtils;

import com.google.gson.JsonSyntaxException;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class RegisterActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = RegisterActivity.class.getSimpleName();
    private ClearEditText phoneInput;
    private ClearEditText passwordInput;
    private TextView registerButton;
    private LinearLayout leftLayout;
    private TextView titleText;
    private ClearEditText identifyCodeInput;
    private TextView getCodeButton;

    /**
     * Set from the launch intent in onCreate and passed to registerWithPassword.
     */
    private boolean showRedPacket = false;

    /**
     * Nothing in this class changes it, so registration always sends an empty invite code.
     */
    private String inviteCode = "";

    /**
     * The flag is carried as the "showRedPacket" extra, which onCreate reads back.
     */
    public static void launch(Context context, boolean showRedPacket) {


        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("showRedPacket", showRedPacket);
        context.startActivity(intent);
    }


    private void assignViews() {
        phoneInput = (ClearEditText) findViewById(R.id.register_phone);
        passwordInput = (ClearEditText) findViewById(R.id.register_password);
        registerButton = (TextView) findViewById(R.id.button_register);
        leftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
        titleText = (TextView) findViewById(R.id.title_middle);
        TextView textView = (TextView) findViewById(R.id.register_agreement);
        // Underlines the agreement text so it reads as a link; a tap opens it in WebEventActivity.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.setOnClickListener(this);
        identifyCodeInput = (ClearEditText) findViewById(R.id.et_identify_code);
        getCodeButton = (TextView) findViewById(R.id.tv_get_code);
        getCodeButton.setOnClickListener(this);
    }

    /** Enables the register button only while every field is valid. */
    private void updateRegisterButton() {
        if (isInputValid()) {
            registerButton.setEnabled(true);
            registerButton.setBackgroundResource(R.drawable.selector_corner_stroke_slide_orange);
        } else {
            registerButton.setEnabled(false);
            registerButton.setBackgroundResource(R.drawable.shape_slide_orange_shallow);
        }
    }

    /**
     * Checks run in order and stop at the first failure: phone, code, password, then length. Only
     * the length rule shows a toast, and because this runs on every keystroke, the toast appears
     * while a short password is still being typed. For example, "abc" fails with a toast, 6 to 12
     * characters pass, and 13 fail.
     */
    private boolean isInputValid() {
        boolean isValidInput = false;
        final String password = passwordInput.getText().toString().trim();
        final String phoneNumber = phoneInput.getText().toString().trim();
        String identifyCode = identifyCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            LogUtil.logError(TAG, "请输入手机号");
            return isValidInput;
        } else if (TextUtils.isEmpty(identifyCode)) {
            LogUtil.logError(TAG, "请输入验证码");
            return isValidInput;
        } else if (TextUtils.isEmpty(password)) {
            LogUtil.logError(TAG, "请输入密码");
            return isValidInput;
        } else if (password.length() < 6 || password.length() > 12) {
            ToastUtils.showToast("密码长度在6-12位");
            return isValidInput;
        } else {
            isValidInput = true;
        }
        return isValidInput;
    }

    /**
     * Counts 60 s in 1 s ticks and shows the whole seconds left; 59400 ms shows as 59. onFinish
     * restores the label and color and re-enables the button that the get-code click disabled.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            countDownTimer.cancel();
            getCodeButton.setTextColor(context.getResources().getColor(R.color.text_yellow));
            getCodeButton.setText("获取验证码");
            getCodeButton.setEnabled(true);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void setData() {
    }

    @Override
    protected void initView() {
        assignViews();
        // Starts disabled, because the fields begin empty and updateRegisterButton only runs after
        // an edit.
        registerButton.setEnabled(false);
        registerButton.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        titleText.setText("注册");
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the get-code color tracks the phone field; that button's enabled state is
                // controlled by the countdown.
                if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                    getCodeButton.setTextColor(context.getResources().getColor(R.color.text_gray));
                } else {
                    getCodeButton.setTextColor(context.getResources().getColor(R.color.text_yellow));
                }
                updateRegisterButton();
            }
        });
        identifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButton();
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButton();
            }
        });


    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.button_register:
                // Registration is sent only when CommonUtil.isClickAllowed() passes. If
                // CommonUtil.isAhEnabled() is true, a failure toast is shown instead of sending.
                if (CommonUtil.isClickAllowed()) {
                    if (CommonUtil.isAhEnabled()) {
                        Toast.makeText(RegisterActivity.this, "注册失败,请联系客服", Toast.LENGTH_SHORT).show();

                    } else {
                        requestData(true);
                    }
                }
                break;
            case R.id.title_left_layout:
                finish();
                break;
            case R.id.register_agreement:
                WebEventActivity.startWithOptions(RegisterActivity.this, "https://a.app.example//index.php?c=user&a=regprotocol", false, "", "", "");
                break;
            case R.id.tv_get_code:
                // The phone is checked untrimmed here, while validation and registration use the
                // trimmed text.
                String phone = phoneInput.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast("手机号为空");
                } else if (!PhoneUtil.isPhoneNumber(phone)) {
                    ToastUtils.showToast("手机号输入有误");
                } else {
                    // 网易易盾控制开关
                    PreferenceUtil.getInstance().getInt("wyPicValidateSwitch", 0);
                    // The countdown starts right away without waiting for the SMS response, so the
                    // button stays locked for 60 s even if the send fails.
                    smsRequest.sendSmsCode(false, phoneInput.getText().toString(), "3", "");
                    countDownTimer.start();
                    getCodeButton.setTextColor(context.getResources().getColor(R.color.text_gray));
                    getCodeButton.setEnabled(false);
                    identifyCodeInput.requestFocus();
                }
                break;
        }
    }


    /**
     * Parses the reply into BaseMode. A parse failure leaves it null and shows a fixed message. A
     * code other than "1111" shows the server's desc. Only "1111" reports success.
     */
    HttpRequest smsRequest = new HttpRequest(this) {
        @Override
        public void onResponse(String result) {
            LogUtil.logInfo(TAG, "HttpRequestMessage result:" + result);
            BaseMode baseMode = null;
            try {
                baseMode = gson.fromJson(result, BaseMode.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (baseMode == null || !baseMode.getCode().equals("1111")) {
                String message = baseMode == null ? "注册获取验证码失败" : baseMode.getDesc();
                ToastUtils.showToast(message);
                LogUtil.logError(TAG, message);
            } else {
                ToastUtils.showToast("短信发送成功,请查收");
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        showRedPacket = intent.getBooleanExtra("showRedPacket", false);
    }

    @Override
    public void onDestroy() {
        // Cancels the timer first so no tick writes to the button after the activity is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void requestData(boolean isLoadMore) {
        // The code is sent untrimmed, while the phone and password are trimmed.
        String code = identifyCodeInput.getText().toString();
        LoginUtil loginUtil = LoginUtil.getInstance();
        loginUtil.init(context, false);
        loginUtil.setLoginResultListener(new LoginUtil.LoginResultListener() {
            @Override
            public void onLoginResult(boolean success) {
                if (success) {
                    RegisterActivity.this.finish();
                }
            }
        });
        // The password is passed through HttpHelper.encryptPassword before sending, and
        // bindUntilEvent ties the request to this activity's DESTROY event.
        loginUtil.registerWithPassword(showRedPacket, code, phoneInput.getText().toString().trim(), HttpHelper.encryptPassword(passwordInput.getText().toString().trim()), "", inviteCode, bindUntilEvent(ActivityEvent.DESTROY));
    }

}
