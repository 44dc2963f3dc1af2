/*
 * Confirms account cancellation with an SMS code sent to the signed-in user's phone. setData runs
 * at the start of initView and builds the tip text from the stored phone before the tip view shows
 * it. Tapping get-code sends a code request and starts a 60-second countdown that keeps the button
 * disabled until it finishes. Tapping confirm sends the typed code to cancelAccount, and its
 * success leads to logout, which clears the stored user, signs off analytics and push, and returns
 * to NewMainActivity. All three requests use ApiClient with the shared schedulers and are bound to
 * the activity's destroy event.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.PushManager;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.ResultObserver;
import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.ui.widget.ClearEditText;
import cn.telvato.sknews.util.ToastUtils;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.LogUtil;

import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class MessageCodeActivity extends BaseFragmentActivity implements View.OnClickListener {

    //获取验证码

    private TextView getCodeButton;

    //验证码输入框

    private ClearEditText codeInput;

    //手机号

    private String phone = "";

    //提示

    private String tipsText = "验证码将发送至:";

    private TextView tipsView;

    private TextView defineButton;

    /**
     * Counts 60 s in 1 s ticks, and each tick shows the whole seconds left from l / 1000, so
     * 59,500 ms shows 59. The timer lives as long as the activity and is cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long l) {

            getCodeButton.setText("重新获取(" + String.format(Locale.CHINA, "%d", l / 1000) + ")秒");
        }

        @Override
        public void onFinish() {
            countDownTimer.cancel();
            getCodeButton.setText("重新获取验证码");
            // Re-enables the button with the orange background once the countdown ends.
            setCodeButtonState(getCodeButton, true);
        }
    };

    @Override
    protected void initView() {
        // Must run before tipsView.setText, because it is what adds the phone to tipsText.
        setData();
        ImageView close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);
        codeInput = (ClearEditText) findViewById(R.id.et_verification);
        codeInput.setOnClickListener(this);
        tipsView = (TextView) findViewById(R.id.tips);
        tipsView.setText(tipsText);
        getCodeButton = (TextView) findViewById(R.id.tv_get_code);
        getCodeButton.setOnClickListener(this);
        defineButton = (TextView) findViewById(R.id.define);
        defineButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.tv_get_code:
                // The countdown starts and the button is disabled right away, whether sendCode
                // actually sends anything and whether the request later fails.
                sendCode();
                countDownTimer.start();
                getCodeButton.setTextColor(context.getResources().getColor(R.color.text_gray));
                setCodeButtonState(getCodeButton, false);
                break;
            case R.id.define:
                //验证码校验成功之后关闭账号
                cancelAccount(codeInput.getText().toString());
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_code;
    }

    @Override
    protected void requestData(boolean isClean) {

    }

    @Override
    protected void setData() {
        // The phone read here is used by both sendCode and cancelAccount.
        phone = UserManager.getUser(context).getPhone();
        tipsText = "验证码将发送至:" + phone;


    }

    /**
     * 发送验证码
     */

    private void sendCode() {
        // When the phone is empty, nothing is sent and no toast is shown, although onClick still
        // starts the countdown.
        if (!"".equals(phone)) {

            // Sends the user's uid and phone with a fixed type argument of 5 and an empty last
            // argument.
            ApiClient.getInstance(context).sendVerifyCode(
                    UserManager.getUser(context).getUid(),
                    phone,
                    "5",
                    "")
                    .compose(RxSchedulers.applySchedulers())
                    .compose(this.<HttpResult>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new ResultObserver<HttpResult>() {
                        @Override
                        protected void onFailed(Throwable throwable) {
                            // Shows the error message, or a generic failure text when the message
                            // is null.
                            if (throwable.getMessage() == null) {
                                ToastUtils.showToast("请求失败");
                            } else {
                                ToastUtils.showToast(throwable.getMessage());
                            }
                        }

                        @Override
                        protected void onSuccess(HttpResult httpResult) {
                            // A null or not-ok result shows its desc, or the generic failure text
                            // when it is null; success also just shows desc, and the countdown
                            // runs on in either case.
                            if (httpResult == null || !httpResult.isOk()) {
                                ToastUtils.showToast(httpResult == null ? "请求失败" : httpResult.getDesc());
                            } else {
                                ToastUtils.showToast(httpResult.getDesc());

                            }
                        }
                    });
        }
    }

    /**
     * 退出登录
     */

    private void logout() {
        // Called only after a successful cancellation; tells the server to sign out the current
        // uid.
        ApiClient.getInstance(context).logout(
                UserManager.getUser(context).getUid())
                .compose(RxSchedulers.applySchedulers())
                .compose(this.<HttpResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResultObserver<HttpResult>() {
                    @Override
                    protected void onFailed(Throwable throwable) {
                        if (throwable != null) {
                            LogUtil.logError("MessageCodeActivity", throwable.getMessage());
                        }
                        ToastUtils.showToast(throwable == null || throwable.getMessage() == null ? "请求失败" : throwable.getMessage());
                    }

                    @Override
                    protected void onSuccess(HttpResult httpResult) {
                        if (httpResult == null || !httpResult.isOk()) {
                            ToastUtils.showToast(httpResult == null ? "请求失败" : httpResult.getDesc());
                        } else {
                            //退出登录
                            //退出清除UID
                            UserManager.saveUserInfo(context, "");
                            // Ends the analytics user profile and signs the device out of push
                            // after the stored user info has been cleared.
                            MobclickAgent.onProfileSignOff();
                            PushManager.getInstance(context).signOff();
                            //返回到主页,且清空其他的Activity
                            Intent intent = new Intent(context, NewMainActivity.class);
                            // CLEAR_TOP removes the activities above NewMainActivity if it is
                            // already in the task, and finish closes this screen as well.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Stops the timer so that no tick or finish callback touches the button after the activity
        // is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * 注销用户
     */

    private void cancelAccount(String code) {
        // Sends the uid, the typed code exactly as entered (empty included) and the stored phone;
        // the code is not checked locally.
        ApiClient.getInstance(context).cancelAccount(UserManager.getUser(context).getUid(), code, phone)
                .compose(RxSchedulers.applySchedulers())
                .compose(this.<HttpResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResultObserver<HttpResult>() {
                    @Override
                    protected void onFailed(Throwable throwable) {
                        if (throwable != null) {
                            LogUtil.logError("MessageCodeActivity", throwable.getMessage());
                        }
                        ToastUtils.showToast(throwable == null || throwable.getMessage() == null ? "请求失败" : throwable.getMessage());
                    }

                    @Override
                    protected void onSuccess(HttpResult httpResult) {
                        Logger.d("注销返回的数据为:" + httpResult);
                        Logger.d("注销返回的数据为:" + httpResult.getCode());
                        Logger.d("注销返回的数据为:" + httpResult.getDesc());

                        if (httpResult == null || !httpResult.isOk()) {
                            ToastUtils.showToast(httpResult == null ? "请求失败" : httpResult.getDesc());
                        } else {
                            ToastUtils.showToast(httpResult.getDesc());
                            //退出登录
                            if (CommonUtil.isNetworkAvailable(context)) {
                                logout();
                            } else {
                                ToastUtils.showToast(R.string.no_network);
                            }


                        }
                    }
                });

    }

    /**
     * 设置按钮是否可用
     */

    private void setCodeButtonState(TextView textView, boolean isClick) {
        // The enabled state uses the orange shape and the disabled state the black-and-white
        // shape; both use the login_text_bg color list, and clickability follows isClick.
        if (isClick) {
            textView.setBackground(getResources().getDrawable(R.drawable.shape_slide_orange_shallow));
            textView.setTextColor(getBaseContext().getResources().getColorStateList(R.color.login_text_bg));
        } else {
            textView.setBackground(getResources().getDrawable(R.drawable.shape_black_and_white));
            textView.setTextColor(android.support.v4.content.ContextCompat.getColorStateList(this, R.color.login_text_bg));
        }
        //是否可点击
        textView.setClickable(isClick);

    }
}
