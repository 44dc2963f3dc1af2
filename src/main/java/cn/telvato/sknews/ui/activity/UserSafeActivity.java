/*
 * Shows which sign-in channels (phone, WeChat, QQ, Weibo) are bound to the current user and lets
 * the user bind missing ones. requestData fetches the bind info by uid, keeps one BindInfo per
 * channel in fields and redraws each row. onClick reads those fields, so taps do nothing until the
 * first response has arrived. Phone binding opens BindPhoneActivity with request code 1000 and
 * refreshes on RESULT_OK. WeChat and QQ go through ShareSDK authorization in authorizePlatform and
 * then bindThirdParty, which refreshes the rows on success, while BindingHandler shows and hides
 * the progress dialog around that flow.
 */
package cn.telvato.sknews.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvato.sknews.ActivityResultObserver;
import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ResultObserver;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.bean.BindInfoResult;
import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.ui.bean.Login;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.ToastUtil;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.trello.rxlifecycle2.android.ActivityEvent;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class UserSafeActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView changePswText, phoneBindText, weChatNameText, weChatBindText, qqNameText, qqBindText, weiboNameText, weiboBindText;
    /**
     * Bind state per channel from the last bind-info response. A getHas() of "1" (compared
     * ignoring case) means bound. Each is null until the first successful response, and becomes
     * null again if a later response omits that channel.
     */
    private BindInfoResult.BindInfo phoneInfo, weChatInfo, qqInfo, weiboInfo;
    /**
     * Created in onCreate, before any click can reach authorizePlatform. The authorization and
     * bind callbacks post START_BINDING and FINISH_BINDING through it.
     */
    private BindingHandler messageHandler;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_safe;
    }

    @Override
    protected void initView() {
        ImageView titleLeft = (ImageView) findViewById(R.id.title_left);
        TextView titleMiddle = (TextView) findViewById(R.id.title_middle);
        // requestData later shows or hides this row depending on whether a phone is bound.
        changePswText = (TextView) findViewById(R.id.change_psw);

        titleMiddle.setText("账户与安全");

        titleLeft.setOnClickListener(this);
        changePswText.setOnClickListener(this);

        phoneBindText = (TextView) findViewById(R.id.tv_phone_bind);
        phoneBindText.setOnClickListener(this);

        weChatNameText = (TextView) findViewById(R.id.tv_we_chat_name);
        weChatBindText = (TextView) findViewById(R.id.tv_bind_we_chat);
        weChatBindText.setOnClickListener(this);

        qqNameText = (TextView) findViewById(R.id.tv_QQ_name);
        qqBindText = (TextView) findViewById(R.id.tv_bind_QQ);
        qqBindText.setOnClickListener(this);

        weiboNameText = (TextView) findViewById(R.id.tv_wei_bo_name);
        weiboBindText = (TextView) findViewById(R.id.tv_bind_wei_bo);
        weiboBindText.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 matches the request code that onClick passes to BindPhoneActivity.launchForResult.
        // Any other result, including a cancelled binding, leaves the rows unchanged.
        if (requestCode == 1000
                && resultCode == Activity.RESULT_OK) {
            requestData(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.change_psw:
                // Password change is offered only when a phone is bound; otherwise the tap is
                // ignored.
                if (phoneInfo != null && ("1").equalsIgnoreCase(phoneInfo.getHas())) {
                    PassRecoverActivity.startActivity(context);
                }
                break;
            case R.id.tv_phone_bind:
                if (phoneInfo != null) {
                    if (!("1").equalsIgnoreCase(phoneInfo.getHas())) {
                        // An unbound phone starts the binding screen for a result, so
                        // onActivityResult can refresh the rows afterwards.
                        BindPhoneActivity.launchForResult(this, 1000);
                    } else {
                        ToastUtil.showToast(R.string.already_bind);
                    }
                }
                break;
            case R.id.tv_bind_we_chat:
                if (weChatInfo != null) {
                    if (!("1").equalsIgnoreCase(weChatInfo.getHas())) {
                        // An unbound WeChat account goes through ShareSDK authorization; an
                        // already bound one only shows a toast. QQ below follows the same pattern.
                        authorizePlatform(Wechat.NAME);
                    } else {
                        ToastUtil.showToast(R.string.already_bind);
                    }
                }
                break;
            case R.id.tv_bind_QQ:
                if (qqInfo != null) {
                    if (!("1").equalsIgnoreCase(qqInfo.getHas())) {
                        authorizePlatform(QQ.NAME);
                    } else {
                        ToastUtil.showToast(R.string.already_bind);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, on the main thread, so its messages are handled on the main thread even when
        // they are posted from ShareSDK or Rx callbacks.
        messageHandler = new BindingHandler(this);
        requestData(false);
    }

    @Override
    protected void requestData(boolean show) {
        // bindUntilEvent(DESTROY) drops the response if the activity is destroyed first, so the
        // views are not touched after that.
        ApiClient.getInstance(context)
                .getBindInfo(UserManager.getInstance(context).getUid())
                .compose(RxSchedulers.<BindInfoResult>applySchedulers())
                .compose(this.<BindInfoResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ActivityResultObserver<BindInfoResult>(UserSafeActivity.this) {
                    @Override
                    protected void onSuccess(BindInfoResult result) {
                        // Only an ok result with non-null data changes anything. A channel missing
                        // from the data sets its field to null, and its row keeps the text it had
                        // before.
                        if (result != null && result.isOk()) {
                            BindInfoResult.DataBean data = result.getData();

                            if (data != null) {
                                phoneInfo = data.getTel();
                                weChatInfo = data.getWx();
                                qqInfo = data.getQq();
                                weiboInfo = data.getWb();

                                if (phoneInfo != null) {
                                    String has = phoneInfo.getHas();
                                    String phoneNumber = phoneInfo.getNickname();
                                    if (("1").equalsIgnoreCase(has)) {
                                        changePswText.setVisibility(View.VISIBLE);
                                        // Masks the middle four of eleven consecutive digits:
                                        // 13812345678 becomes 138****5678. A value without eleven
                                        // consecutive digits is shown unchanged.
                                        String replace = phoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                                        phoneBindText.setText(replace);
                                        phoneBindText.setTextColor(context.getResources().getColor(R.color.text_gray));
                                    } else {
                                        changePswText.setVisibility(View.GONE);
                                        phoneBindText.setText(R.string.go_bind);
                                        phoneBindText.setTextColor(context.getResources().getColor(R.color.orange));
                                    }
                                }

                                if (weChatInfo != null) {
                                    String has = weChatInfo.getHas();
                                    String weChatName = weChatInfo.getNickname();
                                    if (("1").equalsIgnoreCase(has)) {
                                        // The nickname is inserted into the apprentice_invite
                                        // format string to build the name label. The QQ and Weibo
                                        // rows below do the same.
                                        String weChatInfo = String.format(getString(R.string.apprentice_invite), weChatName);
                                        weChatNameText.setText(weChatInfo);
                                        weChatBindText.setTextColor(context.getResources().getColor(R.color.text_gray));
                                        weChatBindText.setText(R.string.already_bind);
                                    } else {
                                        // When a channel is unbound, its name label is not touched
                                        // and keeps its current text.
                                        weChatBindText.setText(R.string.go_bind);
                                        weChatBindText.setTextColor(context.getResources().getColor(R.color.orange));
                                    }
                                }

                                if (qqInfo != null) {
                                    String has = qqInfo.getHas();
                                    String qqName = qqInfo.getNickname();
                                    if (("1").equalsIgnoreCase(has)) {
                                        String qqBind = String.format(getString(R.string.apprentice_invite), qqName);
                                        qqNameText.setText(qqBind);
                                        qqBindText.setTextColor(context.getResources().getColor(R.color.text_gray));
                                        qqBindText.setText(R.string.already_bind);
                                    } else {
                                        qqBindText.setText(R.string.go_bind);
                                        qqBindText.setTextColor(context.getResources().getColor(R.color.orange));
                                    }
                                }

                                if (weiboInfo != null) {
                                    String has = weiboInfo.getHas();
                                    String weiboName = weiboInfo.getNickname();
                                    if (("1").equalsIgnoreCase(has)) {
                                        String weiboBind = String.format(getString(R.string.apprentice_invite), weiboName);
                                        weiboNameText.setText(weiboBind);
                                        weiboBindText.setTextColor(context.getResources().getColor(R.color.text_gray));
                                        weiboBindText.setText(R.string.already_bind);
                                    } else {
                                        weiboBindText.setText("去绑定");
                                        weiboBindText.setTextColor(context.getResources().getColor(R.color.orange));
                                    }
                                }
                            }

                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {

                    }
                });
    }

    @Override
    protected void setData() {

    }

    /**
     * 绑定第三方账号
     *
     * @param account 指定的第三方平台
     */
    private void authorizePlatform(final String account) {
        // The progress dialog appears before authorization starts. Cancel, error, and both
        // outcomes of the later bind request each post FINISH_BINDING to dismiss it.
        messageHandler.sendEmptyMessage(BindingHandler.START_BINDING);
        Platform platform = ShareSDK.getPlatform(account);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onCancel(Platform arg0, int arg1) {
                messageHandler.sendEmptyMessage(BindingHandler.FINISH_BINDING);
            }

            @Override
            public void onComplete(Platform platform, int arg1,
                                   HashMap<String, Object> arg2) {
                if (platform != null) {
                    // The platform's stored user name and user id become the nickname and openId
                    // sent to the server.
                    String nickName = platform.getDb().getUserName();
                    String openId = platform.getDb().getUserId();

                    bindThirdParty(account, openId, nickName);
                }
            }

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                arg2.printStackTrace();
                messageHandler.sendEmptyMessage(BindingHandler.FINISH_BINDING);
                ToastUtil.showToast("授权出错: " + arg1);
            }
        });
        // These three calls run in this order right after the listener is set; their results come
        // back only through that listener.
        platform.authorize();
        platform.showUser(null);
        platform.removeAccount(true);
    }

    /**
     * 绑定第三方账号
     *
     * @param name     第三方平台名称
     * @param openId   标识
     * @param nickName 用户昵称，用于提示用户
     */
    private void bindThirdParty(String name, String openId, String nickName) {
        // Maps the ShareSDK platform name to the server's login type: QQ.NAME gives QQ_LOGIN,
        // Wechat.NAME gives WEI_XIN_LOGIN, and any other name leaves the empty string.
        String loginType = "";
        if (QQ.NAME.equalsIgnoreCase(name)) {
            loginType = Login.QQ_LOGIN.getType();
        } else if (Wechat.NAME.equalsIgnoreCase(name)) {
            loginType = Login.WEI_XIN_LOGIN.getType();
        }
        ApiClient.getInstance(context).bindAccount(UserManager.getInstance(context).getUid(),
                openId, loginType, nickName)
                .compose(RxSchedulers.<HttpResult>applySchedulers())
                .compose(this.<HttpResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResultObserver<HttpResult>() {
                    @Override
                    protected void onSuccess(HttpResult result) {
                        // The dialog is dismissed first, whatever the outcome. On success the
                        // server's desc is shown and the bind info is fetched again, so the row
                        // switches to bound.
                        messageHandler.sendEmptyMessage(BindingHandler.FINISH_BINDING);
                        if (result != null && result.isOk()) {
                            ToastUtil.showToast(result.getDesc());
                            requestData(false);
                        } else {
                            // A null result shows a fixed failure text instead of a desc.
                            String desc = result == null ? "请求失败" : result.getDesc();
                            ToastUtil.showToast(desc);
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        messageHandler.sendEmptyMessage(BindingHandler.FINISH_BINDING);
                    }
                });
    }

    /**
     * 静态内部类持有弱引用，防止内存泄漏
     */
    private static class BindingHandler extends Handler {
        /**
         * The only two message codes handleMessage acts on; any other what value is ignored.
         */
        final static private int START_BINDING = 0x01;
        final static private int FINISH_BINDING = 0x02;
        /**
         * Held weakly so that a queued message does not keep a finished activity alive. Once the
         * activity is gone, handleMessage returns without doing anything.
         */
        private final WeakReference<UserSafeActivity> activityRef;

        public BindingHandler(UserSafeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UserSafeActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case START_BINDING:
                    CommonUtil.showProgressDialog(activity, activity.getString(R.string.binding), true);
                    break;
                case FINISH_BINDING:
                    CommonUtil.dismissUploadDialog();
                    break;
            }
        }
    }

}
