/*
 * Runs an SMS-code login screen. Typing 11 or more characters into the phone field enables the
 * get-code button. Tapping that button validates the number, swaps the phone field for the
 * PhoneCode widget, requests a code, starts a 60-second countdown and arms SMS auto-fill. A
 * completed code, or a tap on the login button, goes with the phone to the host activity through
 * AppEventCallback, which onAttach requires. The LoginUtil bind-phone callback can switch
 * verifyType from 0 to 1, and that value picks the request type. The typed phone is mirrored into
 * LoginActivity.savedPhone and put back on resume.
 */
package cn.telvato.sknews.ui.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.OnCodeChangedListener;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ResultObserver;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.LoginActivity;
import cn.telvato.sknews.ui.activity.WebViewUrlActivity;
import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.ui.listener.AppEventCallback;
import cn.telvato.sknews.ui.widget.ClearEditText;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.KeyboardUtil;
import cn.telvato.sknews.util.LoginUtil;
import cn.telvato.sknews.util.PhoneCode;
import cn.telvato.sknews.util.PhoneUtil;
import cn.telvato.sknews.util.ToastUtils;
import cn.telvato.sknews.util.verifycode.AutoVerifyCodeConfig;
import cn.telvato.sknews.util.verifycode.AutoVerifyManager;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.Locale;

public class LoginUseVerificationFragment extends BaseFragment implements View.OnClickListener {

    private ClearEditText phoneEditText;
    private ClearEditText verificationEditText;
    private TextView getCodeView;
    private TextView loginButton;
    private TextView phoneText;
    private View underline;
    /**
     * Only hidden, never shown again here; the bind-phone callback in initLoginUtil sets it to
     * GONE.
     */
    TextView weixinLoginView;
    /**
     * Filled by the ButterKnife binder in onCreateView rather than by findViewById in initView,
     * and set back to null by unbinder.unbind in onDestroyView.
     */
    @BindView(R.id.bound_tel)
    TextView mBoundTel;
    private AppEventCallback listener;
    /**
     * Only initLoginUtil's callback changes it. sendVerifyCode maps it to a type string (0 to "5",
     * 1 to "1", any other value to ""), and login passes it unchanged to the listener.
     */
    private int verifyType = 0;//登录类型 0为默认不获取手机号 1为需要手机号
    private PhoneCode phoneCode;
    Unbinder unbinder;

    public LoginUseVerificationFragment() {

    }

    public static LoginUseVerificationFragment newInstance() {
        LoginUseVerificationFragment fragment = new LoginUseVerificationFragment();
        return fragment;
    }

