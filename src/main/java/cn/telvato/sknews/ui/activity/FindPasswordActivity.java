/*
 * Resets the password for a phone number handed in through start. The user requests an SMS code,
 * enters it (or has it filled in through the AutoVerifyManager binding) together with a new
 * password, and commits both to the server. The get-code button fires smsRequest and a 60-second
 * countdown that keeps the button disabled until it ends. The commit button checks the two fields
 * and the password length before requestData posts them with the password passed through
 * HttpHelper.encrypt. Both server replies are parsed into BaseMode, where code "1111" means
 * success, and onDestroy cancels the timer and stops the shared manager.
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

import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.HttpRequest;
import cn.telvato.sknews.OnCodeChangedListener;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.bean.BaseMode;
import cn.telvato.sknews.ui.widget.ClearEditText;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.PreferenceUtil;
import cn.telvato.sknews.util.ToastUtils;
import cn.telvato.sknews.util.verifycode.AutoVerifyCodeConfig;
import cn.telvato.sknews.util.verifycode.AutoVerifyManager;

import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

public class FindPasswordActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = FindPasswordActivity.class.getSimpleName();
    private TextView phoneNumberView;
    private TextView getCodeButton;
    private ClearEditText identifyCodeEdit;
    private ClearEditText newPasswordEdit;
    private TextView commitButton;

    /**
     * Read from the intent extra that start sets; sent with both the SMS request and the reset
     * request.
     */
    private String phoneNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This key must match the one start writes, or the number is null.
        phoneNumber = getIntent().getStringExtra("getIdentityMessPhoneKey");

        // Shown with a fixed +86 prefix, so a number N displays as +86N.
        phoneNumberView.setText(String.format("%s%s","+86",phoneNumber));
        // Configures the shared AutoVerifyManager with a 4-digit code length, an SMS signature and
        // request code 273, attaches it to this activity, binds it to the code field and starts
        // it.
        AutoVerifyCodeConfig.Builder autoBuilder = new AutoVerifyCodeConfig.Builder();
        autoBuilder.setCodeLength(4);
        autoBuilder.setSmsSignature("【示例资讯】");
        autoBuilder.setRequestCode(273);
        AutoVerifyCodeConfig config = autoBuilder.build();
        AutoVerifyManager autoVerifyManager = AutoVerifyManager.getInstance();
        autoVerifyManager.attach(this);
        autoVerifyManager.setConfig(config);
        // When the manager reports a code, the cursor is moved after its last character.
        autoVerifyManager.setOnCodeChangedListener(new OnCodeChangedListener() {
            @Override
            public void onCodeChanged(String code) {
                identifyCodeEdit.setSelection(code.length());
            }
        });
        autoVerifyManager.bindEditText(identifyCodeEdit);
        autoVerifyManager.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks that would otherwise update this activity's button after
        // it is destroyed. The manager comes from getInstance and was attached here, so it is
        // stopped here as well.
        countDownTimer.cancel();
        AutoVerifyManager.getInstance().stop();
    }

    @Override
    protected void initView() {
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
        TextView textview = (TextView) findViewById(R.id.title_middle);
        textview.setText("重置密码");
        textview.setVisibility(View.VISIBLE);

        leftLayout.setOnClickListener(this);
        phoneNumberView = (TextView) findViewById(R.id.tv_phone_number);
        getCodeButton = (TextView) findViewById(R.id.tv_get_code);
        getCodeButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        identifyCodeEdit = (ClearEditText) findViewById(R.id.et_identify_code);
        newPasswordEdit= (ClearEditText) findViewById(R.id.et_new_password);
        commitButton = (TextView) findViewById(R.id.tv_commit);
        getCodeButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        // Added last, because the watchers read both edit fields and restyle commitButton, which
        // must already be found.
        addTextWatchers();
    }


    @Override
    protected void setData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_password;
    }

    /**
     * Both watchers only restyle the commit button from a silent validity check. The button stays
     * clickable either way, so onClick checks again with warnings.
     */
    private void addTextWatchers(){
        identifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (checkInputValid(false)){
                    commitButton.setBackgroundResource(R.drawable.selector_corner_stroke_slide_orange);
                }else {
                    commitButton.setBackgroundResource(R.drawable.shape_slide_orange_shallow);
                }
            }
        });
        newPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (checkInputValid(false)){
                    commitButton.setBackgroundResource(R.drawable.selector_corner_stroke_slide_orange);
                }else {
                    commitButton.setBackgroundResource(R.drawable.shape_slide_orange_shallow);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_layout:
                finish();
                break;
            case R.id.tv_get_code:
                PreferenceUtil.getInstance().getInt("wyPicValidateSwitch", 0);
                // The countdown starts and the button is disabled right after sending, so it
                // cannot be tapped again until onFinish enables it.
                smsRequest.requestSmsCode(false,phoneNumber,"2","");
                countDownTimer.start();
                getCodeButton.setEnabled(false);
                break;
            case R.id.tv_commit:
                // 提交数据
                if (checkInputValid(true)){
                    String pass = newPasswordEdit.getText().toString();
                    if (pass.length()<6||pass.length()>12) {
                        ToastUtils.showToast(R.string.find_pass_word_hint);
                    }else{
                        requestData(false);
                    }
                }
                break;
        }
    }

    /**
     * The code field is checked first, so when both are empty only the code warning appears. With
     * isShowWarn false it is a silent check for the watchers. Only emptiness is tested, not the
     * content.
     */
    private boolean checkInputValid(boolean isShowWarn){
        if (TextUtils.isEmpty(identifyCodeEdit.getText().toString())){
            if (isShowWarn){
                ToastUtils.showToast("请输入验证码");
            }
            return false;
        }else if(TextUtils.isEmpty(newPasswordEdit.getText().toString())){
            if (isShowWarn){
                ToastUtils.showToast("请输入密码");
            }
            return false;
        }
        return true;
    }

    @Override
    protected void requestData(boolean isProgress) {
        Map<String,String> params = new HashMap<>();
        params.put("phone",phoneNumber);
        params.put("uid",UserManager.getInstance(context).getUid());
        params.put("type","2");
        params.put("code",identifyCodeEdit.getText().toString());
        // Only the password is encrypted with HttpHelper.encrypt; the code is sent exactly as
        // typed.
        params.put("password",HttpHelper.encrypt(newPasswordEdit.getText().toString()));
        httpHelp.request("https://api.news-app.example//?m=mobile&c=lookpassword&a=phoneandpassword", params, isProgress , new HttpHelper.HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtils.showToast("找回密码失败");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logDebugChunked(TAG, "result: "+result);

                BaseMode baseMode = null;
                try {
                    baseMode = gson.fromJson(result,BaseMode.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // "1111" marks success, which closes the activity and shows the server's desc.
                // Otherwise the desc is shown, or a fixed failure message when the reply did not
                // parse.
                if (baseMode!=null&&baseMode.getCode().equals("1111")){
                    FindPasswordActivity.this.finish();
                    ToastUtils.showToast(baseMode.getDesc());
                }else {
                    ToastUtils.showToast(baseMode==null? "找回密码失败":baseMode.getDesc());
                }
            }
        });
    }

    /**
     * Created as a field initializer to handle the SMS reply. It uses the same "1111" success code
     * as requestData but only shows a toast, so the countdown keeps running even when sending
     * failed.
     */
    HttpRequest smsRequest = new HttpRequest(this){
        @Override
        public void onResult(String result) {
            LogUtil.logInfoChunked(TAG,"HttpRequestMessage result:"+result);
            BaseMode baseMode = null;
            try {
                baseMode = gson.fromJson(result,BaseMode.class);
            } catch (JsonSyntaxException e1) {
                e1.printStackTrace();
            }
            if (baseMode!=null&&baseMode.getCode().equals("1111")){
                ToastUtils.showToast("短信发送成功,请查收");
            }else {
                ToastUtils.showToast(""+(baseMode==null? "找回密码获取验证码失败":baseMode.getDesc()));
            }
        }
    };

    /**
     * Counts 60 s in 1 s ticks; each tick shows whole seconds left by integer division, so 45300
     * ms displays 45 followed by the seconds suffix.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setText(String.format(Locale.CHINA, "%d%s",
                    millisUntilFinished / 1000, "秒"));
        }

        @Override
        public void onFinish() {
            // Re-enables the button and changes its text so a new code can be requested.
            FindPasswordActivity.this.countDownTimer.cancel();
            getCodeButton.setText("重新发送");
            getCodeButton.setEnabled(true);
        }
    };

    /**
     * Callers must pass the number here, because onCreate reads it back from this extra.
     */
    public static void start(Context context,String phoneNumber) {
        Intent intent = new Intent(context,FindPasswordActivity.class);
        intent.putExtra("getIdentityMessPhoneKey",phoneNumber);
        context.startActivity(intent);
    }
}
