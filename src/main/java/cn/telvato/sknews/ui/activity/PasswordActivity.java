/*
 * Final step of password recovery: takes an SMS code and a new password entered twice, then
 * submits them with the phone and type from the launching Intent. onCreate reads the
 * "intent_phone" and "intent_type" extras. initView wires the views and one shared TextWatcher
 * that enables submit only while isInputValid passes. On submit, the two passwords must match
 * before requestData posts the form with the password passed through HttpHelper.encryptPassword. A
 * success reply shows the server message and closes the screen.
 */
package cn.telvato.sknews.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.HttpRequest;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.bean.BaseMode;
import cn.telvato.sknews.ui.widget.ClearEditText;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.ToastUtils;

import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * desc 密码找回
 */

public class PasswordActivity extends BaseFragmentActivity implements View.OnClickListener {


    private TextView getCodeButton,
                submitButton,
                titleView;

    private ClearEditText codeEdit,
                        passwordEdit,
                        passwordAgainEdit;

    private ImageView backButton;
    private String phone,
                    type;

    @Override
    protected void setData() {

    }

    /**
     * Looks up every view once; initView calls this before setting any listener, since the fields
     * stay null until then.
     */
    private void assignViews() {
        codeEdit = (ClearEditText) findViewById(R.id.psw_message);// 验证码
        getCodeButton = (TextView) findViewById(R.id.psw_get_message);// 获取验证码
        passwordEdit = (ClearEditText) findViewById(R.id.psw_password);// 密码
        passwordAgainEdit = (ClearEditText) findViewById(R.id.psw_password_again);// 重复密码
        submitButton = (TextView) findViewById(R.id.psw_submit);//　提交

        backButton = (ImageView) findViewById(R.id.title_left);
        titleView = (TextView) findViewById(R.id.title_middle);
    }

    /**
     * 输入是否有效
     */
    private boolean isInputValid() {
        String code = codeEdit.getText().toString();
        String password = passwordEdit.getText().toString().trim();
        String passwordAgain = passwordAgainEdit.getText().toString().trim();

        if (TextUtils.isEmpty(code)) {
            LogUtil.logError("PasswordActivity", "验证码不能为空");
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            LogUtil.logError("PasswordActivity", "密码不能为空");
            return false;
        }
        if (TextUtils.isEmpty(passwordAgain)) {
            LogUtil.logError("PasswordActivity", "重复密码不能为空");
            return false;
        }
        return true;
    }

    @Override
    protected void initView() {

        assignViews();

        backButton.setOnClickListener(this);
        titleView.setText("输入密码");

        getCodeButton.setOnClickListener(this);

        submitButton.setEnabled(false);

        submitButton.setOnClickListener(this);

        // One watcher serves all three fields, so any edit re-checks the whole form; e.g. clearing
        // the code disables submit even when both passwords are filled.
        TextWatcher inputWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isInputValid()) {
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundResource(R.drawable.selector_corner_stroke_slide_orange);
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.shape_slide_orange_shallow);
                }

            }
        };
        codeEdit.addTextChangedListener(inputWatcher);
        passwordEdit.addTextChangedListener(inputWatcher);
        passwordAgainEdit.addTextChangedListener(inputWatcher);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.psw_get_message:
                LogUtil.logDebugChunked("PasswordActivity", "onClick: " + type);
                break;

            case R.id.psw_submit:
                // Compared untrimmed here, unlike in isInputValid, so "abc" and "abc " are treated
                // as different.
                String passwordAgain = passwordAgainEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                if (!passwordAgain.equals(password)) {
                    ToastUtils.showToast("两次密码不一致");
                } else {
                    // Passes true as the show flag through to httpHelp.request.
                    requestData(true);
                }
                break;

        }
    }

    @Override
    protected void requestData(boolean show) {
        // Form fields: phone and type from the Intent, the current user's uid, the typed code, and
        // the encrypted new password.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("uid", UserManager.getUser(context).getUid());
        params.put("type", type);
        params.put("code", codeEdit.getText().toString());
        //加密密码
        String passwordNew = passwordEdit.getText().toString();
        // Only the encrypted form of the password goes into the request.
        params.put("password", HttpHelper.encryptPassword(passwordNew));
        httpHelp.request("https://api.example//?m=mobile&c=lookpassword&a=phoneandpassword", params, show, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.logError("PasswordActivity", "result: " + result);
                BaseMode baseMode = null;
                try {
                    // A parse error leaves baseMode null and falls to the "请求失败" toast.
                    baseMode = gson.fromJson(result, BaseMode.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // On "1111" the server's desc is shown and the screen finishes; any other code
                // shows desc and stays open so the user can retry.
                if (baseMode != null && baseMode.getCode().equals("1111")) {
                    ToastUtils.showToast(baseMode.getDesc());
                    finish();
                } else {
                    ToastUtils.showToast(baseMode == null ? "请求失败" : baseMode.getDesc());
                }
            }

            @Override
            public void onFailure(Call call, Exception exception) {
                // A network failure only shows a toast and keeps all typed input.
                ToastUtils.showToast("请求失败");
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These extras feed requestData; if one is absent the field stays null.
        phone = getIntent().getStringExtra("intent_phone");
        type = getIntent().getStringExtra("intent_type");

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_password;
    }

    /**
     * Requester whose onResult toasts whether the SMS was sent; a parse failure gives the generic
     * toast.
     */
    HttpRequest smsRequester = new HttpRequest(this) {
        @Override
        public void onResult(String result) {
            BaseMode baseMode = null;
            try {
                baseMode = gson.fromJson(result, BaseMode.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (baseMode != null && baseMode.getCode().equals("1111")) {
                ToastUtils.showToast("短信发送成功,请查收");
            } else {
                ToastUtils.showToast(baseMode == null ? "请求失败" : baseMode.getDesc());
            }
        }
    };
}
