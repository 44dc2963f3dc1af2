package cn.telvato.sknews.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ResultCallback;
import cn.telvato.sknews.ShareDialog;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.WebJsBridge;
import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.ui.widget.ObservableWebView;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.LoginUtil;
import cn.telvato.sknews.util.ToastUtil;

import com.google.gson.JsonSyntaxException;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.net.URISyntaxException;
import java.util.Map;

public class WebHouseMoreActivity extends BaseFragmentActivity implements View.OnClickListener {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title_black)
    TextView mTitleBlack;
    @BindView(R.id.house_share)
    ImageView houseShare;
    @BindView(R.id.top_bar)
    ConstraintLayout topBar;
    @BindView(R.id.webview)
    ObservableWebView mWebView;

    /**
     * Filled from the intent extras in readIntentExtras; title is later overwritten by each
     * finished page's title and is then used by the share dialog.
     */
    String url;
    String houseId;
    String title;
    String tel;
    String TAG = "WebHouseMoreActivity";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_house_more;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void requestData(boolean showProgress) {

    }

    @Override
    protected void setData() {

    }

    /**
     * Handles the result of a collect request: the response JSON is parsed into HttpResult, and a
     * malformed body only prints a stack trace instead of failing the click.
     */
    ResultCallback collectHelper = new ResultCallback(this){
        @Override
        public void onResult(String json) {
            try {
                HttpResult httpResult = gson.fromJson(json, HttpResult.class);

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Extras must be read before setupWebView, which loads and installs its clients only when
        // url is non-empty and later uses url's host as the allowed host.
        readIntentExtras();
        setupWebView();
    }

    private void setupWebView() {
        back.setOnClickListener(this);
        houseShare.setOnClickListener(this);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSavePassword(false);
        // 设置是否加载插件
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // JavaScript must be on for page scripts to reach the HTMLOUT bridge added below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);

        String ua = webSettings.getUserAgentString();
        // Appends a fixed marker to the stock user agent with no separator, so served pages can
        // tell requests from this app apart.
        webSettings.setUserAgentString(ua + "wkcqtimes"); // 设置客户端标识

        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);  //启用 DOM storage

        webSettings.setGeolocationEnabled(true);  //启用地理位置

        webSettings.setDatabaseEnabled(true);  //启用数据库
        // Exposes WebJsBridge to page scripts under the name HTMLOUT; the bridge receives this
        // activity and the WebView.
        mWebView.addJavascriptInterface(new WebJsBridge(this, mWebView), "HTMLOUT");

        // Location permission state is kept in an app-private database directory.
        String dbPath = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationDatabasePath(dbPath); //置位置服务数据库路径

        // Both clients are installed only when a url exists; without one the WebView keeps its
        // defaults and nothing is loaded.
        if(!TextUtils.isEmpty(url)){
            mWebView.loadUrl(url);
            mWebView.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                    new AlertDialog.Builder(WebHouseMoreActivity.this)
                            .setMessage(origin + " 请求获取您的位置信息")
                            .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    callback.invoke(origin, true, false); //是否有权限，是否保存状态
                                }
                            })
                            .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    callback.invoke(origin, false, false);
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    callback.invoke(origin, false, false);
                                }
                            })
                            .show();
                }
            });

            mWebView.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The loaded page's title replaces the title field, so sharing uses the latest
                    // page's title; an empty title leaves the bar text unchanged.
                    title = view.getTitle();
                    if(!TextUtils.isEmpty(title)){
                        mTitleBlack.setText(title);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (TextUtils.isEmpty(url))
                        return false;
                    //处理intent协议
                    try {
                        if(url.startsWith("intent://")){
                            try {
                                // Parses the intent URI, marks it BROWSABLE and clears the
                                // component and selector, so the page cannot target a specific
                                // component and only activities whose filters match can receive
                                // it.
                                Intent intentIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                                intentIntent.addCategory("android.intent.category.BROWSABLE");
                                intentIntent.setComponent(null);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                    intentIntent.setSelector(null);
                                }
                                if(getPackageManager().queryIntentActivities(intentIntent, 0).size() > 0){
                                    startActivity(intentIntent);
                                }
                                return true;
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }
                        }

                        // The prefix test also lets https through. Any other link, such as tel: or
                        // mailto:, is sent to whichever app handles ACTION_VIEW for it, with a
                        // toast if none is installed.
                        if (!url.startsWith("http")) {
                            LogUtil.logError("dev", "处理自定义scheme-->" + url);
                            try {
                                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(context, "您所打开的第三方App未安装！", Toast.LENGTH_SHORT).show();
                            }
                            return true;
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    // A link whose query contains c=house&a=index&id= is opened natively instead
                    // of in this page.
                    if(url.contains("c=house&a=index&id=")){
                        openHouseDetail(url);
                        return true;
                    }

                    // allowedHost comes from the activity's url field, not from the parameter that
                    // shadows it. For example, with a page loaded from a.example.com, a link to
                    // b.example.com opens in an external viewer, while a link to A.EXAMPLE.COM
                    // matches case-insensitively and stays here. A link with no host is never
                    // redirected.
                    String host = Uri.parse(url).getHost();
                    String allowedHost = Uri.parse(WebHouseMoreActivity.this.url).getHost();
                    if (host != null && !host.equalsIgnoreCase(allowedHost)) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }

                    // 如果没有使用上面的协议, 使用默认方式处理(http, https, ftp等协议)
                    return false;
                }
            });
        }

    }

    /**
     * Opens WebHouseActivity with the link's id query parameter as hid (null if the parameter is
     * absent) and the full link as url. It then finishes this activity so that back does not
     * return here; any failure shows a toast instead.
     */
    private void openHouseDetail(String url){
        LogUtil.logInfoChunked(TAG, "更多楼盘地址 "+url);
        try {
            Uri uri = Uri.parse(url);
            String hid = uri.getQueryParameter("id");
            Intent intent = new Intent(context, WebHouseActivity.class);
            intent.putExtra("hid", hid);
            intent.putExtra("url", url);
            context.startActivity(intent);
            finish();
        } catch (Exception e){
            e.printStackTrace();
            ToastUtil.showToast("出错啦!");
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        houseId = intent.getStringExtra("hid");
        url = intent.getStringExtra("url");
        url = url + "&inside=1";
        title = intent.getStringExtra("title");
        tel = intent.getStringExtra("tel");
        // isCollect must be a numeric string; a missing or non-numeric extra throws
        // NumberFormatException here, and onCreate fails.
        Integer.parseInt(intent.getStringExtra("isCollect"));

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.collect_box:
                // When the user is not logged in, the login dialog is shown and the collect runs
                // only after a successful login; the dialog's lifetime is tied to this activity's
                // DESTROY event. Logged-in users collect immediately.
                if (!UserManager.isLogin(this)) { //判断用户是否登录
                    LoginUtil loginUtil = LoginUtil.getInstance();
                    loginUtil.init(context, false);
                    loginUtil.setLoginResultListener(new LoginUtil.LoginResultListener() {
                        @Override
                        public void onLoginResult(boolean loginSuccess) {
                            if (loginSuccess) {
                                collectHelper.collect(houseId);
                            }
                        }
                    });
                    loginUtil.showLoginDialog(getSupportFragmentManager(), bindUntilEvent(ActivityEvent.DESTROY));
                    return;
                }
                collectHelper.collect(houseId);
                break;
            case R.id.back:
                // Back goes through the WebView history first and closes the activity only when
                // there is no page to return to.
                if(mWebView.canGoBack()) mWebView.goBack();
                else finish();
                break;
            case R.id.house_share:
                showShareDialog();
                break;
            case R.id.tel_box:
                // A missing or empty tel does nothing; otherwise the dialer opens with the number
                // filled in, without placing the call.
                if(tel == null || "".equals(tel)) return;
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:"+tel);
                phoneIntent.setData(data);
                startActivity(phoneIntent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed only when the WebView can go back; otherwise the
        // default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showShareDialog(){
        LogUtil.logError(TAG, "点击了分享按钮");
        // url is required because it is the shared link; the house id is sent along with it.
        if(TextUtils.isEmpty(url)) return;

        ShareDialog dialog = ShareDialog.newInstance(url, houseId);
        // Falls back to a placeholder title when the page gave none; the subtitle takes the raw
        // title, which may be empty.
        dialog.setTitle(TextUtils.isEmpty(title) ? "标题":title);
        dialog.setSubtitle(title);
        dialog.setShareType("house");
        dialog.addCopyItem(true);
        dialog.addReportItem(true, "4");
        // Every callback here is empty, so share results and item clicks are not acted on by this
        // screen.
        dialog.setListener(new ShareDialog.ShareListener() {
            @Override
            public void onShareResult(int result, String msg) {

            }

            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position, ShareDialog shareDialog) {

            }

            @Override
            public void onUpdateData(String action, Map<String, String> params) {

            }
        });
        dialog.show(getSupportFragmentManager());
    }

}
