/*
 * Runs the withdrawal screen. loadCashInfo fetches the balance text, amount options, fast-track
 * fee and user info. bindMoneyList turns the amounts into a four-column grid and preselects the
 * first one if the balance covers it. A name input, an account login and an amount choice feed
 * shared fields (hasName, amountSelected, openId, selectedMoney, itemType), and the submit
 * button's state is recomputed through ActivityHandler. On submit, users with no checkouts yet go
 * through a phone bind or verify screen, and everyone else gets the request posted straight from
 * requestData. The result is either a violation dialog or the success view.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ResultObserver;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ConfirmDialog;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.adapter.CashGetAdapter;
import cn.telvato.sknews.ui.bean.CashGetAdapterBean;
import cn.telvato.sknews.ui.bean.CashGetDetail;
import cn.telvato.sknews.ui.bean.CashGetResult;
import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.ui.supports.shareLogin.ShareLoginHelper;
import cn.telvato.sknews.ui.supports.shareLogin.ShareLoginListener;
import cn.telvato.sknews.ui.widget.CircleImageView;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.NumberParser;
import cn.telvato.sknews.util.ToastUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.JsonSyntaxException;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 提现页面
 */
public class CashGetActivity extends BaseFragmentActivity implements View.OnClickListener {

    private RecyclerView amountRecyclerView;
    private CashGetAdapter moneyAdapter;

    private TextView noticeText;
    private TextView moneyRemainText;
    private TextView peoplesText;
    private TextView peoplesNotifyText;

    private LinearLayout fastCashLayout;
    private LinearLayout fastCashLineLayout;

    private CircleImageView accountImage;
    private TextView accountNameText;
    private LinearLayout accountLayout;

    private TextView cashRuleText;
    private LinearLayout cashGetLayout;

    private TextView titleText;
    private TextView cashTipsText;

    private TextView cashButton;

    private EditText nameInput;

    private CashGetDetail.UserInfo userInfo;

    /**
     * Set only from the launch intent in onCreate and compared against every amount and fee; it
     * stays 0 when the extra is missing or not positive.
     */
    private double balance = 0;
    /**
     * Set from the name field. Together with amountSelected it decides whether message 1 enables
     * the submit button.
     */
    private boolean hasName = false;
    private boolean amountSelected = false;
    private boolean fastTrack;

    /**
     * Empty until the platform login succeeds in shareLogin; onClick refuses to submit while it is
     * empty.
     */
    String openId = "";
    /**
     * Sent as "type" both when loading the info and when posting the withdrawal.
     */
    private String moneyType = "20";
    private String itemType;
    /**
     * The chosen amount without fee, set by bindMoneyList or calculateTotal; 0 means nothing is
     * chosen and blocks submission.
     */
    double selectedMoney = 0;

    /**
     * Fee and texts for the fast-track toggle, all copied from the server's fasttrack info in
     * loadCashInfo; they stay null if the response has none.
     */
    String fastTrackMoney;
    String fastTrackOnClick;
    String fastTrackPosition;
    String ruleUrl;

    private ActivityHandler handler;

    /**
     * Holds the activity weakly so a queued message does not keep it reachable; if it has been
     * collected, the message is dropped. Message 1 is the only case handled.
     */
    private static class ActivityHandler extends Handler {

        private final WeakReference<CashGetActivity> activityRef;

        ActivityHandler(CashGetActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            CashGetActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    // The button is enabled only when a name has been typed and an affordable
                    // amount is chosen; otherwise it gets the pale background and is disabled.
                    if (activity.hasName && activity.amountSelected) {
                        activity.cashButton.setBackgroundResource(R.drawable.selector_corner_stroke_slide_orange);
                        activity.cashButton.setEnabled(true);
                    } else {
                        activity.cashButton.setBackgroundResource(R.drawable.shape_slide_orange_shallow);
                        activity.cashButton.setEnabled(false);
                    }
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cash_get;
    }

