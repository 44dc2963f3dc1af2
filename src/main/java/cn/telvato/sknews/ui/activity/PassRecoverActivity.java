/*
 * Collects a phone number for password recovery, checks it, and asks the server for an SMS code
 * before handing off to FindPasswordActivity. initView fills the field from the "dpPhone"
 * preference and keeps the next button enabled only while the trimmed text is non-empty. onClick
 * validates the number again and fires smsRequester. Its onResult opens the next screen with the
 * number kept in the phone field and then closes this one. phone is shared between onClick and
 * that callback, so it must be set before requestCode runs.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvato.sknews.HttpRequest;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.bean.BaseMode;
import cn.telvato.sknews.ui.widget.ClearEditText;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.PhoneUtil;
import cn.telvato.sknews.util.PreferenceUtil;
import cn.telvato.sknews.util.ToastUtils;

import com.google.gson.JsonSyntaxException;

/**
 * @desc 密码找回
 */

public class PassRecoverActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = BindPhoneActivity.class.getSimpleName();
    private ClearEditText phoneEdit;
    private String phone;

    /**
     * Launches the screen from any Context with no extras, so the number comes only from the saved
     * preference or from typing.
     */
    public static void startActivity(Context context){
        context.startActivity(new Intent(context,PassRecoverActivity.class));
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void initView() {
        LinearLayout leftBack = (LinearLayout) findViewById(R.id.title_left_layout);
        TextView title = (TextView) findViewById(R.id.title_middle);
        title.setText("密码找回");
        title.setVisibility(View.VISIBLE);
        leftBack.setOnClickListener(this);

        final TextView nextButton = (TextView) findViewById(R.id.tv_next);
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(this);

        phoneEdit = (ClearEditText) findViewById(R.id.et_phone);
        // A saved "dpPhone" value fills the field and enables the button here, because the watcher
        // is attached afterwards and would not react to this setText.
        String dpPhone = PreferenceUtil.getInstance().getString("dpPhone", "");
        if (!TextUtils.isEmpty(dpPhone)){
            phoneEdit.setText(dpPhone);
            // Puts the caret after the last character, e.g. at index 11 for an 11-character
            // number.
            phoneEdit.setSelection(dpPhone.length());
            nextButton.setBackgroundResource(R.drawable.selector_corner_stroke_slide_orange);
            nextButton.setEnabled(true);
        }
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming keeps the button disabled for input made only of spaces, while onClick
                // later reads the untrimmed text.
                String phone = phoneEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(phone)) {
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
                // Kept in a field so the asynchronous onResult can pass this same number to the
                // next screen.
                phone = phoneEdit.getText().toString();

                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast("手机号码不能为空");
                    return;
                }

                // Format rules live in PhoneUtil; a number that fails them stops here with a toast
                // and no request is sent.
                if (!PhoneUtil.isValidPhone(phone)) {
                    ToastUtils.showToast("手机号输入有误");
                    return;
                }

                // Resets the "wyPicValidateSwitch" preference to 0 before each code request.
                PreferenceUtil.getInstance().putInt("wyPicValidateSwitch", 0);
                // The reply to this request arrives in smsRequester.onResult below.
                smsRequester.requestCode(false, phone, "2", "");
                break;
            default:
                break;
        }
    }

    /**
     * Requester bound to this activity; onResult parses the raw reply as BaseMode and decides
     * whether to move on.
     */
    HttpRequest smsRequester = new HttpRequest(this) {
        @Override
        public void onResult(String result) {
            LogUtil.logInfoChunked(TAG, "HttpRequestMessage result:" + result);
            BaseMode baseMode = null;
            // Malformed JSON is caught and leaves baseMode null, which leads to the generic
            // failure toast instead of a crash.
            try {
                baseMode = gson.fromJson(result, BaseMode.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // Only code "1111" moves on; any other parsed code shows the server's desc text and
            // keeps the user here.
            if (baseMode != null && baseMode.getCode().equals("1111")) {
                FindPasswordActivity.start(context,phone);
                finish();
            } else {
                ToastUtils.showToast("" + (baseMode == null ? "找回密码获取验证码失败" : baseMode.getDesc()));
            }
        }
    };

    @Override
    protected void requestData(boolean show) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pass_recover;
    }
}