    /**
     * Runs for 60000 ms with a 1000 ms tick. onTick shows whole seconds left by integer division,
     * so 42500 ms left shows 42. onFinish restores the label and makes the button clickable again.
     * Started only from the tv_get_code click, and cancelled and nulled in onDestroy.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeView.setText("重新获取(" + String.format(Locale.CHINA, "%d", millisUntilFinished / 1000) + ")秒");
        }

        @Override
        public void onFinish() {
            countDownTimer.cancel();
            getCodeView.setText("重新获取验证码");
            updateCodeButton(getCodeView, true);
        }
    };

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        phoneEditText = (ClearEditText) rootView.findViewById(R.id.et_phone);
        phoneText = (TextView) rootView.findViewById(R.id.tv_phone);
        underline = rootView.findViewById(R.id.underline);
        verificationEditText = (ClearEditText) rootView.findViewById(R.id.et_verification);
        // Re-checks the login button look on every change to the code field. The phone watcher
        // below repeats the same empty/non-empty test, so editing either field keeps the button
        // current. Both fields non-empty picks the active selector; otherwise it picks the shallow
        // shape.
        verificationEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = phoneEditText.getText().toString();
                String code = verificationEditText.getText().toString();
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
                    loginButton.setBackground(getResources().getDrawable(R.drawable.shape_slide_orange_shallow));
                } else {
                    loginButton.setBackground(getResources().getDrawable(R.drawable.selector_corner_stroke_slide_orange));
                }
            }
        });

        getCodeView = (TextView) rootView.findViewById(R.id.tv_get_code);
        loginButton = (TextView) rootView.findViewById(R.id.tv_login);
        weixinLoginView = (TextView) rootView.findViewById(R.id.login_weixin);
        TextView qqLoginView = (TextView) rootView.findViewById(R.id.login_qq);
        TextView tvSwitchPasswordLogin = (TextView) rootView.findViewById(R.id.tv_switch);
        TextView registerAgreementView = (TextView) rootView.findViewById(R.id.register_agreement);
        // Underlines the agreement link by setting the paint flag directly, with no span in the
        // text.
        registerAgreementView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        LinearLayout linear_verification = (LinearLayout) rootView.findViewById(R.id.linear_verification);
        linear_verification.setOnClickListener(this);

        //设置协议点击事件
        registerAgreementView.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        weixinLoginView.setOnClickListener(this);
        qqLoginView.setOnClickListener(this);
        tvSwitchPasswordLogin.setOnClickListener(this);
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = phoneEditText.getText().toString();
                String code = verificationEditText.getText().toString();
                // Stores the phone on the host activity so onResume can restore it after this
                // fragment is swapped out and back.
                if (getActivity() != null)
                    ((LoginActivity) getActivity()).savedPhone = phone;
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
                    loginButton.setBackground(getResources().getDrawable(R.drawable.shape_slide_orange_shallow));
                } else {
                    loginButton.setBackground(getResources().getDrawable(R.drawable.selector_corner_stroke_slide_orange));
                }
                if (TextUtils.isEmpty(phone)) {
                    // context here is the fragment's own context field, not a parameter of this
                    // watcher.
                    getCodeView.setTextColor(context.getResources().getColor(R.color.text_gray));
                } else {
                    getCodeView.setTextColor(context.getResources().getColor(R.color.text_yellow));
                }
                // Checks length only; real validation happens on click. At 11 or more characters
                // the number is copied into phoneText, which later supplies the phone for
                // PhoneCode logins, and the get-code button is enabled. With 10 characters the
                // button is made unclickable.
                if (s.length() >= 11) {
                    phoneText.setText(phone);
                    updateCodeButton(getCodeView, true);
                } else {
                    updateCodeButton(getCodeView, false);
                }
            }
        });
        phoneCode = (PhoneCode) rootView.findViewById(R.id.pc_1);
        // onCodeInput gets the code typed into the widget (its parameter is named phone). It hides
        // the keyboard and logs in using the number held in phoneText, not the edit field. A null
        // value is ignored.
        phoneCode.setOnInputListener(new PhoneCode.OnInputListener() {
            @Override
            public void onCodeInput(String phone) {
                if (phone != null) {
                    com.orhanobut.logger.Logger.d("输入的验证码为:" + phone);
                    KeyboardUtil.hideKeyboard((LoginActivity) context);
                    login(phoneText.getText().toString(), phone);
                }
            }

            @Override
            public void onCodeRequest() {
                //重新获取验证码
                phoneCode.getPhoneCode();
            }
        });
        // Runs last in initView; its callback uses weixinLoginView, which has been found by this
        // point.
        initLoginUtil();
    }


    public void switchToPasswordLogin() {
        if (listener != null) {
            listener.switchFragment("LoginUsePasswordFragment");
        }
    }

    /**
     * Styling needs an attached fragment for getResources and getActivity, so it is skipped when
     * the fragment is not added, but the clickable state is always applied. The two states differ
     * only in background drawable, since both use the login_text_bg colour list.
     */
    private void updateCodeButton(TextView button, boolean isEnable) {
        if (isEnable) {
            if (isAdded()) {
                button.setBackground(getResources().getDrawable(R.drawable.shape_slide_orange_shallow));
                button.setTextColor(getActivity().getBaseContext().getResources().getColorStateList(R.color.login_text_bg));
            }
        } else {
            if (isAdded()) {
                button.setBackground(getResources().getDrawable(R.drawable.shape_black_and_white));
                button.setTextColor(ContextCompat.getColor(getActivity(), R.color.login_text_bg));
            }
        }
        button.setClickable(isEnable);
    }

