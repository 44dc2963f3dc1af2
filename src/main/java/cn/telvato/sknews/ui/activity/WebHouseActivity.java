/*
 * Shows one property listing as a web page inside an ObservableWebView, with a two-tone top bar
 * that crossfades as the page scrolls. onCreate reads the house id from the Intent and builds
 * houseUrl, which setData then loads; in parallel a form POST fetches the detail fields (phone,
 * collect state, live-room info, footer switch) into shared fields used later by click handlers.
 * Links are routed in shouldOverrideUrlLoading: other hosts go to an outside app and matching
 * house paths open native screens. Collecting and paying first pass through a login dialog when
 * the user is not logged in, then continue from its callback.
 */
package cn.telvato.sknews.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ResultCallback;
import cn.telvato.sknews.ShareDialogFragment;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.WebJsBridge;
import cn.telvato.sknews.ui.bean.HouseDetailResult;
import cn.telvato.sknews.ui.bean.HouseUnifiedOrderResult;
import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.ui.widget.AutoTextView;
import cn.telvato.sknews.ui.widget.ObservableWebView;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.LoginUtil;
import cn.telvato.sknews.util.StatusBarUtil;
import cn.telvato.sknews.util.ToastUtils;
import cn.telvato.wkassistant.utils.LogUtils;

import com.google.gson.JsonSyntaxException;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 楼盘页面
 */
public class WebHouseActivity extends BaseFragmentActivity implements View.OnClickListener {

