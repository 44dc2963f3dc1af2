/*
 * A phone-and-password login screen that passes every action to its host activity through
 * AppEventCallback. onAttach insists that the host implements the callback, and onDetach drops it,
 * so login, third-party login and the switch to code login do nothing while detached. Text
 * watchers on both inputs change the login button's background depending on whether both fields
 * are filled. The phone watcher also copies the number into LoginActivity's savedPhone, which
 * onResume writes back into the field. The context and the activity are cast to LoginActivity in
 * several places, so the fragment must be hosted by that activity.
 */
package cn.telvato.sknews.ui.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.activity.LoginActivity;
import cn.telvato.sknews.ui.activity.PassRecoverActivity;
import cn.telvato.sknews.ui.activity.WebViewUrlActivity;
import cn.telvato.sknews.ui.listener.AppEventCallback;
import cn.telvato.sknews.ui.widget.ClearEditText;
import cn.telvato.sknews.util.KeyboardUtil;
import cn.telvato.sknews.util.PreferenceUtil;
import cn.telvato.sknews.util.ToastUtils;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * description: 密码登录，提供密码登录需要的界面
 */
public class LoginPasswordFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The host activity's callback, set in onAttach and cleared in onDetach. Every action method
     * checks it for null.
     */
    private AppEventCallback listener;
    private ClearEditText phoneInput;
    private ClearEditText verificationInput;
    private TextView loginButton;

    /**
     * Creates the fragment with no arguments; its state comes from the input fields and the host
     * activity.
     */
    public static LoginPasswordFragment newInstance() {
        LoginPasswordFragment fragment = new LoginPasswordFragment();
        return fragment;
    }

    @Override
    public void initView(View root, Bundle savedInstanceState) {
        phoneInput = (ClearEditText) root.findViewById(R.id.et_phone);
        verificationInput = (ClearEditText) root.findViewById(R.id.et_verification);
        initTextWatchers();
        loginButton = (TextView) root.findViewById(R.id.tv_password_login);
        TextView tv_weixin = (TextView) root.findViewById(R.id.login_weixin);
        TextView tv_qq = (TextView) root.findViewById(R.id.login_qq);
        TextView tv_password_switch = (TextView) root.findViewById(R.id.tv_password_switch);
        TextView forgetPassword = root.findViewById(R.id.tv_forget_password);
        // 注册协议
        TextView tv_register_agreement = (TextView) root.findViewById(R.id.register_agreement);
        // Underlines the agreement text by setting the underline flag on its paint.
        tv_register_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        LinearLayout linear_password = (LinearLayout) root.findViewById(R.id.linear_password);

        // All clickable views share this fragment as their listener, and onClick tells them apart
        // by view id.
        linear_password.setOnClickListener(this);
        tv_register_agreement.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        tv_weixin.setOnClickListener(this);
        tv_qq.setOnClickListener(this);
        tv_password_switch.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Throws at once when attached to a host that cannot receive the login events, instead of
        // failing later on a click.
        if (activity instanceof AppEventCallback) {
            listener = (AppEventCallback) activity;
        } else {
            throw new RuntimeException(
                    activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {

        // One switch routes every registered click by view id; clicks from any other id are
        // ignored.
        switch (v.getId()) {
            case R.id.register_agreement:
                WebViewUrlActivity.start(
                        context, "https://a.newsapp.example//index.php?c=user&a=regprotocol", true);
                break;
            case R.id.tv_forget_password:
                PassRecoverActivity.startActivity(context);
                break;
            case R.id.tv_password_login:
                // This cast requires the context to be a LoginActivity.
                KeyboardUtil.hideKeyboard((LoginActivity) context);
                String phone = phoneInput.getText().toString();
                String p = verificationInput.getText().toString();
                // The phone is checked before the password, so with both fields empty only the
                // phone message appears. Non-empty values are passed on as typed, with an empty
                // session id.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast("手机号不能为空");
                } else if (TextUtils.isEmpty(p)) {
                    ToastUtils.showToast("密码不能为空");
                } else {
                    //是否开启图片验证码
                    PreferenceUtil.getInstance().getInt("wyPicValidateSwitch", 0);
                    login(phone, p, "");
                }
                break;

            case R.id.login_weixin:
                loginThirdParty(Wechat.NAME);
                break;
            case R.id.login_qq:
                loginThirdParty(QQ.NAME);
                break;
            case R.id.tv_password_switch:
                switchToVerificationLogin();
                break;
            // Tapping the background container only hides the keyboard.
            case R.id.linear_password:
                KeyboardUtil.hideKeyboard((LoginActivity) context);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_use_password;
    }

    @Override
    public void setData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void requestData(boolean displayLoading) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Restores the phone number kept on LoginActivity, so a number typed earlier reappears after
     * the fragment is paused and resumed.
     */
    public void onResume() {
        super.onResume();
        phoneInput.setText(((LoginActivity)getActivity()).savedPhone);
    }

    /**
     * Both watchers apply the same rule: the shallow background while either field is empty, and
     * the selector background once both fields have text. Because they run after every edit, the
     * button always reflects the current pair of values. Setting the phone text in onResume also
     * fires the phone watcher, which writes the same value back to savedPhone.
     */
    private void initTextWatchers() {
        verificationInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String phone = phoneInput.getText().toString();
                String p = verificationInput.getText().toString();
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(p)) {
                    loginButton.setBackground(
                            getResources().getDrawable(R.drawable.shape_slide_orange_shallow));
                } else {
                    loginButton.setBackground(
                            getResources().getDrawable(R.drawable.selector_corner_stroke_slide_orange));
                }
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String phone = phoneInput.getText().toString();
                String p = verificationInput.getText().toString();
                ((LoginActivity)getActivity()).savedPhone = phone;
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(p)) {
                    loginButton.setBackground(
                            getResources().getDrawable(R.drawable.shape_slide_orange_shallow));
                } else {
                    loginButton.setBackground(
                            getResources().getDrawable(R.drawable.selector_corner_stroke_slide_orange));
                }
            }
        });
    }

    /**
     * Forwards the credentials to the host with a fixed last argument of 0. Nothing happens while
     * detached.
     */
    public void login(String phone, String password,String sessionId) {

        if (listener != null) {
            listener.login(phone, password,sessionId,0);
        }
    }


    /**
     * Asks the host to show the fragment registered under the name "LoginUseVerificationFragment";
     * this fragment does not create it.
     */
    public void switchToVerificationLogin() {
        if (listener != null) {
            listener.switchFragment("LoginUseVerificationFragment");
        }
    }

    /**
     * Receives Wechat.NAME or QQ.NAME from the click handler and passes it to the host, which
     * performs the third-party login.
     */
    public void loginThirdParty(String type) {
        if (!QQ.NAME.equalsIgnoreCase(type)) {
            Wechat.NAME.equalsIgnoreCase(type);
        }

        if (listener != null) {
            this.listener.loginWithThirdParty(type);
        }
    }

}