    /**
     * Does nothing while detached, because onDetach nulls listener. It sends an empty string as
     * the third argument and passes verifyType through.
     */
    public void login(String phone, String code) {
        if (listener != null) {
            listener.login(phone, code, "", verifyType);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_use_verification;
    }

    @Override
    public void requestData(boolean isRefresh) {

    }

    @Override
    public void setData() {

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement AppEventCallback fails at once with a
        // RuntimeException, so every later listener call can assume the type.
        if (context instanceof AppEventCallback) {
            listener = (AppEventCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, login, switchToPasswordLogin and loginWithThirdParty all see null and do
        // nothing.
        listener = null;
    }


    /**
     * Uses the shared LoginUtil instance. Only a true callback has an effect: it hides WeChat
     * login, shows bound_tel and sets verifyType to 1. A false callback does not reset any of
     * these.
     */
    public void initLoginUtil() {
        final LoginUtil loginUtil = LoginUtil.getInstance();
        loginUtil.init(context, true);
        loginUtil.setBindPhoneListener(new LoginUtil.BindPhoneListener() {
            @Override
            public void onNeedBindPhone(boolean need) {
                if (need) {
                    weixinLoginView.setVisibility(View.GONE);
                    mBoundTel.setVisibility(View.VISIBLE);
                    verifyType = 1;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Both fields are read for every click, including clicks that do not use them.
        String phone = phoneEditText.getText().toString();
        String code = verificationEditText.getText().toString();
        switch (v.getId()) {
            case R.id.register_agreement://用户协议
                WebViewUrlActivity.start(context, "https://api.news.example//index.php?c=user&a=regprotocol", true);
                break;
            case R.id.tv_get_code:
                // Auto-fill is armed before the phone check, so it also starts when the number is
                // rejected.
                startAutoVerifyCode();
                // On a valid number it swaps to the code-entry views, sends the request with an
                // empty captcha, starts the countdown and leaves the button disabled until
                // onFinish re-enables it.
                if (CommonUtil.isValidPhone(phone, true)) {
                    phoneText.setVisibility(View.VISIBLE);
                    phoneCode.setVisibility(View.VISIBLE);
                    underline.setVisibility(View.GONE);
                    phoneEditText.setVisibility(View.GONE);
                    sendVerifyCode("");
                    countDownTimer.start();
                    getCodeView.setTextColor(context.getResources().getColor(R.color.text_gray));
                    updateCodeButton(getCodeView, false);
                    verificationEditText.requestFocus();
                }
                break;
            case R.id.linear_verification:
                KeyboardUtil.hideKeyboard((LoginActivity) context);
                break;
            case R.id.tv_login:    // 使用验证码登录
                // Needs both isClickAllowed and a valid phone. The code is not checked here, so an
                // empty code string is passed on to login.
                if (CommonUtil.isClickAllowed()) {
                    KeyboardUtil.hideKeyboard((LoginActivity) context);
                    if (!CommonUtil.isValidPhone(phone, true)) {
                        // Returning here ends onClick the same way break would, since nothing
                        // follows the switch.
                        return;
                    }
                    login(phone, code);
                }
                break;
            case R.id.login_weixin:
                loginWithThirdParty(Wechat.NAME);
                break;
            case R.id.login_qq:
                loginWithThirdParty(QQ.NAME);
                break;
            case R.id.tv_switch:
                switchToPasswordLogin();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check is needed because the timer field is cleared right after cancel.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Whatever platform name is given, it is forwarded unchanged to the host through listener, if
     * one is attached.
     */
    public void loginWithThirdParty(String platName) {
        if (QQ.NAME.equalsIgnoreCase(platName)) {

        } else if (Wechat.NAME.equalsIgnoreCase(platName)) {

        }
        if (listener != null) {
            listener.loginWithThirdParty(platName);
        }
    }


    // 发送验证码
    private void sendVerifyCode(String captchaCode) {

        // Checks the number a second time with PhoneUtil; an empty or malformed phone shows a
        // toast and sends no request.
        String phone = phoneEditText.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(R.string.phone_empty);
            return;
        } else if (!PhoneUtil.isPhoneNumber(phone)) {
            ToastUtils.showToast(R.string.phone_input_error);
            return;
        }

        String verifyTypeString = "";
        switch (verifyType) {
            case 0:
                verifyTypeString = "5";
                break;
            case 1:
                verifyTypeString = "1";
                break;
        }

        // Schedulers are applied first, then the subscription is tied to the fragment's DESTROY
        // event, so no callback runs into a destroyed fragment.
        ApiClient.getService(context).sendCode(UserManager.getInstance(context).getUid(), phone, verifyTypeString, captchaCode)
                .compose(RxSchedulers.<HttpResult>applySchedulers())
                .compose(this.<HttpResult>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ResultObserver<HttpResult>() {
                    @Override
                    protected void onFailed(Throwable e) {
                        ToastUtils.showToast(e.getMessage() == null ? "请求失败" : e.getMessage());
                    }

                    @Override
                    protected void onSuccess(HttpResult rsp) {
                        // Both an ok response and a failed one toast the server's desc. A null
                        // response falls back to a fixed failure text.
                        if (rsp != null && rsp.isOk()) {
                            ToastUtils.showToast(rsp.getDesc());
                            verificationEditText.requestFocus();
                        } else {
                            ToastUtils.showToast(rsp == null ? "请求失败" : rsp.getDesc());
                        }
                    }
                });
    }

    /**
     * Configures the shared AutoVerifyManager with code length 4, a keyword and a notification id.
     * It attaches the manager to the activity and binds it to verificationEditText. On each code
     * change the cursor moves to the end of the filled text. onDestroyView releases it.
     */
    private void startAutoVerifyCode() {
        if (getActivity() != null) {
            AutoVerifyCodeConfig.Builder builder = new AutoVerifyCodeConfig.Builder();
            builder.setCodeLength(4);
            builder.setKeyword("【重庆时报】");
            builder.setNotificationId(0x111);
            AutoVerifyCodeConfig config = builder.build();

            AutoVerifyManager autoVerifyManager = AutoVerifyManager.getInstance();
            autoVerifyManager.attach(getActivity());
            autoVerifyManager.setConfig(config);
            autoVerifyManager.setOnCodeChangedListener(new OnCodeChangedListener() {
                @Override
                public void onCodeChanged(String code) {
                    verificationEditText.setSelection(code.length());
                }
            });
            autoVerifyManager.bind(verificationEditText);
            autoVerifyManager.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting the text fires the phone watcher, so button states and savedPhone are recomputed
        // from the restored value.
        if (getActivity() != null)
            phoneEditText.setText(((LoginActivity) getActivity()).savedPhone);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The unbinder is kept so onDestroyView can clear mBoundTel.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The manager is a singleton, so it is released here, before the views it is bound to go
        // away.
        AutoVerifyManager.getInstance().release();
        unbinder.unbind();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