    @Override
    protected void initView() {

        LinearLayout leftLayout = ((LinearLayout) findViewById(R.id.title_left_layout));
        leftLayout.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title_middle);
        titleText.setVisibility(View.VISIBLE);

        nameInput = (EditText) findViewById(R.id.et_name);
        cashButton = (TextView) findViewById(R.id.tv_cash_immediately);
        cashButton.setEnabled(false);
        cashButton.setOnClickListener(this);

        bindNameWatcher();

        cashGetLayout = (LinearLayout) findViewById(R.id.cash_get_layout);
        amountRecyclerView = (RecyclerView) findViewById(R.id.cash_get_recyclerview);
        // Four options per row in the amount grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        amountRecyclerView.setLayoutManager(gridLayoutManager);

        noticeText = (TextView) findViewById(R.id.cash_get_notice);
        moneyRemainText = (TextView) findViewById(R.id.cash_money_remain);
        peoplesText = (TextView) findViewById(R.id.cash_peoples);
        peoplesNotifyText = (TextView) findViewById(R.id.cash_peoples_notify);

        fastCashLayout = (LinearLayout) findViewById(R.id.linear_fast_cash);
        fastCashLineLayout = (LinearLayout) findViewById(R.id.linear_fast_cash_line);

        peoplesNotifyText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //标签为2时，余额足够才能切换为急速提现
                String text = (String) peoplesNotifyText.getTag();

                if ("2".equals(text)) {
                    // Switching on needs the amount plus the fee: with balance 50, selectedMoney
                    // 20 and fee "2", 50 >= 22 passes. With balance 21 it shows the toast instead.
                    if (balance >= selectedMoney + NumberParser.parseDouble(fastTrackMoney)) {

                        peoplesNotifyText.setText(fastTrackOnClick);
                        updateWithdrawButton(1);

                    } else {
                        Toast.makeText(CashGetActivity.this, "余额不足", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A tag of "1" or null switches the toggle back to off and shows the position
                    // text again.
                    updateWithdrawButton(2);
                }
            }
        });

        accountImage = (CircleImageView) findViewById(R.id.account_image);
        accountNameText = (TextView) findViewById(R.id.account_name);
        accountLayout = (LinearLayout) findViewById(R.id.account_linear);
        accountLayout.setOnClickListener(this);

        cashRuleText = (TextView) findViewById(R.id.cash_rule);
        cashRuleText.setOnClickListener(this);

