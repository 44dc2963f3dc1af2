/*
 * Centralises login and registration: QQ or WeChat authorisation through ShareSDK, phone and
 * password login, WeChat phone binding and registration each send a request through ApiClient, and
 * every successful reply goes to handleLoginResponse. That method parses the reply as UserInfo and
 * stores it through UserManager. It then either asks a BindPhoneListener to bind a phone, or
 * finishes the login by syncing channels, clearing the cache, setting the push alias and tags and
 * reporting the result. One lazily created singleton holds the Context, the listeners and the
 * fromDialog flag, so init must run before any request, and the flag decides which of the two
 * result listeners hears each outcome. A dialog built by showLoginDialog offers close, phone,
 * WeChat and QQ buttons that call back into the same instance.
 */
package cn.telvato.sknews.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.BaseObserver;
import cn.telvato.sknews.CacheManager;
import cn.telvato.sknews.ChannelDatabase;
import cn.telvato.sknews.ChannelLoader;
import cn.telvato.sknews.EncryptUtil;
import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.PushManager;
import cn.telvato.sknews.R;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.bean.ChannelItem;
import cn.telvato.sknews.ui.bean.ChannelUpdate;
import cn.telvato.sknews.ui.bean.CodeTelStatus;
import cn.telvato.sknews.ui.bean.Login;
import cn.telvato.sknews.ui.bean.OpenInstallWakeUp;
import cn.telvato.sknews.ui.bean.UserInfo;
import cn.telvato.sknews.ui.bean.WeiXinBean;
import cn.telvato.sknews.ui.activity.LoginActivity;
import cn.telvato.sknews.ui.dialog.nicedialog.BaseNiceDialog;
import cn.telvato.sknews.ui.dialog.nicedialog.DialogViewHolder;
import cn.telvato.sknews.ui.dialog.nicedialog.NiceDialogBuilder;
import cn.telvato.sknews.ui.dialog.nicedialog.ViewConvertListener;
import cn.telvato.sknews.ui.supports.shareLogin.ShareLoginHelper;
import cn.telvato.sknews.ui.supports.shareLogin.ShareLoginListener;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用来统一处理登录
 */
public class LoginUtil {

    /**
     * Set by init and used for resources, the MAC address, the API client and broadcasts;
     * showLoginDialog and loginByThirdParty throw while it is null, but the other entry points use
     * it without a check.
     */
    Context context;

    /**
     * When true, outcomes go to loginStateListener; when false, to loginResultListener. Apart from
     * the dialog's phone-login forwarder, each outcome reaches only the listener that matches this
     * flag.
     */
    private boolean fromDialog = false;

    /**
     * Package-private so the dialog's phone-login forwarder can reach it; elsewhere it hears
     * results only while fromDialog is false.
     */
    LoginResultListener loginResultListener;

    /**
     * Receives outcomes only while fromDialog is true.
     */
    private LoginStateListener loginStateListener;

    /**
     * Shared parser for the UserInfo, CodeTelStatus and OpenInstallWakeUp replies, and the
     * serialiser for the channel upload.
     */
    private final Gson gson = new Gson();

    /**
     * Called by the dialog's close button before the dialog dismisses itself.
     */
    CloseListener closeListener;

    /**
     * Private so that instances come only from getInstance.
     */
    private LoginUtil() {
    }