    @BindView(R.id.webview)
    ObservableWebView mWebView;
    /**
     * Built in loadHouseDetail from houseId; serves as the page to load, the link handed to the
     * share dialog, and the reference host in isHouseHost.
     */
    String houseUrl;
    @BindView(R.id.top_bar)
    ConstraintLayout mTopBar;
    @BindView(R.id.top_bar_white)
    ConstraintLayout mTopBarWhite;
    @BindView(R.id.title_black)
    TextView mTitleBlack;
    @BindView(R.id.back_white)
    ImageView mBackWhite;
    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.top_bar_box)
    ConstraintLayout mTopBarBox;
    private String logTag = "";
    @BindView(R.id.house_share)
    ImageView houseShare;
    @BindView(R.id.house_share_white)
    ImageView houseShareWhite;
    @BindView(R.id.weixin_pay)
    Button mWeiXinPay;
    @BindView(R.id.go_service)
    Button mGoService;
    @BindView(R.id.include_footer)
    ConstraintLayout mInclude_footer;
    @BindView(R.id.tel)
    AutoTextView mTel;
    String houseId;
    /**
     * telephone, fullscreenFlag, liveId and liveTitle stay null until the detail request succeeds,
     * so handlers that read them before then get null.
     */
    String telephone;
    private String shareTitle;
    private String fullscreenFlag;
    private String liveId;
    private String liveTitle;
    /**
     * 0 until the detail response supplies getIsCollect; set to 1 after a collect and 2 after a
     * cancel, then passed as text to WebHouseMoreActivity.
     */
    private int collectStatus = 0;
    /**
     * Filled from the loaded page's title in onPageFinished; showShareDialog falls back to an
     * empty title while it is still null.
     */
    String pageTitle;
    /**
     * 返回时是否跳转到首页
     */
    private boolean startFromMain = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_house;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void requestData(boolean firstRequest) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: views must be bound before any of them is touched, and loadHouseDetail
        // must run before setData because it is what builds houseUrl.
        super.onCreate(savedInstanceState);

        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);

        ButterKnife.bind(this);

        loadHouseDetail();

        initTopBarPadding();

        setData();

        setupScrollListeners();
    }

    /**
     * 设置滚动监听事件
     */
    private void setupScrollListeners() {
        mWebView.setOnScrollStateCallBack(new ObservableWebView.OnScrollStateCallBack() {
            @Override
            public void onStateChange(int newState) {
            }
        });

        mWebView.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
            @Override
            public void onPageEnd(int l, int t, int oldl, int oldt) {
                LogUtils.log(logTag, "");
            }

            @Override
            public void onPageTop(int l, int t, int oldl, int oldt) {
                LogUtils.log(logTag, "");
                // The dark bar is hidden at the very top; onScroll makes it visible again once the
                // offset is positive.
                mTopBar.setVisibility(View.GONE);
            }

            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                //        开始的距离                   结束的距离         开始和结束的差值  滚动的距离
                //           /                       /                /                /  ====》当前百分百
                //          0                       270             270                y

                float offset;
                // If dpToPx yields 540 px here, a scroll of t = 135 gives offset 0.25, so the dark
                // bar shows at 25% alpha and the white bar at 75%; from t = 540 on, the dark bar
                // is fully opaque.
                int maxHeight = CommonUtil.dpToPx(context, 270.0f);

                // At or above the top, only the white bar is visible; past maxHeight, only the
                // dark bar is visible.
                if (t <= 0) {
                    mTopBar.setAlpha(0.0f);
                    mTopBarWhite.setAlpha(1.0f);
                } else if (t > 0 && t <= maxHeight) {
                    offset = ((float) t / maxHeight) * 1.0f;

                    mTopBar.setVisibility(View.VISIBLE);
                    mTopBar.setAlpha(offset);

                    mTopBarWhite.setAlpha(1.0f - offset);
                } else {
                    mTopBar.setAlpha(1.0f);
                    mTopBarWhite.setAlpha(0.0f);
                }
            }
        });
    }

    /**
     * 显示分享dialog
     */
    private void showShareDialog() {

        // Without a page URL there is nothing to share, so no dialog opens.
        if (TextUtils.isEmpty(houseUrl)) {
            return;
        }

        ShareDialogFragment shareDialogFragment = ShareDialogFragment.newInstance(houseUrl, houseId);
        // shareTitle is passed through unchanged as the subtitle, null included.
        shareDialogFragment.setTitle(TextUtils.isEmpty(pageTitle) ? "" : pageTitle);
        String subTitle = shareTitle;

        shareDialogFragment.setSubtitle(subTitle);
        shareDialogFragment.setShareType("house");
        shareDialogFragment.addCopyItem(true);
        shareDialogFragment.addReportItem(true, "4");
        shareDialogFragment.show(getSupportFragmentManager());
    }

    @Override
    public void onClick(View view) {
        // Receives clicks from the four top-bar icons registered in initTopBarPadding, plus any
        // other view whose listener is this activity.
        switch (view.getId()) {
            case R.id.back:
            case R.id.back_white:
                // When opened with the return-to-home flag, back goes to NewMainActivity instead
                // of web history; otherwise web history is walked back first and the activity
                // closes when it is empty.
                if (startFromMain) {
                    startActivity(new Intent(context, NewMainActivity.class));
                    finish();
                } else {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        finish();
                    }
                }
                break;

            //分享
            case R.id.house_share:
            case R.id.house_share_white:
                showShareDialog();
                break;

            //拨打热线
            case R.id.tel_box:
                // Does nothing until the detail response has filled in a non-empty telephone.
                if (telephone != null && !"".equals(telephone)) {
                    dialPhone(telephone);
                }
                break;

            //收藏
            case R.id.collect_box:
                // When logged out, LoginUtil's shared instance gets a new listener that collects
                // only on successful login; the dialog is tied to this activity's DESTROY event.
                if (!UserManager.isLogin(this)) {
                    LoginUtil loginUtil = LoginUtil.getInstance();
                    loginUtil.init(context, false);
                    loginUtil.setLoginResultListener(new LoginUtil.LoginResultListener() {
                        @Override
                        public void onLoginResult(boolean isLoginSuccess) {
                            if (isLoginSuccess) {
                                collectHelper.collect(houseId);
                            }
                        }
                    });
                    loginUtil.showLoginDialog(getSupportFragmentManager(), bindUntilEvent(ActivityEvent.DESTROY));
                } else {
                    collectHelper.collect(houseId);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key only walks web history; unlike the top-bar icons it ignores
        // startFromMain and falls to default handling when history is empty.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 200:
                // A denial of the first permission for request code 200 shows a toast; a grant, or
                // an empty result, shows nothing.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "未开启定位权限，请手动到设置去开去权限", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    @OnClick({R.id.go_service, R.id.weixin_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.weixin_pay:

                // Same login gate as collecting: pay proceeds immediately when logged in, or only
                // after a successful login.
                if (!UserManager.isLogin(this)) {
                    LoginUtil loginUtil = LoginUtil.getInstance();
                    loginUtil.init(context, false);
                    loginUtil.setLoginResultListener(new LoginUtil.LoginResultListener() {
                        @Override
                        public void onLoginResult(boolean isLoginSuccess) {
                            if (isLoginSuccess) {
                                requestWechatPay();
                            }
                        }
                    });
                    loginUtil.showLoginDialog(getSupportFragmentManager(), bindUntilEvent(ActivityEvent.DESTROY));
                } else {
                    requestWechatPay();
                }

                break;
            case R.id.go_service:
                // Unlike the tel_box case, this passes telephone without a null or empty check.
                dialPhone(telephone);
                break;
        }
    }

    /**
     * Posts uid and hid to create an order, then hands the returned prepay id, nonce, timestamp
     * and sign to the WeChat SDK as a PayReq.
     */
    private void requestWechatPay() {
        //微信支付
        Map<String, String> map = new HashMap<>();
        map.put("uid", UserManager.getUserInfo(context).getUid());
        map.put("hid", houseId);

        httpHelp.postForm("https://a.house.example//app/index.php/mobile/Wechat_Pay/unifiedOrder", map, false, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                HouseUnifiedOrderResult unifiedOrderResult = null;
                try {
                    // Malformed JSON leaves the result null, which matches neither code branch, so
                    // the user sees nothing.
                    unifiedOrderResult = gson.fromJson(response, HouseUnifiedOrderResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Only code "1111" starts payment, and "2222" shows the server's message; any
                // other code and onFailure are silent.
                if (unifiedOrderResult != null && unifiedOrderResult.getCode().equals("1111")) {
                    //微信支付
                    IWXAPI api = WXAPIFactory.createWXAPI(WebHouseActivity.this, null);
                    api.registerApp("");

                    PayReq req = new PayReq();
                    req.appId = "";
                    req.partnerId = "";
                    req.packageValue = "Sign=WXPay";
                    req.prepayId = unifiedOrderResult.getPrepay_id();
                    req.nonceStr = unifiedOrderResult.getNonceStr();
                    req.timeStamp = unifiedOrderResult.getTimestamp();
                    req.sign = unifiedOrderResult.getSign();

                    api.sendReq(req);

                } else if (unifiedOrderResult != null && "2222".equals(unifiedOrderResult.getCode())) {
                    ToastUtils.showToast(unifiedOrderResult.getMsg());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {

            }
        });
    }

    @Override
    protected void setData() {
        // Enables JavaScript, DOM storage and geolocation, with the geolocation database kept in
        // an app-private directory, while file access stays off.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        webSettings.setAllowFileAccess(false);
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "");
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕大小
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);//设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDomStorageEnabled(true);//设置本地存储
        //添加JS调用接口
        mWebView.addJavascriptInterface(new WebJsBridge(this, mWebView), "HTMLOUT");


        // houseUrl is built by concatenation in loadHouseDetail, so this guard only stops loading
        // if that step did not run first.
        if (TextUtils.isEmpty(houseUrl)) {
            return;
        }

        LogUtil.logError(logTag, "" + houseUrl);
        mWebView.loadUrl(houseUrl);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Kept in pageTitle so the share dialog can use it as its title; an empty title
                // leaves the header text unchanged.
                pageTitle = view.getTitle();
                if (!TextUtils.isEmpty(pageTitle))
                    mTitleBlack.setText(pageTitle);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false lets the WebView load the URL itself; returning true means this
                // code handled it.
                if (TextUtils.isEmpty(url)) {
                    return false;
                }

                // Any host other than houseUrl's, or a URL with no host, goes to an outside app
                // and is not loaded here.
                if (!isHouseHost(url)) {
                    openExternalUrl(url);
                    return true;
                }

                // 楼盘id 进行跳转
                if (url.contains("c=house&a=index&id=")) {
                    // Matches are substring tests on the query text; a house index link replaces
                    // this screen, and the moredetail, houseTypeDetail and map links share one
                    // native page.
                    openHouseUrl(url);
                    return true;

                    // 更多详情信息
                } else if (url.contains("c=house&a=moredetail&id=")) {
                    openMoreDetailPage(url);
                    return true;

                    //进入直播间
                } else if (url.contains("?m=home&c=live&a=index&id=")) {
                    // Opens the native live room using liveId and liveTitle from the detail
                    // response, not values from the URL.
                    openLiveRoom(url);
                    return true;

                    //户型详情
                } else if (url.contains("c=house&a=houseTypeDetail&id=")) {
                    openMoreDetailPage(url);
                    return true;

                    //打开地图
                } else if (url.contains("?m=home&c=house&a=map&id=")) {
                    openMoreDetailPage(url);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Compares hosts ignoring case, so a link whose host differs from houseUrl's only in letter
     * case still counts as the same site.
     */
    private boolean isHouseHost(String url) {
        String host = Uri.parse(url).getHost();
        String houseHost = Uri.parse(houseUrl).getHost();
        return host != null && host.equalsIgnoreCase(houseHost);
    }

    /**
     * If no app can handle the URL, the exception is logged and nothing else happens.
     */
    private void openExternalUrl(String url) {
        try {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(viewIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number prefilled and does not place the call.
     */
    private void dialPhone(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("" + phoneNumber);
        intent.setData(data);
        startActivity(intent);
    }

    private void openLiveRoom(String url) {
        // Before the detail response arrives fullscreenFlag is null, and the live link is then
        // ignored.
        if (fullscreenFlag == null) {
            return;
        }
        // Only "1" selects LiveViewActivity; "0" and every other value open
        // LiveViewLandscpaeActivity.
        switch (fullscreenFlag) {
            case "0":
                intent = new Intent(context, LiveViewLandscpaeActivity.class);
                break;

            case "1":
                intent = new Intent(context, LiveViewActivity.class);
                break;

            default:
                intent = new Intent(context, LiveViewLandscpaeActivity.class);
                break;
        }
        // Stored in the inherited intent field, not a local variable.
        intent.putExtra("new_id", liveId);
        intent.putExtra("new_title", liveTitle);
        context.startActivity(intent);
    }

    /**
     * 收藏
     */
    ResultCallback collectHelper = new ResultCallback(this) {
        // Handles the collect response: a parse failure or a non-ok result shows a toast, and
        // otherwise the returned date value sets collectStatus.
        @Override
        public void onSuccess(String response) {
            HttpResult httpResult = null;
            try {
                httpResult = gson.fromJson(response, HttpResult.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            if (httpResult == null || !httpResult.isOk()) {
                ToastUtils.showToast("");
            } else {
                //收藏成功返回1  取消收藏返回0
                if (TextUtils.isEmpty(httpResult.getDate()) || httpResult.getDate() == null) {
                    return;
                } else if ("0".equals(httpResult.getDate())) {
                    //取消
                    collectStatus = 2;
                    ToastUtils.showToast("");
                } else if ("1".equals(httpResult.getDate())) {
                    //收藏
                    collectStatus = 1;
                    ToastUtils.showToast("");
                }
            }
        }
    };

    /**
     * Runs synchronously up to the POST; the fields it fills arrive later in the callback, after
     * setData has already started loading the page.
     */
    private void loadHouseDetail() {
        //得到传值
        Intent i = getIntent();
        houseId = i.getStringExtra("hid");
        startFromMain = i.getBooleanExtra("bundle_start_activity", false);

        // A missing hid extra still produces a non-empty URL, because concatenation turns null
        // into text.
        houseUrl = "https://a.house.example/index.php?m=home&c=house&a=index&id=" + houseId + "&inside=1";

        Map<String, String> map = new HashMap<>();
        map.put("uid", UserManager.getUserInfo(context).getUid());
        map.put("hid", houseId);

        httpHelp.postForm("https://a.house.example//?m=mobile&c=house&a=getHouseDetailData", map, false, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                HouseDetailResult houseDetailResult = null;
                try {
                    houseDetailResult = gson.fromJson(response, HouseDetailResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                // Only code "1111" applies the data; other codes, parse failures and onFailure
                // leave every field at its earlier value.
                if (houseDetailResult != null && houseDetailResult.getCode().equals("1111")) {
                    HouseDetailResult.houseData data = houseDetailResult.getHouseData();

                    collectStatus = data.getIsCollect();

                    telephone = data.getTel();

                    fullscreenFlag = data.getFullscreen();
                    liveId = data.getOnlineid();
                    liveTitle = data.getLiveTiele();

                    // The footer with the phone number shows for any payswitch value except "0",
                    // null included.
                    if (!"0".equals(data.getPayswitch())) {
                        //显示咨询电话和免费咨询
                        mInclude_footer.setVisibility(View.VISIBLE);
                        mTel.setText("" + telephone);
                    }
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {

            }
        });
    }


    /**
     * Because onCreate makes the status bar transparent, each bar is stretched by the status-bar
     * height and padded by the same amount so its content sits below the status bar.
     */
    private void initTopBarPadding() {
        houseShare.setOnClickListener(this);
        houseShareWhite.setOnClickListener(this);
        mBackWhite.setOnClickListener(this);
        mBack.setOnClickListener(this);

        int statusBarHeight = StatusBarUtil.getStatusBarHeight(context);

        int heightActionBar = getResources().getDimensionPixelSize(R.dimen.dp_40);

        // 顶栏高度 = 状态栏高度 + 标题栏高度
        ConstraintSet constraintSet = new ConstraintSet();
        // Example: a 72 px status bar and 80 px for dp_40 give both bars a height of 152 px, with
        // 72 px of top padding.
        constraintSet.clone(mTopBarBox);
        constraintSet.constrainHeight(mTopBar.getId(), statusBarHeight + heightActionBar);
        constraintSet.constrainHeight(mTopBarWhite.getId(), statusBarHeight + heightActionBar);
        constraintSet.applyTo(mTopBarBox);

        mTopBar.setPadding(0, statusBarHeight, 0, 0);
        mTopBarWhite.setPadding(0, statusBarHeight, 0, 0);
    }

    /**
     * 启动页面
     *
     * @param context
     * @param href           页面H5地址
     * @param startFromNotif 返回时是否跳转到首页
     */
    public static void start(Context context, String href, boolean startFromNotif) {
        // Only the href's id query parameter is forwarded as hid; the rest of the href is not
        // passed on.
        Intent i = new Intent(context, WebHouseActivity.class);

        Uri uri = Uri.parse(href);
        // If href has no id parameter, getQueryParameter returns null and the extra is stored as
        // null.
        i.putExtra("hid", uri.getQueryParameter("id"));

        i.putExtra("bundle_start_activity", startFromNotif);
        context.startActivity(i);
    }

    /**
     * 打开楼盘详情
     *
     * @param url
     */
    private void openHouseUrl(String url) {
        // Opens the linked house in a fresh WebHouseActivity and finishes this one, so back does
        // not return here; the new instance gets no startFromMain flag and so defaults to false.
        LogUtil.logInfoChunked(logTag, "更多楼盘地址 " + url);

        try {
            Uri uri = Uri.parse(url);
            String houseId = uri.getQueryParameter("id");

            Intent intent = new Intent(context, WebHouseActivity.class);
            intent.putExtra("hid", houseId);
            intent.putExtra("url", url);
            context.startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("");
            return;
        }
    }

    /**
     * 打开试点页面
     * 更多详细信息和户型详情目前都是打开的相同的页面
     *
     * @param url
     */
    private void openMoreDetailPage(String url) {

        // Forwards the id, the full URL, the current phone number and collectStatus as text; if
        // the detail response has not arrived, tel is null and isCollect is "0".
        LogUtil.logInfoChunked(logTag, "更多详情信息 " + url);

        try {
            Uri uri = Uri.parse(url);
            String houseId = uri.getQueryParameter("id");

            Intent intent = new Intent(context, WebHouseMoreActivity.class);
            intent.putExtra("hid", houseId);
            intent.putExtra("url", url);
            intent.putExtra("tel", telephone);
            intent.putExtra("isCollect", "" + collectStatus);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("");
            return;
        }
    }
}
