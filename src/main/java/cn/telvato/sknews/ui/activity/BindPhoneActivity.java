/*
 * A screen that attaches a phone number and password to the logged-in user, verified by an SMS
 * code. The get-code button checks the number, fires the SMS request and starts a 60-second
 * countdown that keeps the button disabled. Meanwhile the auto-verify manager set up in onCreate
 * fills the code field from incoming messages. Submit validates each field and then calls
 * requestData, which sends the bind request. The outcome is reported both through the activity
 * result and through a static listener: true on successful binding, false on back.
 */
package cn.telvato.sknews.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.HttpRequest;
import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.OnCodeChangedListener;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ResultObserver;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.bean.BaseMode;
import cn.telvato.sknews.ui.bean.UserInfo;
import cn.telvato.sknews.ui.widget.ClearEditText;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.PhoneUtil;
import cn.telvato.sknews.util.PreferenceUtil;
import cn.telvato.sknews.util.ToastUtils;
import cn.telvato.sknews.util.verifycode.AutoVerifyCodeConfig;
import cn.telvato.sknews.util.verifycode.AutoVerifyManager;

import com.google.gson.JsonSyntaxException;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.AnalyticsConfig;

public class BindPhoneActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ClearEditText phoneInput;
    private ClearEditText captchaInput;
    private TextView submitButton;
    private ImageView backButton;
    private TextView titleView;
    private TextView getCodeButton;
    private ClearEditText passwordInput;
    /**
     * Static, so it is shared by every instance. It is read on success and on back, and cleared in
     * onDestroy so it does not outlive the screen.
     */
    private static BindResultListener bindListener;

    private void assignViews() {
        phoneInput = (ClearEditText) findViewById(R.id.phone_num);
        captchaInput = (ClearEditText) findViewById(R.id.phone_captchaet);
        submitButton = (TextView) findViewById(R.id.phone_submit);
        submitButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.title_left);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title_middle);
        titleView.setText("绑定手机");
        getCodeButton = (TextView) findViewById(R.id.tv_get_code);
        getCodeButton.setOnClickListener(this);
        passwordInput = (ClearEditText) findViewById(R.id.phone_psw);
    }
    /**
     * Plain start, so no result is delivered back. Use launchForResult when the caller needs
     * RESULT_OK or RESULT_CANCELED.
     */
    public static void startActivity(Context context){
        context.startActivity(new Intent(context,BindPhoneActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone;
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void initView() {
        assignViews();
    }

    /**
     * Reports cancellation both as RESULT_CANCELED and as false to the listener, then closes with
     * the slide-down exit animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
        if (bindListener != null) {
            bindListener.onBindResult(false);
        }
        finish();
        overridePendingTransition(0, R.anim.slide_exit_bottom);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                onBackPressed();
                break;
            // Checks run in a fixed order: empty phone, empty code, phone format, empty trimmed
            // password, then the password rule. The first failure returns, so no request is sent.
            // Note that the password is trimmed for the checks but sent untrimmed in requestData.
            case R.id.phone_submit:
                if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                    Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(captchaInput.getText().toString())) {
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!CommonUtil.isValidPhone(phoneInput.getText().toString(), false)) {
                    Toast.makeText(this, "手机号码格式错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(passwordInput.getText().toString().trim())){
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!CommonUtil.validatePassword(context,passwordInput.getText().toString().trim())) return;
                //绑定手机
                requestData(true);
                break;
            // The number is checked here with PhoneUtil.isPhoneNumber, not the CommonUtil check
            // used on submit. The countdown starts as soon as the request is issued, without
            // waiting for the response.
            case R.id.tv_get_code://获取验证码
                if(TextUtils.isEmpty(phoneInput.getText().toString())){
                    ToastUtils.showToast("手机号为空");
                }else if (!PhoneUtil.isPhoneNumber(phoneInput.getText().toString())){ //手机号输入有错
                    ToastUtils.showToast("手机号输入有误");
                    return;
                }else { //发送短信
                    PreferenceUtil.getInstance().getInt("wyPicValidateSwitch", 0);
                    smsRequest.requestSmsCode(false, phoneInput.getText().toString(),"1", "");
                    //顺便把验证码倒计时开始了
                    countDownTimer.start();
                    getCodeButton.setEnabled(false); //禁用发送按钮避免重复提交
                }
                break;
        }
    }
    /**
     * Starts the screen so the caller receives the result code set on back or on success under the
     * given requestCode.
     */
    public static void launchForResult(Activity context, int requestCode){
        context.startActivityForResult(new Intent(context,BindPhoneActivity.class),requestCode);
    }


    //获取短信验证请求
    HttpRequest smsRequest = new HttpRequest(this) {
        // Malformed JSON leaves result null and shows the generic failure message. A code of
        // "1111" shows the sent message; any other code shows the server's desc text.
        @Override
        public void onResult(String string) {
            LogUtil.logInfoChunked("BindPhoneActivity","HttpRequestMessage result:" + string);
            BaseMode result = null;
            try {
                result = gson.fromJson(string, BaseMode.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (result != null && result.getCode().equals("1111")) {
                ToastUtils.showToast("短信发送成功,请查收");
            } else {
                ToastUtils.showToast("" + (result == null ? "获取验证码失败" : result.getDesc()));
            }
        }
    };

    //60秒倒计时获取短信验证码
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        // Fires about once per second over 60000 ms. Integer division shows whole seconds; for
        // example, 59999 ms gives 59.
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // Restores the original label and re-enables the button so another code can be
            // requested.
            countDownTimer.cancel();
            getCodeButton.setText("获取验证码");
            getCodeButton.setEnabled(true);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up the shared AutoVerifyManager with a 4-digit code length, the SMS signature and
        // request code 273. captchaInput must already be assigned, because it is handed to the
        // manager and used in the listener.
        AutoVerifyCodeConfig.Builder config = new AutoVerifyCodeConfig.Builder();
        config.setCodeLength(4);
        config.setSmsSignature("【示例新闻】");
        config.setRequestCode(273);
        AutoVerifyCodeConfig build = config.build();
        AutoVerifyManager instance = AutoVerifyManager.getInstance();
        instance.setActivity(this);
        instance.setConfig(build);
        instance.setOnCodeChangedListener(new OnCodeChangedListener() {
            @Override
            public void onCodeChanged(String code) {
                // After the manager writes the code into the field, this moves the cursor to its
                // end.
                captchaInput.setSelection(code.length());
            }
        });
        instance.setEditText(captchaInput);
        instance.start();
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer keeps onTick from touching views of a destroyed screen. Releasing the
        // singleton manager drops its hold on this activity.
        super.onDestroy();
        bindListener = null;
        countDownTimer.cancel();
        AutoVerifyManager.getInstance().release();
    }

    /**
     * 绑定手机请求
     */
    @Override
    protected void requestData(boolean isRefresh) {
        // isRefresh is not used. The field values are read at call time, the password goes through
        // HttpHelper.encryptPassword, and the channel comes from the Umeng configuration. ioToMain
        // delivers callbacks on the main thread, and bindUntilEvent drops them if the screen is
        // destroyed first.
        ApiClient.getInstance(context)
                .bindPhone(UserManager.getUser(context).getUid(),
                        phoneInput.getText().toString(),
                        HttpHelper.encryptPassword(passwordInput.getText().toString()),
                        captchaInput.getText().toString(),
                        AnalyticsConfig.getChannel(context))
                .compose(RxSchedulers.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResultObserver<UserInfo>() {
                    @Override
                    protected void onSuccess(UserInfo result) {
                        LogUtil.logInfoChunked("BindPhoneActivity", "bindPhone: " + result.getDesc());
                        // Only code "1111" counts as bound. Any other code leaves the screen open
                        // with the server's desc shown.
                        if (result.getCode().equals("1111")) {
                            ToastUtils.showCustomToast(result.getAddMoneyForRegister(), result.getDesc(), Toast.LENGTH_SHORT);
                            // The phone is saved locally before the result is set, so the caller
                            // sees the new number once it resumes.
                            UserManager.savePhone(MyApplication.getInstance(), phoneInput.getText().toString());
                            setResult(RESULT_OK);
                            if (bindListener != null) {
                                bindListener.onBindResult(true);
                            }
                            finish();
                            overridePendingTransition(0, R.anim.slide_exit_bottom);
                        } else {
                            ToastUtils.showToast(result.getDesc());
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {

                    }
                });
    }

    /**
     * Receives true after a successful bind and false when the user backs out.
     */
    public interface BindResultListener {
        void onBindResult(boolean isSuccess);
    }
}