    public static LoginUtil getInstance() {
        // Double-checked creation: the unlocked test skips the lock once the instance exists, and
        // the second test inside the lock stops two threads that both saw null from creating two
        // instances.
        if (instance == null) {
            synchronized (LoginUtil.class) {
                if (instance == null) {
                    instance = new LoginUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Holds the shared instance; reset clears it, so the next getInstance builds a fresh one with
     * no context and no listeners.
     */
    private static LoginUtil instance;

    /**
     * 重置单例
     */
    public static void reset() {
        // Dropping the instance discards the stored Context and every listener, so callers must
        // run init again afterwards.
        instance = null;
        // The cache manager is reset at the same time, so both singletons start fresh together.
        CacheManager.reset();
    }

    private void sendUpdateChannelBroadcast() {
        // Sent after ChannelUpdateTask finishes loading, so receivers registered for this action
        // can reload their channel lists.
        Intent intent = new Intent();
        intent.setAction("cn.telvato.cqtnews.action_update_channel");
        context.sendBroadcast(intent);
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public LoginUtil init(Context context, boolean intype) {
        // The context is kept for the singleton's lifetime, until reset runs or a later init
        // replaces it.
        this.context = context;
        // Each init overwrites the routing flag, so a later caller also changes where results go
        // for any request still in flight.
        this.fromDialog = intype;
        return this;
    }

    /**
     * 设置绑定手机监听器
     *
     * @param bindPhoneListener BindPhoneListener
     */
    public LoginUtil setBindPhoneListener(BindPhoneListener bindPhoneListener) {
        // Consulted only in handleLoginResponse, when a successful reply has an empty phone and
        // the login type is "2".
        this.bindPhoneListener = bindPhoneListener;
        return this;
    }

    /**
     * 是否需要绑定手机的回调
     */
    public interface BindPhoneListener {
        /**
         * Called with true before the login completes; in that case neither result listener is
         * called, and the raw reply is kept as temporary user info.
         */
        void onNeedBindPhone(boolean need);
    }

    /**
     * 绑定手机的回调
     */
    public BindPhoneListener bindPhoneListener;

    /**
     * 设置登录结果监听器
     *
     * @param loginResultListener 登录结果监听器
     */
    public LoginUtil setLoginResultListener(LoginResultListener loginResultListener) {
        // Returns this so that setters can be chained after init.
        this.loginResultListener = loginResultListener;
        return this;
    }

    public LoginUtil setLoginStateListener(LoginStateListener loginStateListener) {
        this.loginStateListener = loginStateListener;
        return this;
    }

    /**
     * 登录状态回调, 登录是否成功
     */
    public interface LoginStateListener {
        /**
         * While fromDialog is true, receives false for cancel, error, request failure or an
         * unusable reply, and true once handleLoginResponse finishes a login.
         */
        void onLoginStateChanged(boolean loginSuccess);
    }

    /**
     * 设置推送tag
     *  @param adcode
     */
    private void setPushTags(String adcode) {
        // Builds three comma-separated tags from a six-character code; an empty code or any other
        // length leaves push tags untouched.
        StringBuilder tags = new StringBuilder();
        if (!TextUtils.isEmpty(adcode) && adcode.length() == 6) {
            tags.append(adcode);
            char[] chars = adcode.toCharArray();
            // The first copy zeroes the last two characters, so for "123456" the tags become
            // "123456,123400".
            chars[4] = '0';
            chars[5] = '0';
            tags.append(",").append(String.valueOf(chars));
            // The same array is then zeroed at positions two and three as well, so the third tag
            // is "120000", giving "123456,123400,120000".
            chars[2] = '0';
            chars[3] = '0';
            tags.append(",").append(String.valueOf(chars));
            // Tags are sent only inside the length check, so a missing code sends nothing instead
            // of clearing the tags.
            PushManager.getInstance(context).setTags(tags.toString());
        }
    }

    /**
     * 设置登陆框关闭监听器
     * @param closeListener 登陆框关闭监听器
     * @return LoginUtil
     */
    public LoginUtil setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
        return this;
    }

    public LoginUtil loginByThirdParty(final String type, final LifecycleTransformer<String> lifecycle, final boolean loginsuccesstype) {
        // The guard runs before the progress dialog, which needs the context.
        if (context == null) {
            throw new IllegalArgumentException("you need init()");
        }
        // This progress dialog is closed on cancel or error, or inside onComplete before the
        // server request starts.
        CommonUtil.showProgressDialog(context, context.getResources().getString(R.string.loading), true);
        // Maps the ShareSDK platform name, ignoring case, to the server's login type; any other
        // platform gives an empty string, and onComplete then stops without calling the server.
        final String login = QQ.NAME.equalsIgnoreCase(type) ? Login.QQ_LOGIN.getType()
                : Wechat.NAME.equalsIgnoreCase(type) ? Login.WEI_XIN_LOGIN.getType() : "";
        Platform platform = ShareSDK.getPlatform(type);
        if (platform != null) {
            // Clears any stored authorisation so that the user authorises again instead of reusing
            // the previous account.
            platform.removeAccount(true);
        }
        ShareLoginHelper shareLoginHelper = new ShareLoginHelper();
        shareLoginHelper.setPlatform(type);
        shareLoginHelper.setListener(new ShareLoginListener() {
            @Override
            public boolean onComplete(String userId, HashMap<String, Object> hashMap) {
                // Fetched again after authorisation so that its database holds the newly
                // authorised account.
                Platform platform = ShareSDK.getPlatform(type);
                // Returns without contacting the server when the platform is missing or the type
                // was not mapped.
                if (platform == null || TextUtils.isEmpty(login)) {
                    return true;
                }
                // Name, user id and avatar are read from ShareSDK's local record of the authorised
                // account.
                String mNickname = platform.getDb().getUserName();
                String mOpenID = platform.getDb().getUserId();
                String mImgurl = platform.getDb().getUserIcon();

                // The whole record is exported as JSON and read as a WeiXinBean only to pull out
                // its unionid, for QQ as well as for WeChat.
                String userInfo = platform.getDb().exportData();
                Gson gson = new Gson();
                WeiXinBean weiXinBean = gson.fromJson(userInfo, WeiXinBean.class);
                String unionid = weiXinBean.getUnionid();

                LogUtil.info("LoginUtil", "第三方登录头像" + mImgurl + "mOpenID: " + mOpenID
                        + "mNickname: " + mNickname + "unionid" + unionid);
                // The progress dialog is closed before the server request, because
                // loginWithPassword opens none of its own.
                CommonUtil.dismissUploadDialog();

                // Third-party logins use the same auto-register endpoint, with empty phone,
                // password and captcha fields.
                loginWithPassword(loginsuccesstype, login, mNickname, mImgurl, mOpenID, "", "", "", lifecycle, unionid);
                return true;
            }

            @Override
            public void onCancel() {
                // Cancel and error report false to exactly one listener, chosen by fromDialog.
                if (loginResultListener != null && !fromDialog) {
                    loginResultListener.onLoginResult(false);
                }
                if (loginStateListener != null && fromDialog) {
                    loginStateListener.onLoginStateChanged(false);
                }
                CommonUtil.dismissUploadDialog();
            }

            @Override
            public void onError() {
                if (loginResultListener != null && !fromDialog) {
                    loginResultListener.onLoginResult(false);
                }
                if (loginStateListener != null && fromDialog) {
                    loginStateListener.onLoginStateChanged(false);
                }
                CommonUtil.dismissUploadDialog();
            }
        });
        shareLoginHelper.login(context);
        return this;
    }

    /**
     *  登录
     * @param loginsuccesstype false: loginResultListener；true：loginStateListener
     *
     * */
    public LoginUtil loginWithPassword(final boolean loginsuccesstype, final String type, final String nickname, String img, String open_uid
            , final String phone, String pass, String nte, final LifecycleTransformer<String> lifecycle, final String unionid) {
        // Builds the form for the combined register-and-login call; every key is sent, with empty
        // strings where no value applies.
        String uuid = UuidManager.getInstance().getUuid();

        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("nickname", nickname);
        params.put("unionid", unionid);
        params.put("img", img);

        // Without a location fix, lng and lat are sent as empty strings instead of being left out.
        if (MyApplication.getLocation() != null) {
            params.put("lng", "" + MyApplication.getLocation().getLongitude());
            params.put("lat", "" + MyApplication.getLocation().getLatitude());
        } else {
            params.put("lng", "");
            params.put("lat", "");
        }

        // The concatenation turns a null open_uid into the text "null" instead of a null value.
        params.put("open_uid", "" + open_uid);
        params.put("phone", phone);
        params.put("email", "");
        params.put("realmac", DeviceUtil.getMacAddress(context));
        params.put("uuid", uuid);
        // The captcha validation value is passed through unchanged; third-party logins send it
        // empty.
        params.put("NECaptchaValidate", nte);
        // Sends the channel name that the analytics SDK holds for this install.
        params.put("source", AnalyticsConfig.getChannel(context));
        // Only this flow passes the password through EncryptUtil; registerWithPassword sends its
        // password as given.
        params.put("password", EncryptUtil.encrypt(pass));

        //自动注册登录
        ApiClient.getInstance(context)
                .login(params)
                .compose(RxSchedulers.applySchedulers())
                .compose(lifecycle)
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String data) {
                        LogUtil.debug("LoginUtil", "----requestPasswordData----" + data);
                        // A successful HTTP reply may still carry a failed status, so
                        // handleLoginResponse decides the outcome and notifies the listener.
                        handleLoginResponse(loginsuccesstype, phone, data, lifecycle, type);
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        String showtext;

                        // Shows the exception message, or a generic request-failed text when the
                        // exception has none.
                        showtext = e.getMessage() == null ? "请求失败" : e.getMessage();
                        ToastUtils.showToast(showtext);

                        // A request failure reports false to one listener, chosen by fromDialog.
                        if (loginResultListener != null && !fromDialog) {
                            loginResultListener.onLoginResult(false);
                        }
                        if (loginStateListener != null && fromDialog) {
                            loginStateListener.onLoginStateChanged(false);
                        }
                    }

                });
        return this;
    }

    /**
     * 登录
     * @param loginsuccesstype false: loginResultListener；true：loginStateListener
     *
     * */
    public LoginUtil loginByType(final boolean loginsuccesstype, final String username, final String password, final String type
            , final LifecycleTransformer<String> lifecycle) {
        // Unlike loginWithPassword, this method opens its own progress dialog and closes it on
        // every outcome.
        CommonUtil.showProgressDialog(context, context.getResources().getString(R.string.loading), true);
        String lng = "";
        String lat = "";
        // The location is read once; lng and lat stay empty when there is no fix.
        AMapLocation location = MyApplication.getLocation();
        if (location != null) {
            lng = "" + MyApplication.getLocation().getLongitude();
            lat = "" + MyApplication.getLocation().getLatitude();
        }
        LogUtil.debug("LoginUtil", "loginType为:" + type);

        String realmac = DeviceUtil.getMacAddress(context);
        // Type "6" binds a phone to a stored WeChat account; every other type is a phone and
        // password login.
        switch (type) {
            case "6"://若为微信登录，则type为6
                // The WeChat record read through UserManager.getTel supplies the uid and unionid
                // for the binding request.
                String userInfo = UserManager.getTel(context);
                Logger.d("保存的微信登录数据为:" + userInfo);
                UserInfo userInfoBean = null;
                try {
                    userInfoBean = gson.fromJson(userInfo, UserInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Stored data that is missing or cannot be parsed ends the attempt before any
                // request is sent, and failure is reported.
                if (userInfoBean == null) {
                    CommonUtil.dismissUploadDialog();
                    ToastUtils.showToast("登陆失败");
                    if (loginResultListener != null && !fromDialog) {
                        loginResultListener.onLoginResult(false);
                    }
                    if (loginStateListener != null && fromDialog) {
                        loginStateListener.onLoginStateChanged(false);
                    }
                    // Leaves the switch, so the binding request is skipped.
                    break;
                }
                ApiClient.getInstance(context)
                        .bindWeChatPhone(username, password, lng, lat, userInfoBean.getUid(), userInfoBean.getUnionid(), realmac)
                        .compose(RxSchedulers.applySchedulers())
                        .compose(lifecycle)
                        .subscribe(new BaseObserver<String>() {
                            @Override
                            protected void onSuccess(String data) {
                                Logger.d("微信用户手机号码录入结果:" + data);
                                CodeTelStatus status = null;
                                try {
                                    status = gson.fromJson(data, CodeTelStatus.class);
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                                // A reply that cannot be parsed only closes the progress dialog,
                                // and neither listener is told.
                                if (status != null) {

                                    // Status 1 means the binding succeeded: the returned uid is
                                    // saved, and the stored record, not this reply, is passed to
                                    // handleLoginResponse.
                                    if (status.getStatus() == 1) {

                                        Logger.d("userInfo为:" + userInfo);
                                        UserManager.saveUid(context, status.getUid());
                                        Logger.d("发送的数据为:" + UserManager.getUserInfoJson(context));
                                        // Passes type "6", so the bind-phone branch for type "2"
                                        // cannot fire here.
                                        handleLoginResponse(loginsuccesstype, username, UserManager.getTel(context), lifecycle, type);
                                    } else {

                                        CommonUtil.dismissUploadDialog();
                                        ToastUtils.showToast(status.getDesc());
                                        if (loginResultListener != null && !fromDialog) {
                                            loginResultListener.onLoginResult(false);
                                        }
                                        if (loginStateListener != null && fromDialog) {
                                            loginStateListener.onLoginStateChanged(false);
                                        }
                                    }
                                } else {
                                    CommonUtil.dismissUploadDialog();
                                }
                            }

                            @Override
                            protected void onFailed(Throwable e) {
                                CommonUtil.dismissUploadDialog();
                                String showtext;

                                showtext = e.getMessage() == null ? "请求失败" : e.getMessage();

                                ToastUtils.showToast(showtext);

                                if (loginResultListener != null && !fromDialog) {
                                    loginResultListener.onLoginResult(false);
                                }


                                if (loginStateListener != null && fromDialog) {
                                    loginStateListener.onLoginStateChanged(false);
                                }
                            }
                        });
                break;
            default:
                // Sends the invite code from the stored OpenInstall wake-up data, or an empty
                // string when none was stored.
                ApiClient.getInstance(context)
                        .loginByPhone(username, password, getOpenInstallInviteCode(), lng, lat, realmac)
                        .compose(RxSchedulers.applySchedulers())
                        .compose(lifecycle)
                        .subscribe(new BaseObserver<String>() {
                            @Override
                            protected void onSuccess(String data) {
                                // Parsing and notification are shared with the other login flows.
                                handleLoginResponse(loginsuccesstype, username, data, lifecycle, type);
                            }

                            @Override
                            protected void onFailed(Throwable e) {

                                CommonUtil.dismissUploadDialog();
                                String showtext;

                                showtext = e.getMessage() == null ? "请求失败" : e.getMessage();
                                ToastUtils.showToast(showtext);

                                if (loginResultListener != null && !fromDialog) {
                                    loginResultListener.onLoginResult(false);
                                }


                                if (loginStateListener != null && fromDialog) {
                                    loginStateListener.onLoginStateChanged(false);
                                }
                            }
                        });

            }

        return this;
    }

    /**
     * 注册并登录
     * @param loginsuccesstype false: loginResultListener；true：loginStateListener
     * */
    public LoginUtil registerWithPassword(final boolean loginsuccesstype, String smsCode, final String phone, String password
            , String codeshared, String uidOfInvite, final LifecycleTransformer<String> lifecycle) {
        // Registration sends the password as given and sends no MAC address or channel, unlike
        // loginWithPassword.
        String uuid = UuidManager.getInstance().getUuid();

        Map<String, String> params = new HashMap<>();
        params.put("nickname", "");
        params.put("uuid", uuid);
        params.put("code", smsCode);
        params.put("phone", phone);
        params.put("password", password);
        params.put("inviteCode", codeshared);
        params.put("uidOfInvite", uidOfInvite);
        if (MyApplication.getLocation() != null) {
            params.put("lng", "" + MyApplication.getLocation().getLongitude());
            params.put("lat", "" + MyApplication.getLocation().getLatitude());
        } else {
            params.put("lng", "");
            params.put("lat", "");
        }

        ApiClient.getInstance(context)
                .register(params)
                .compose(RxSchedulers.applySchedulers())
                .compose(lifecycle)
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String data) {
                        LogUtil.debug("LoginUtil", "----registerWithPassword----" + data);
                        // After registration, the reply is handled with the password-login type.
                        handleLoginResponse(loginsuccesstype, phone, data, lifecycle, Login.PASSWORD_LOGIN.getType());
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        LogUtil.debug("LoginUtil", "onFailure");
                        String showtext = e.getMessage() == null ? "请求失败" : e.getMessage();
                        ToastUtils.showToast(showtext);

                        if (loginResultListener != null && !fromDialog) {
                            loginResultListener.onLoginResult(false);
                        }
                        if (loginStateListener != null && fromDialog) {
                            loginStateListener.onLoginStateChanged(false);
                        }
                    }
                });
        return this;
    }

    /**
     * 处理登录响应
     */
    private void handleLoginResponse(boolean loginsuccesstype, String username, String data, LifecycleTransformer<String> lifecycle, String type) {
        LogUtil.info("LoginUtil", "登录注册结果：" + data);

        // Closed first, so every outcome below runs with the progress dialog already gone.
        CommonUtil.dismissUploadDialog();

        UserInfo userinfo = null;
        try {
            // A JsonSyntaxException leaves userinfo null, which falls into the failure branch.
            userinfo = gson.fromJson(data, UserInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        //保存到本地
        if (userinfo != null && userinfo.isOk()) {
            LogUtil.debug("LoginUtil", "getPhone:" + userinfo.getPhone() + "-----loginType:" + type);
            //手机号为空且类型为2时,需要绑定手机
            if ("".equals(userinfo.getPhone()) && "2".equals(type)) {
                // Without a BindPhoneListener this branch does nothing, and no result listener
                // hears anything.
                if (bindPhoneListener != null) {
                    UserManager.saveTempUserInfo(context, data);
                    bindPhoneListener.onNeedBindPhone(true);
                }
            } else {

                ToastUtils.showToast(userinfo.getDesc());
                // The raw reply JSON is stored as the user record, so later reads parse the same
                // structure.
                UserManager.saveUserInfo(context, data);

                // Status "0" pushes the local channel order to the server; any other status
                // reloads the channels and broadcasts an update once they are loaded.
                if ("0".equals(userinfo.getStatus())) {
                    updateChannels(lifecycle);
                } else {
                    new ChannelUpdateTask(context).load(false);
                }

                // A null or empty phone is skipped, so any earlier "dpPhone" value stays in place.
                if (!TextUtils.isEmpty(userinfo.getPhone())) {
                    savePhone(userinfo.getPhone());
                    PreferenceUtil.getInstance().putString("dpPhone", userinfo.getPhone());
                }
                // The cache is cleared after saving, so nothing cached before this login is served
                // afterwards.
                CacheManager.getInstance(context).clear();


                // 设置推送的别名及标签
                LogUtil.debug("LoginUtil", "---setAlias---" + userinfo.getUid());
                // The uid becomes the push alias, so pushes can target this account.
                PushManager.getInstance(context).setAlias(userinfo.getUid());
                // 设置标签
                setPushTags(userinfo.getAdcode());

                // 通知统计
                if (userinfo.getFirstLogin() == 1) {
                    // This flag is only ever set to true here, which marks that this device has
                    // seen a first login.
                    if (!PreferenceUtil.getInstance().getBoolean("hasRegister", false)) {
                        PreferenceUtil.getInstance().putBoolean("hasRegister", true);
                    }
                    // Analytics are linked to the uid only on a first login.
                    MobclickAgent.onProfileSignIn(userinfo.getUid());
                }

                // Success goes to one listener, chosen by fromDialog, after all storage and push
                // setup is done.
                if (loginResultListener != null && !fromDialog) {
                    loginResultListener.onLoginResult(true);
                }
                if (loginStateListener != null && fromDialog) {
                    loginStateListener.onLoginStateChanged(true);
                }
            }
        } else {
            //若服务器返回的数据异常，则提示登录失败
            ToastUtils.showToast(userinfo != null ? userinfo.getDesc() : "登陆失败");

            // Failure also covers a parsed reply whose isOk is false; its desc is shown before the
            // listener is notified.
            if (loginResultListener != null && !fromDialog) {
                loginResultListener.onLoginResult(false);
            }

            if (loginStateListener != null && fromDialog) {
                loginStateListener.onLoginStateChanged(false);
            }
        }
    }

    private String getOpenInstallInviteCode() {
        PreferenceUtil preference = PreferenceUtil.getInstance();
        // An empty stored string makes Gson return null, so inCode falls back to an empty string.
        String json = preference.getString("openInstallInfoKey", "");
        OpenInstallWakeUp openInstallWakeUp = null;
        try {
            openInstallWakeUp = gson.fromJson(json, OpenInstallWakeUp.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        String inCode;
        if (openInstallWakeUp != null) {
            inCode = openInstallWakeUp.getIncode();
        } else {
            inCode = "";
        }
        return inCode;
    }

    /**
     * 保存手机号码
     *
     * @param mNamePhone userinfo.getphone()
     */
    private void savePhone(String mNamePhone) {
        PreferenceUtil.getInstance().putString(mNamePhone, mNamePhone);
    }

    /**
     * 更新频道位置到网络
     */
    private void updateChannels(LifecycleTransformer<String> lifecycle) {
        // Sends the whole local channel list, without items of type "6", as one JSON string under
        // "jsonstr".
        Map<String, String> params = new HashMap<>();
        //准备数据
        ChannelUpdate channelUpdate = new ChannelUpdate();
        List<ChannelItem> channelItems = ChannelDatabase.getInstance(MyApplication.getInstance()).getChannels();
        // The uid comes from the stored user record, so saveUserInfo must run before this method,
        // as it does in handleLoginResponse.
        channelUpdate.setUid(UserManager.getUserInfo(context).getUid());
        List<ChannelUpdate.DateEntity> dateEntities = new ArrayList<>();
        for (int i = 0; i < channelItems.size(); i++) {
            ChannelItem channel = channelItems.get(i);
            // Channels of type "6" are left out of the upload.
            if (!channel.getType().equals("6")){
                ChannelUpdate.DateEntity de = new ChannelUpdate.DateEntity();
                de.setNid(channel.getId());
                de.setTitle(channel.getTitle());
                de.setNewstype_type(channel.getType());
                de.setUrl(channel.getUrl());
                // Maps the integer flag to a boolean: 1 becomes true, and every other value
                // becomes false.
                if (channel.getIsnew() == 1) {
                    de.setIsnew(true);
                } else {
                    de.setIsnew(false);
                }
                dateEntities.add(de);
            }
        }
        channelUpdate.setDate(dateEntities);
        gson.toJson(channelUpdate);
        params.put("jsonstr", gson.toJson(channelUpdate));
        // The result is only logged and failures are ignored, so the login outcome does not depend
        // on this upload.
        ApiClient.getInstance(context)
                .uploadChannels(params)
                .compose(RxSchedulers.applySchedulers())
                .compose(lifecycle)
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String data) {
                        LogUtil.info("LoginUtil", "requestUpdate" + data);
                    }

                    @Override
                    protected void onFailed(Throwable e) {

                    }
                });
    }

    /**
     * 频道加载完成后发送更新频道的广播
     */
    private class ChannelUpdateTask extends ChannelLoader {
        /**
         * Loading starts when handleLoginResponse calls load(false).
         */
        private ChannelUpdateTask(Context context) {
            super(context);
        }

        @Override
        public void onLoaded(String data) {
            // Runs when the loader delivers its data, and turns the reload into the update
            // broadcast.
            sendUpdateChannelBroadcast();
        }
    }

    public interface LoginResultListener {
        /**
         * Receives outcomes while fromDialog is false, and also the results of phone logins
         * started from the dialog.
         */
        void onLoginResult(boolean success);
    }

    public interface CloseListener {
        /**
         * Called only by the dialog's close button.
         */
        void onClose();
    }

    /**
     * 登陆中间弹框
     */
    public LoginUtil showLoginDialog(android.support.v4.app.FragmentManager fragmentManager, LifecycleTransformer<String> lifecycle) {
        // Needs init first, because the phone-login button later starts LoginActivity with this
        // context.
        if (context == null) {
            throw new IllegalArgumentException("you need init()");
        }
        NiceDialogBuilder dialog = NiceDialogBuilder.init();
        dialog.setLayoutId(R.layout.dialog_login);
        dialog.setConvertListener(new LoginDialogConverter(this, lifecycle));
        // No dimming behind the dialog, a margin of 30, and touches outside do not close it, so
        // only its buttons dismiss it.
        dialog.setDimAmount(0);
        dialog.setMargin(30);
        dialog.setOutCancel(false);

        dialog.show(fragmentManager);
        return this;
    }

    /**
     * 登陆中间弹框事件处理
     */
    class LoginDialogConverter extends ViewConvertListener {
        /**
         * The nested listeners reach the LoginUtil's context, listeners and methods through this
         * field.
         */
        final LoginUtil loginUtil;
        final LifecycleTransformer lifecycleTransformer;

        LoginDialogConverter(LoginUtil loginUtil, LifecycleTransformer lifecycle) {
            this.loginUtil = loginUtil;
            this.lifecycleTransformer = lifecycle;
        }

        @Override
        protected void convertView(DialogViewHolder holder, BaseNiceDialog dialog) {
            //关闭
            ImageView iv_close = (ImageView) holder.getView(R.id.iv_close);
            // Each button gets its own listener object, which holds this converter and the dialog.
            iv_close.setOnClickListener(new DialogCloseClickListener(this, dialog));

            //手机登录
            RelativeLayout rl_login_phone = (RelativeLayout) holder.getView(R.id.rl_login_phone);
            rl_login_phone.setOnClickListener(new PhoneLoginClickListener(this, dialog));

            //微信登录
            RelativeLayout rl_login_we_chat = (RelativeLayout) holder.getView(R.id.rl_login_we_chat);
            rl_login_we_chat.setOnClickListener(new WeChatLoginClickListener(this, dialog));

            //QQ登录
            RelativeLayout rl_login_qq = (RelativeLayout) holder.getView(R.id.rl_login_qq);
            rl_login_qq.setOnClickListener(new QqLoginClickListener(this, dialog));
        }

        @SuppressWarnings("WeakerAccess")
        class DialogCloseClickListener implements View.OnClickListener {
            final LoginDialogConverter converter;
            final BaseNiceDialog dialog;

            DialogCloseClickListener(LoginDialogConverter converter, BaseNiceDialog dialog) {
                this.converter = converter;
                this.dialog = dialog;
            }

            @Override
            public void onClick(View v) {
                if (converter.loginUtil.closeListener != null) {
                    // The close listener runs before the dialog is dismissed.
                    converter.loginUtil.closeListener.onClose();
                }
                dialog.dismiss();
            }
        }

        @SuppressWarnings("WeakerAccess")
        class PhoneLoginClickListener implements View.OnClickListener {
            final LoginDialogConverter converter;
            final BaseNiceDialog dialog;

            PhoneLoginClickListener(LoginDialogConverter converter, BaseNiceDialog dialog) {
                this.converter = converter;
                this.dialog = dialog;
            }

            @Override
            public void onClick(View v) {
                // Opens the phone login screen and forwards its result to loginResultListener,
                // whatever the value of fromDialog.
                LoginActivity.startWithRedPacket(converter.loginUtil.context, false, new PhoneLoginResultForwarder(this));
                // The dialog is dismissed right after the screen starts; the result arrives later
                // through the forwarder.
                dialog.dismiss();
            }

            class PhoneLoginResultForwarder implements LoginActivity.LoginResultListener {
                final PhoneLoginClickListener phoneLoginClickListener;

                PhoneLoginResultForwarder(PhoneLoginClickListener phoneLoginClickListener) {
                    this.phoneLoginClickListener = phoneLoginClickListener;
                }

                @Override
                public void onLoginResult(boolean success) {
                    // The result is dropped when no loginResultListener is set.
                    if (phoneLoginClickListener.converter.loginUtil.loginResultListener != null) {
                        phoneLoginClickListener.converter.loginUtil.loginResultListener.onLoginResult(success);
                    }
                }
            }
        }

        @SuppressWarnings("WeakerAccess")
        class WeChatLoginClickListener implements View.OnClickListener {
            final LoginDialogConverter converter;
            final BaseNiceDialog dialog;

            WeChatLoginClickListener(LoginDialogConverter converter, BaseNiceDialog dialog) {
                this.converter = converter;
                this.dialog = dialog;
            }

            @Override
            public void onClick(View v) {
                // Passes false as loginsuccesstype; the listener that hears the result is still
                // chosen by fromDialog.
                converter.loginUtil.loginByThirdParty(Wechat.NAME, converter.lifecycleTransformer,false);
                // dismissAllowingStateLoss lets the dismissal go through even after the host's
                // state has been saved.
                dialog.dismissAllowingStateLoss();
            }
        }

        @SuppressWarnings("WeakerAccess")
        class QqLoginClickListener implements View.OnClickListener {
            final LoginDialogConverter converter;
            final BaseNiceDialog dialog;

            QqLoginClickListener(LoginDialogConverter converter, BaseNiceDialog dialog) {
                this.converter = converter;
                this.dialog = dialog;
            }

            @Override
            public void onClick(View v) {
                // Same flow as the WeChat button, using the QQ platform name.
                converter.loginUtil.loginByThirdParty(QQ.NAME, converter.lifecycleTransformer,false);
                dialog.dismissAllowingStateLoss();
            }
        }
    }
}