        cashTipsText = (TextView) findViewById(R.id.cash_tips);
    }

    @Override
    protected void setData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_layout:
                finish();
                break;
            //微信授权
            case R.id.account_linear:
                shareLogin(Wechat.NAME);
                break;
            case R.id.cash_rule:
                if (!TextUtils.isEmpty(ruleUrl)) {
                    WebEventActivity.startWithOptions(context, ruleUrl, false, "提现宝典", "", "");
                }
                break;
            // These checks run in order: an amount must be chosen, it must not exceed the balance,
            // and the account must be authorized. Only then does submitWithdraw run.
            case R.id.tv_cash_immediately:

                if (selectedMoney <= 0) {
                    Toast.makeText(CashGetActivity.this, "请选择提现金额", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (selectedMoney > balance) {
                    ToastUtils.showToast(context.getResources().getString(R.string.balance_not_enough));
                    return;
                }

                if (TextUtils.isEmpty(openId)) {
                    Toast.makeText(CashGetActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitWithdraw();

                break;
        }
    }

    @Override
    protected void requestData(boolean showProgress) {
        Map<String, String> params = new HashMap<>();
        params.put("type", moneyType);
        String postMoney = String.valueOf(selectedMoney);
        params.put("money", postMoney);
        params.put("openid", openId);

        String peoplesTag = (String) peoplesNotifyText.getTag();
        // A tag of "2" posts "0" and any other tag posts "1", so a tag never set counts as
        // fast-track.
        params.put("fasttrack", "2".equals(peoplesTag) ? "0" : "1");
        String name = nameInput.getText().toString().trim();

        params.put("username", name);
        params.put("uid", UserManager.getInstance(context).getUid());
        // Phone and code are sent empty here; the verification screens carry the phone path
        // instead.
        params.put("phone", "");
        params.put("vmscode", "");
        params.put("itemtype", itemType);

        ApiClient.getInstance(context)
                .post(params)
                .compose(RxSchedulers.<CashGetResult>applySchedulers())
                .compose(this.<CashGetResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResultObserver<CashGetResult>() {
                    @Override
                    protected void onSuccess(CashGetResult result) {
                        if (result != null && result.isOk()) {
                            CashGetResult.CashGet cashGet = result.getData();
                            if(cashGet != null){

                                //这个是有拒绝原因的
                                if (!TextUtils.isEmpty(cashGet.getStatus()) && "-1".equals(cashGet.getStatus())) {
                                    showViolation(cashGet);

                                } else {
                                    String msg = cashGet.getWithdrawStr();
                                    showApplySuccess(msg);
                                }
                            }

                        } else {
                            // A failed result shows the server's desc, or a generic failure text
                            // when the result is null.
                            ToastUtils.showToast(result == null ? "请求失败" : result.getDesc());
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        ToastUtils.showToast(e.getMessage());
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new ActivityHandler(this);
        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing, so balance keeps its initial 0.
        double money = intent.getDoubleExtra("moneyKey", 0);
        // titleText is only assigned in initView, so this line needs initView to have run during
        // super.onCreate.
        titleText.setText("余额提现");
        if (money > 0) {
            balance = money;
        }

        // Loads the screen's data once; every later step reads the fields this fills.
        loadCashInfo(true);
    }

    /**
     * Starts the screen with the balance under the same "moneyKey" extra that onCreate reads.
     */
    public static void launch(Context context, double money) {
        Intent intent = new Intent(context, CashGetActivity.class);
        intent.putExtra("moneyKey", money);
        context.startActivity(intent);
    }

    private void shareLogin(String name) {
        Platform platform = ShareSDK.getPlatform(name);
        // Removes any account ShareSDK holds for the platform before starting the helper, so each
        // tap on the account row asks for authorization again.
        if (platform != null) {
            platform.removeAccount(true);
        }

        ShareLoginHelper helper = new ShareLoginHelper();
        helper.setPlatformName(name);

        helper.setListener(new ShareLoginListener() {
            @Override
            public boolean onSuccess(String data, HashMap<String, Object> res) {
                Platform pl = ShareSDK.getPlatform(name);
                if (pl != null) {
                    String nickName = pl.getDb().getUserName();
                    // The platform user id becomes openId, which is sent with the withdrawal and
                    // checked before submitting.
                    openId = pl.getDb().getUserId();
                    String icon = pl.getDb().getUserIcon();

                    LogUtil.logError("CashGetActivity", "--mOpenID--" + openId + "--userIcon--" + icon + "--userName--" + nickName);
                    // showUserInfo and showAuthFailed post their view updates with runOnUiThread,
                    // so they work whichever thread the listener calls from.
                    showUserInfo(nickName, icon);
                }
                return false;
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError() {
                showAuthFailed();
            }
        });
        helper.start(context);
    }

    private void bindNameWatcher() {
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text counts, including spaces only, though the value sent is
                // trimmed later.
                if (!TextUtils.isEmpty(s.toString())) {
                    hasName = true;
                    // Each edit asks the handler to recompute the submit button from hasName and
                    // amountSelected.
                    handler.sendEmptyMessage(1);

                } else {
                    hasName = false;
                    handler.sendEmptyMessage(1);

                }
            }
        });
    }

    private void showUserInfo(final String name, final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().loadImageWithPlaceholder(MyApplication.getInstance(),
                        accountImage,
                        url,
                        R.mipmap.ic_discover_user_avatar);

                accountNameText.setText(name);
                accountNameText.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.text_black));
            }
        });
    }

    private void showViolation(final CashGetResult.CashGet data) {

        // Shows the refusal reason with two buttons; only the confirm callback does anything.
        new ConfirmDialog(context,
                "违规提示",
                data.getWithdrawStr(),
                "知道了",
                "联系小周",
                new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void okClick(int confirmType) {

                        Intent intent = new Intent();
                        // The intent has only the server-given URI from getAndroid(); if nothing
                        // can open it, the exception from startActivity is swallowed and the
                        // dialog simply closes.
                        intent.setData(Uri.parse(data.getAndroid()));

                        try {
                            context.startActivity(intent);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void cancelClick() {
                    }

                    @Override
                    public void dissmissClick() {
                    }
                }
        ).show();
    }

    private void showAuthFailed() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty url leaves the placeholder avatar, and the red text invites the user to
                // tap the row and authorize again.
                ImageLoader.getInstance().loadImageWithPlaceholder(MyApplication.getInstance(),
                        accountImage,
                        "",
                        R.mipmap.ic_discover_user_avatar);

                accountNameText.setText("授权失败,点击重新设置");
                accountNameText.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.red));
            }
        });
    }

    private void submitWithdraw() {

        final String tel;

        // userInfo is only set at the end of a successful loadCashInfo; until then a tap on submit
        // does nothing.
        if (this.userInfo != null) {
            int times = this.userInfo.getCheckOutTimes();
            tel = this.userInfo.getTel();

            // Zero checkouts means first-time verification: without a phone, the user goes to the
            // bind-phone screen, and with one, a code is sent first. Both paths hand over the same
            // withdrawal fields and leave this screen.
            if (times == 0) {
                String peoplesTag = (String) peoplesNotifyText.getTag();
                // Same tag mapping as requestData: "2" gives "0" and anything else gives "1".
                final String postCashType = "2".equals(peoplesTag) ? "0" : "1";

                final String name = nameInput.getText().toString().trim();
                if (TextUtils.isEmpty(tel)) {
                    VoiceBindPhoneActivity.launch(
                            context,
                            openId,
                            moneyType,
                            postCashType,
                            itemType,
                            String.valueOf(selectedMoney),
                            name
                    );
                    onBackPressed();

                } else {
                    //发送验证码
                    ApiClient.getInstance(context)
                            .sendVerifyCode(
                                    UserManager.getInstance(context).getUid(),
                                    tel
                            )
                            .compose(RxSchedulers.<HttpResult>applySchedulers())
                            .compose(this.<HttpResult>bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribe(new ResultObserver<HttpResult>() {
                                @Override
                                protected void onSuccess(HttpResult result) {
                                    // The server's desc is shown whether or not the send
                                    // succeeded; only an ok result moves on to the verify screen.
                                    ToastUtils.showToast(result == null ?
                                            "请求失败" :
                                            result.getDesc()
                                    );

                                    if (result != null && result.isOk()) {
                                        VoiceVerifyActivity.start(
                                                context,
                                                false,
                                                tel,
                                                openId,
                                                moneyType,
                                                postCashType,
                                                itemType,
                                                String.valueOf(selectedMoney),
                                                name
                                        );
                                        onBackPressed();
                                    }
                                }

                                @Override
                                protected void onFailed(Throwable e) {
                                    ToastUtils.showToast(e.getMessage());
                                }
                            });
                }

            } else {
                // A user who has already checked out skips verification and posts at once.
                requestData(true);
            }
        }

    }

    private void bindMoneyList(final List<CashGetAdapterBean> list) {

        // The first entry's itemtype is taken even when its amount is unaffordable, so itemType is
        // never left unset after a non-empty list.
        String firstMoney = list.get(0).getMoney();
        itemType = list.get(0).getItemtype();
        double value = NumberParser.parseDouble(firstMoney);

        // If the balance covers the first amount, it is preselected and the button is refreshed.
        // Otherwise the toggle goes to the grey state 3, since the list holds no smaller option to
        // pick.
        if (balance >= value) {
            // 默认选中第一个
            list.get(0).setSelect(true);
            selectedMoney = value;
            amountSelected = true;
            handler.sendEmptyMessage(1);

        } else {
            //如果第一个就不够钱，那所有都不用点击了。将余额不足显示出来。
            updateWithdrawButton(3);
        }

        // The adapter and its click listener are made only on the first call; later calls just
        // redraw.
        if (moneyAdapter == null) {
            moneyAdapter = new CashGetAdapter(list, balance);
            moneyAdapter.setOnCashItemClickListener(new CashGetAdapter.OnCashItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // calculateTotal also stores this entry's money and itemtype as the current
                    // choice, before the balance check.
                    Double total = calculateTotal(list.get(position));
                    //这是急速提现的费用
                    Double trackFee = NumberParser.parseDouble(fastTrackMoney);

                    // Example with amount 10, poundage 1 and fee 2, so total 11: a balance of 12
                    // selects it with fast-track greyed, since 12 < 13. A balance of 13 selects it
                    // with fast-track offered, and a balance of 10 does not select it.
                    if (balance >= total) {
                        amountSelected = true;
                        if (balance < total + trackFee) {
                            fastTrack = false;
                            updateWithdrawButton(3);
                            handler.sendEmptyMessage(1);
                        } else {
                            updateWithdrawButton(2);
                            fastTrack = true;
                            handler.sendEmptyMessage(1);
                        }
                    } else {
                        amountSelected = false;
                        updateWithdrawButton(3);
                        handler.sendEmptyMessage(1);
                    }
                    // Exactly one entry ends up marked selected, even when the clicked one is
                    // unaffordable.
                    for (int i = 0; i < list.size(); i++) {
                        if (i == position) {
                            list.get(i).setSelect(true);
                        } else {
                            list.get(i).setSelect(false);
                        }
                    }
                    moneyAdapter.notifyDataSetChanged();
                }
            });
            amountRecyclerView.setAdapter(moneyAdapter);

        } else {
            moneyAdapter.notifyDataSetChanged();
        }
    }


    //切换急速提现按钮的状态
    private void updateWithdrawButton(int type) {
        switch (type) {
            case 1:
                peoplesNotifyText.setText(fastTrackOnClick);
                peoplesNotifyText.setTag("1");
                peoplesNotifyText.setBackgroundResource(R.drawable.shape_orange_orange_28);
                peoplesNotifyText.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.white));
                break;
            case 2:
                peoplesNotifyText.setBackgroundResource(R.drawable.shape_orange_white_28);
                peoplesNotifyText.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.orange));
                peoplesNotifyText.setTag("2");
                peoplesNotifyText.setText(fastTrackPosition);
                break;
            case 3:
                peoplesNotifyText.setBackgroundResource(R.drawable.shape_gray_gray_28);
                peoplesNotifyText.setTag("2");
                peoplesNotifyText.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.red));
                break;
        }
    }

    protected void showApplySuccess(String msg) {

        // A ViewStub can be inflated only once; any exception here, such as on a second success,
        // is printed, and the form below is still hidden.
        try {
            ViewStub stub = (ViewStub) findViewById(R.id.viewStub_apply_commit);
            View view = stub.inflate();
            TextView mTvBack = (TextView) view.findViewById(R.id.tv_back_to_wallet);
            mTvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            FrameLayout mFlReadNews = (FrameLayout) view.findViewById(R.id.fl_go_read_news);
            TextView mTvTips = (TextView) view.findViewById(R.id.tv_tips);
            mTvTips.setText(TextUtils.isEmpty(msg) ?
                    context.getResources().getString(R.string.cash_get_tips) : msg);
            mFlReadNews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.startActivity(context, "home");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        cashGetLayout.setVisibility(View.GONE);
    }

    private void loadCashInfo(boolean showProgress) {

        String Url = "https://a.newsapp.example//?m=mobile&c=usermoney&a=getmoneyInfo&uid=" + UserManager.getInstance(context).getUid() + "&type=" + moneyType;

        // Only a body that parses and carries code 1111 updates the screen. A parse error or any
        // other code leaves it unchanged with no toast, while a network failure shows one.
        httpHelp.get(Url, showProgress, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String responseString) {
                LogUtil.logError("CashGetActivity", "--requestDateDetail--" + responseString);

                CashGetDetail cashGetDetail = null;
                try {
                    cashGetDetail = gson.fromJson(responseString, CashGetDetail.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    LogUtil.logError("CashGetActivity", "e.printStackTrace(): " + e.getMessage());
                }

                if (cashGetDetail != null && cashGetDetail.getCode() == 1111) {
                    CashGetDetail.DataBean dataBean = cashGetDetail.getData();
                    if (dataBean == null) {
                        return;
                    }
                    String html = dataBean.getIntroStr();
                    final List<CashGetAdapterBean> list = dataBean.getMoneyArr();
                    Spanned spanned;
                    // From Android N on, the flagged fromHtml overload is used with legacy mode;
                    // older versions use the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
                    } else {
                        spanned = Html.fromHtml(cashGetDetail.getData().getIntroStr());
                    }
                    // These show the server's text as given; the numeric balance used in checks
                    // still comes from the intent.
                    moneyRemainText.setText(dataBean.getUserMoeny());
                    peoplesText.setText(dataBean.getQueues());

                    CashGetDetail.FasttrackInfoBean fasttrackInfo = dataBean.getFasttrackInfo();
                    if (fasttrackInfo != null) {
                        fastTrackMoney = fasttrackInfo.getMoney();
                        double temp = NumberParser.parseDouble(fastTrackMoney);

                        // A fee that parses to 0 hides both fast-track rows; any other value shows
                        // them.
                        if (temp == 0) {
                            fastCashLayout.setVisibility(View.GONE);
                            fastCashLineLayout.setVisibility(View.GONE);
                        } else {
                            fastCashLayout.setVisibility(View.VISIBLE);
                            fastCashLineLayout.setVisibility(View.VISIBLE);
                        }
                        fastTrackOnClick = fasttrackInfo.getOnclick();
                        fastTrackPosition = fasttrackInfo.getPosition();

                        // The toggle starts by showing the position text, with no tag set.
                        peoplesNotifyText.setText(fastTrackPosition);
                    }

                    noticeText.setText(spanned);
                    // bindMoneyList reads the first entry, so it is only called for a non-empty
                    // list.
                    if (list != null && list.size() > 0) {
                        bindMoneyList(cashGetDetail.getData().getMoneyArr());
                    }
                    if (!TextUtils.isEmpty(dataBean.getDescriptionUrl())) {
                        cashRuleText.setVisibility(View.VISIBLE);
                        ruleUrl = dataBean.getDescriptionUrl();
                    } else {
                        cashRuleText.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(dataBean.getFirsTCheckTooltips())) {
                        cashTipsText.setVisibility(View.VISIBLE);
                        cashTipsText.setText(dataBean.getFirsTCheckTooltips());
                    } else {
                        cashTipsText.setVisibility(View.GONE);
                    }

                    // Stored last; submitWithdraw checks it for the checkout count and phone.
                    userInfo = dataBean.getUserInfo();
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtils.showToast("请求失败");
            }
        });
    }

    /**
     * Returns money plus poundage, each 0 when empty, so "10" and "1" give 11. It also records the
     * entry's money as selectedMoney and its itemtype, so clicking an entry makes it the current
     * choice even if the balance turns out short.
     */
    private Double calculateTotal(CashGetAdapterBean bean) {
        double money = 0d;
        double fee = 0d;
        if (bean != null) {
            String p = bean.getPoundage();
            String m = bean.getMoney();

            if (!TextUtils.isEmpty(m)) {
                money = Double.parseDouble(m);
            }
            if (!TextUtils.isEmpty(p)) {
                fee = Double.parseDouble(p);
            }
            selectedMoney = money;
            itemType = bean.getItemtype();
        }
        return money + fee;
    }

}
