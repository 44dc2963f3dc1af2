/*
 * Runs the login screen: one container shows either the verification-code form or the password
 * form, and the chosen credentials or a third-party platform name are passed to the shared
 * LoginUtil. The fragments call back through AppEventCallback. switchFragment swaps the form and
 * records currentFragmentTag, and login reads that tag to pick the login kind. On success,
 * LoginUtil's state listener leads through handleLoginResult to returnAfterLogin, which either
 * opens MyCenterActivity or reports success and RESULT_OK. Back, close and the register link
 * report failure and RESULT_CANCELED, and onDestroy clears the static listener and the shared
 * helpers.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.bean.Login;
import cn.telvato.sknews.ui.fragment.LoginPasswordFragment;
import cn.telvato.sknews.ui.fragment.LoginUseVerificationFragment;
import cn.telvato.sknews.ui.listener.AppEventCallback;
import cn.telvato.sknews.util.LoginUtil;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.PreferenceUtil;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.trello.rxlifecycle2.android.ActivityEvent;

public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener,
    AppEventCallback {

  /**
   * Static so the listener passed to startWithRedPacket reaches the activity instance that
   * startActivity creates later.
   */
  private static LoginResultListener resultListener;

  /**
   * 当前加载到那个Fragment
   */
  private String currentFragmentTag = "";
  /**
   * 登录方式
   */
  private Login loginType;
  /**
   * 来源页面
   */
  private String comeFrom;
  /**
   * 是否需要弹出红包,默认false.
   */
  private boolean showRedPacket;
  /**
   * 暂时无用
   */
  private String areaCode = "";
  /**
   * 暂时无用
   */
  private String captchaCode = "";
  /**
   * 暂时无用
   */
  private String accountExtra = "";
  /**
   * 用户保存的手机号
   */
  public String savedPhone = "";

  /**
   * Receives true from returnAfterLogin, unless the caller came from the main page, and false from
   * onBackPressed.
   */
  public interface LoginResultListener {
    /**
     * 登录返回的结果
     *
     * @param isSuccess true：登录成功；false：失败
     */
    void onLoginResult(boolean isSuccess);
  }

  /**
   * Starts login with no red-packet extra and no listener, so showRedPacket falls back to false in
   * onCreate.
   */
  public static void start(Context context) {
    Intent intent = new Intent(context, LoginActivity.class);
    context.startActivity(intent);
  }

  public static void startWithRedPacket(final Context context, boolean isShow,
      LoginResultListener l) {
    Intent intent = new Intent(context, LoginActivity.class);
    intent.putExtra("showRedPacket", isShow);
    context.startActivity(intent);

    // Set after startActivity returns, which still works because the new activity is created
    // later. It replaces any earlier listener and stays until onDestroy clears it.
    resultListener = l;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_login;
  }

  @Override
  protected void setData() {

  }

  @Override
  protected void requestData(boolean refresh) {

  }

  @Override
  protected void initView() {
    ((ImageView)findViewById(R.id.title_left_close)).setOnClickListener(this);
    // Both title buttons share the onClick below.
    findViewById(R.id.title_right_text).setOnClickListener(this);
  }

  /**
   * 返回登录结果
   */
  public void returnAfterLogin() {
    // Only a caller that put comeFromKey equal to comeFromMainPage is sent on to MyCenterActivity.
    // That branch neither calls resultListener nor sets a result code.
    if (!TextUtils.isEmpty(comeFrom) && "comeFromMainPage".equalsIgnoreCase(comeFrom)) {

      Intent intent = new Intent(LoginActivity.this, MyCenterActivity.class);
      startActivity(intent);

      finish();
    } else {
      if (resultListener != null)
      resultListener.onLoginResult(true);

      // RESULT_OK reaches callers that used startActivityForResult; finish then closes the login
      // screen.
      setResult(RESULT_OK);
      finish();
    }
  }

  @Override
  public void onBackPressed() {
    // Back, the close button and the register link all end here, so each reports false to the
    // listener and RESULT_CANCELED.
    if (resultListener != null)
      resultListener.onLoginResult(false);
    setResult(RESULT_CANCELED);
    finish();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.title_right_text:
        // Registration gets the same red-packet flag; this screen then closes as a cancelled
        // login.
        RegisterActivity.launch(context, showRedPacket);

        onBackPressed();
        break;
      case R.id.title_left_close:
        onBackPressed();
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    comeFrom = intent.getStringExtra("comeFromKey");
    showRedPacket = intent.getBooleanExtra("showRedPacket", false);

    // On a fresh start the verification form is shown. After recreation the fragment manager has
    // already restored the old fragment, so only the tag is rebuilt from its class.
    if (savedInstanceState == null) {
      LoginUseVerificationFragment fragment = LoginUseVerificationFragment.newInstance();
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      ft.replace(R.id.fl_content, fragment);
      ft.commit();
      currentFragmentTag = "LoginUseVerificationFragment";
    } else {
      currentFragmentTag = getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof LoginPasswordFragment
          ? "LoginUsePasswordFragment" : "LoginUseVerificationFragment";
    }

    // A phone number stored under dpPhone is kept in savedPhone for the fragments; if none is
    // stored, the field stays empty.
    String mobileNumber = PreferenceUtil.getInstance().getString("dpPhone", "");
    if (!TextUtils.isEmpty(mobileNumber)) {
    savedPhone = mobileNumber;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    PreferenceUtil.instance = null;

    // Clearing the static listener here means a later plain start() cannot report to a caller from
    // an earlier session.
    resultListener = null;

    LoginUtil.reset();
  }

  @Override
  public void switchFragment(String fragmentTag) {

    // Tags match case-insensitively; any other tag leaves the shown fragment and
    // currentFragmentTag unchanged.
    if ("LoginUseVerificationFragment".equalsIgnoreCase(fragmentTag)) {

      LoginUseVerificationFragment fragment = LoginUseVerificationFragment.newInstance();
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      // The verification form uses the left-in/right-out animation pair and the password form the
      // mirrored pair, so switching back and forth animates in opposite directions.
      ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
      ft.replace(R.id.fl_content, fragment);
      ft.commit();
      currentFragmentTag = "LoginUseVerificationFragment";

  } else if ("LoginUsePasswordFragment".equalsIgnoreCase(fragmentTag)) {

      LoginPasswordFragment fragment = LoginPasswordFragment.newInstance();
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      ft.setCustomAnimations(R.anim.slide_right_in,  R.anim.slide_left_out);
      ft.replace(R.id.fl_content, fragment);
      ft.commit();
      currentFragmentTag = "LoginUsePasswordFragment";
    }
  }

  @Override
  public void login(final String account, final String credential, final String extra, int type) {

    LogUtil.logInfoChunked("LoginActivity", "onLogin: " + account);

    LoginUtil loginUtil;
    // The login kind follows the form on screen, not the caller. On the verification form, type 0
    // maps to VERIFICATION_LOGIN and 1 to TEL_CHECK; any other type keeps the loginType from an
    // earlier call.
    if ("LoginUseVerificationFragment".equalsIgnoreCase(currentFragmentTag)) {

      if (type == 0) {
        loginType = Login.VERIFICATION_LOGIN;
      } else if (type == 1){
        loginType = Login.TEL_CHECK;
      }

      // In this branch the state listener is attached before loginByType starts the request.
      loginUtil = LoginUtil.getInstance();
      loginUtil.init(this, true);
      loginUtil.setLoginStateListener(new LoginUtil.LoginStateListener() {
        @Override
        public void onLoginStateChanged(boolean isSuccess) {
          handleLoginResult(isSuccess);
        }
      });
      // bindUntilEvent(ActivityEvent.DESTROY) ties the request's stream to this activity's
      // lifetime.
      loginUtil.loginByType(showRedPacket, account, credential, loginType.getType(), bindUntilEvent(ActivityEvent.DESTROY));
    } else if ("LoginUsePasswordFragment".equalsIgnoreCase(currentFragmentTag)) {

      loginType = Login.PASSWORD_LOGIN;

      loginUtil = LoginUtil.getInstance();
      loginUtil.init(this, true);
      // In this branch the listener is attached only after loginWithPassword is called. areaCode,
      // accountExtra and captchaCode are always passed as empty strings, and the last argument is
      // an empty string.
      loginUtil.loginWithPassword(showRedPacket, loginType.getType(), areaCode, accountExtra, captchaCode, account, credential, extra, bindUntilEvent(ActivityEvent.DESTROY), "");
      loginUtil.setLoginStateListener(new LoginUtil.LoginStateListener() {
        @Override
        public void onLoginStateChanged(boolean isSuccess) {

          handleLoginResult(isSuccess);
        }
      });
    }
  }

  private void handleLoginResult(boolean isSuccess) {
          // A failed login does nothing here: the screen stays open and no false result is sent.
          if (isSuccess){
            returnAfterLogin();
          }
  }

  /**
   * 第三方登录
   *
   * @param platformName QQ or WeChat
   */
  @Override
  public void loginWithThirdParty(String platformName) {
    // Platform names are compared case-insensitively with the SDK's names. An unknown name leaves
    // loginType as it was, yet the name is still passed to loginByThirdParty.
    if (Wechat.NAME.equalsIgnoreCase(platformName)) {
      loginType = Login.WEI_XIN_LOGIN;
    } else if (QQ.NAME.equalsIgnoreCase(platformName)) {
      loginType = Login.QQ_LOGIN;
    }

    // Every step goes through LoginUtil.getInstance(), so init, the login call and the listener
    // all act on the same shared instance that onDestroy resets.
    LoginUtil.getInstance().init(this, true);
    LoginUtil.getInstance()
        .loginByThirdParty(platformName, bindUntilEvent(ActivityEvent.DESTROY), showRedPacket);
    LoginUtil.getInstance().setLoginStateListener(new LoginUtil.LoginStateListener() {
      @Override
      public void onLoginStateChanged(boolean isSuccess) {

        handleLoginResult(isSuccess);
      }
    });
  }
}
