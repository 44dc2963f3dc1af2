/*
 * Shows a web page inside a fragment. It reads the start address and display options from its
 * arguments, builds a WebView with a JavaScript bridge, and routes each link click to one of four
 * places: phone dialing, a native news or event screen, another app, or back into the same
 * WebView. A UrlHistory stack follows in-app navigation so that share and back can work on the
 * current address. The page calls back through the "HTMLOUT" bridge to toggle the share button,
 * set the share title, build a comment bar, and ask for login, the wallet or phone binding; the
 * results of those screens come back through onActivityResult, which reloads or notifies the page.
 * initView must bind views and read arguments before setupWebView runs, because setupWebView
 * depends on url and on those views.
 */
package cn.telvato.sknews.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telvato.sknews.R;
import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.WebJsBridge;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.ResultObserver;
import cn.telvato.sknews.ShareDialogFragment;
import cn.telvato.sknews.ui.activity.BaseFragmentActivity;
import cn.telvato.sknews.ui.activity.BindPhoneActivity;
import cn.telvato.sknews.ui.activity.CommentListActivity;
import cn.telvato.sknews.ui.activity.MyWalletActivity;
import cn.telvato.sknews.ui.activity.NewMainActivity;
import cn.telvato.sknews.ui.activity.WebEventActivity;
import cn.telvato.sknews.ui.activity.WebNewsActivity;
import cn.telvato.sknews.ui.bean.EventCommentCount;
import cn.telvato.sknews.ui.bean.ShareAddPointResult;
import cn.telvato.sknews.ui.widget.CommentEditLinearLayout;
import cn.telvato.sknews.ui.listener.PermissionCallback;
import cn.telvato.sknews.util.LoginUtil;
import cn.telvato.sknews.util.StatusBarUtil;
import cn.telvato.sknews.util.UrlHistory;
import cn.telvato.sknews.util.ToastUtils;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.UrlRedirectUtil;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.LoadingHelper;
import cn.telvato.sknews.util.MediaUtils;

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * 功 能 ：通过加载url展示内容
 */
public class WebFragment2 extends BaseFragment implements View.OnClickListener{

    /**
     * Header title, filled by onReceivedTitle with either the page title or the title passed in
     * the arguments.
     */
    TextView titleView;

    /**
     * Fill-parent params shared by the fullscreen container and the video view placed inside it.
     */
    protected static final FrameLayout.LayoutParams DEFAULT_LAYOUT_PARAMS =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    /**
     * Start address from the arguments; loadPageUrl may overwrite it with its redirected form.
     */
    private String url; // 加载网址
    /**
     * Address actually handed to loadUrl; set by loadPageUrl and by link handling, and its host
     * decides whether the next clicked link is redirected.
     */
    private String currentUrl; //当前网址
    /**
     * Page title as received, or the fallback that share stores when it is empty.
     */
    private String shareTitle="";    //分享的标题 页面中传过来的
    /**
     * Title set by the page through setShareTitle; when non-empty it is used instead of
     * shareTitle.
     */
    private String customShareTitle="";
    private String shareUrl;        //分享的地址
    /**
     * When true, closing or backing out of the first page opens NewMainActivity before finishing
     * the host activity.
     */
    private boolean startedByActivity = false;   //是否由activity启动
    private TextView rewardView;
    private CommentEditLinearLayout commentLayout;
    private ShareResultListener shareResultListener;
    /**
     * Comment count kept as the server's string and passed on to the comment list; stays "0" until
     * requestCommentCount answers.
     */
    private String commentCount ="0";
    /**
     * Comes from the arguments, then share and goBack overwrite it; RefreshReceiver reads the
     * argument rather than this field.
     */
    private String currentPageKey;//用于分享判断


    /**
     * When non-empty it replaces every title the page reports, both in the header and for sharing.
     */
    private String translateTitle;//从上一个页面传进来的标题 用于设置页面标题

    /**
     * Fullscreen video state: showCustomView sets fullscreenContainer, customView and
     * customViewCallback together and exitFullscreen clears them, so a non-null customView means
     * fullscreen is showing.
     */
    private FrameLayout fullscreenContainer;
    /**
     * Raw type because it holds either a ValueCallback<Uri[]> from onShowFileChooser or a
     * ValueCallback<Uri> from openFileChooser; onActivityResult picks the value shape by SDK
     * level.
     */
    private ValueCallback filePathCallback;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * setupWebView pushes the start address, shouldOverrideUrlLoading pushes each address loaded
     * in-app, and goBack pops one per back step; share reads peek and size.
     */
    private UrlHistory urlHistory = new UrlHistory();
    private ImageView closeButton;
    private ProgressBar progressBar;
    private WebView webView;
    /**
     * Volatile because onPageStarted writes it on the UI thread while bridge methods, which the
     * WebView calls on its own bridge thread, read it.
     */
    private volatile String pageUrl;//正在显示的页面地址，只有站内页面能用桥上的登录、钱包、分享、绑定手机、签名等原生功能
    private ImageView loadImage;

    /**
     * Shown when there is no network or the page fails; a tap on it goes through onClick.
     */
    private RelativeLayout retryLayout;//重新加载
    private RefreshReceiver refreshReceiver;
    /**
     * Set after a login reload; MainHandler message 1005 consumes it after the next page finishes,
     * so back no longer reaches pages from before login.
     */
    private boolean needClearHistory = false;//是否需要消除历史记录。一般是登录后
    private ImageView shareButton;
    /**
     * Created in onCreate; only message 1005 is handled.
     */
    private Handler mainHandler;

    String transmData;


    /**
     * Defaults: not opened from an activity start, empty title and page key, and back button,
     * transparent bar and top bar all off.
     */
    public static WebFragment2 newInstance(String url){
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        bundle.putBoolean("bundle_start_activity",false);
        //是否显示当前页面标题
        bundle.putString("pageTitleKey","");
        bundle.putString("currentPageKey","");
        bundle.putBoolean("showLeftBackKey",false);
        bundle.putBoolean("setTransparentBarKey",false);
        bundle.putBoolean("showTopBar",false);
        WebFragment2 webFragment2 = new WebFragment2();
        webFragment2.setArguments(bundle);
        return webFragment2;
    }

    /**
     *
     * @param url 链接地址
     * @param isStartActivity 是否用于打开一个activity
     * @param pageTitleKey 页面标题
     * @param currentPageKey 因为以key的方式传值，此处分享页面地址也用key的方式传过来
     * @param showLeftBackKey 是否显示后退
     * @param setTransparentBarKey 是否设计透明状态栏
     * @param showTopBarKey 是否显示标题栏
     * @return WebFragment2
     */
    public static WebFragment2 newInstance(String url, boolean isStartActivity, String pageTitleKey,
                                           String currentPageKey, boolean showLeftBackKey,
                                           boolean setTransparentBarKey,boolean showTopBarKey){
        // Writes the same keys as the one-argument factory, so initView reads both the same way.
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        bundle.putBoolean("bundle_start_activity",isStartActivity);
        //是否显示当前页面标题
        bundle.putString("pageTitleKey",pageTitleKey);
        bundle.putString("currentPageKey",currentPageKey);
        bundle.putBoolean("showLeftBackKey",showLeftBackKey);
        bundle.putBoolean("setTransparentBarKey",setTransparentBarKey);
        bundle.putBoolean("showTopBar",showTopBarKey);
        WebFragment2 webFragment2 = new WebFragment2();
        webFragment2.setArguments(bundle);
        return webFragment2;
    }

    /**
     * Binds the views, then reads the arguments, then either loads the page or shows the retry
     * layout, and registers the refresh receiver last. With null arguments, url stays null and
     * loadPageUrl later shows the empty-address toast.
     */
    @Override
    public void initView(View view, Bundle savedInstanceState) {
        closeButton = (ImageView) view.findViewById(R.id.title_left_close);
        closeButton.setOnClickListener(this);
        loadImage = (ImageView) view.findViewById(R.id.web_load_image);
        // The loader is attached to the image and hidden at once; onPageStarted and
        // onReceivedError hide it again.
        LoadingHelper.getInstance().attachLoading(loadImage);
        LoadingHelper.getInstance().hideLoading(loadImage);

        LinearLayout title_left_layout = (LinearLayout) view.findViewById(R.id.title_left_layout);
        View topBarView = view.findViewById(R.id.top_bar);
        title_left_layout.setOnClickListener(this);

        //分享按钮
        shareButton = (ImageView) view.findViewById(R.id.title_right);
        shareButton.setOnClickListener(this);

        //中间的标题
        titleView = (TextView) view.findViewById(R.id.title_middle);
        //webView
        webView = (WebView) view.findViewById(R.id.simple_webview);

        //显示打赏金额
        rewardView = (TextView) view.findViewById(R.id.tv_show_reward);

        commentLayout = (CommentEditLinearLayout) view.findViewById(R.id.comment_linear);

        //整个加载失败或者没有连接网络的时候显示重试布局
        retryLayout = (RelativeLayout) view.findViewById(R.id.rel_retry_layout);
        // Retry taps are handled in onClick, which re-runs setupWebView once the network is back.
        retryLayout.setOnClickListener(this);

        Bundle arguments = getArguments();
        if(arguments!=null){
            startedByActivity = arguments.getBoolean("bundle_start_activity",false);
            currentPageKey = arguments.getString("currentPageKey");
            url = arguments.getString("url");
            translateTitle = arguments.getString("pageTitleKey");
            boolean showLeftBackKey = arguments.getBoolean("showLeftBackKey");
            // The default of true applies only when the key is absent; both factories always write
            // it, so callers get exactly what they pass.
            boolean totalShowTitle = arguments.getBoolean("showTopBar", true);
            if(totalShowTitle){
                topBarView.setVisibility(View.VISIBLE);
            }else{
                topBarView.setVisibility(View.GONE);
            }
            if(showLeftBackKey){
                title_left_layout.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE rather than GONE keeps the back area's space in the header.
                title_left_layout.setVisibility(View.INVISIBLE);
            }
            boolean isShowCustomBar = arguments.getBoolean("setTransparentBarKey");
            if(isShowCustomBar){
                // Pads the top bar for a transparent status bar when the caller asks for it.
                StatusBarUtil.fitStatusBar(topBarView,context);
            }
        }

        // Without a connection setupWebView is not called, so no bridge, clients or progress bar
        // exist until a retry succeeds.
        boolean netConnect = CommonUtil.isNetworkConnected(context);
        if(netConnect){//网络通的情况下加载
            setupWebView();
        }else{
            retryLayout.setVisibility(View.VISIBLE);//网络断开的情况下 显示重新加载
        }

        // 注册广播，用于刷新本页面
        IntentFilter intentFilter = new IntentFilter("cn.telvato.sknews.action_refresh_web");
        // The receiver holds the fragment only weakly; onDestroyView unregisters it.
        refreshReceiver = new RefreshReceiver(this);
        context.registerReceiver(refreshReceiver,intentFilter);
    }

    /**
     * Left empty; loading is driven by setupWebView instead.
     */
    @Override
    public void requestData(boolean isRefresh) {

    }

    /**
     * Left empty; page data arrives through the WebView and bridge.
     */
    @Override
    public void setData() {

    }

    /**
     * Layout that initView looks up all its views in.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web_fragment;
    }


    /**
     * Each call re-runs loadPageUrl, pushes the start address again, re-registers the bridge and
     * both clients, inserts a new progress bar, and loads currentUrl. It runs from initView and
     * again from each successful retry tap.
     */
    private void setupWebView() {
        // Must come first so currentUrl is computed before the final loadUrl.
        loadPageUrl();

        // Pushes url after loadPageUrl, so a matching host is stored in its redirected form
        // without the common parameters.
        urlHistory.push(url);//存储起始url

        // 添加js监听
        webView.addJavascriptInterface(new JsBridge(), "HTMLOUT");

        //WebView类的各种设置
        WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setAllowFileAccess(true);

        //追加ua
        String ua = webSettings.getUserAgentString();
        // Appends a fixed marker directly to the default user agent, with no separator.
        webSettings.setUserAgentString(ua + "wkcqtimes");

        webSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。
        webSettings.setLoadWithOverviewMode(true);// 和setUseWideViewPort(true)一起解决网页自适应问题

        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);// 设置缩放工具

        webSettings.setDomStorageEnabled(true); // 开启本地DOM存储

        if (Build.VERSION.SDK_INT >= 21) {
            // Lets pages mix secure and plain resources in compatibility mode on API 21 and above.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);  // 提高渲染的优先级

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }else{
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);//保证页面正常显示
        }

        //显示进度
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);//设置一个进度条 加载进度
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.demo_progress_bar_states));
        progressBar.setProgress(5);  //设置一个进度
        progressBar.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams progressLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6);//设置进度宽高
        // Inserted at index 0 of the WebView's parent with a height of 6 px; if the WebView has no
        // parent, no bar is shown, though the callbacks still update it.
        ViewParent parent = webView.getParent();
        if(parent!=null){
            ((ViewGroup)(parent)).addView(progressBar,0,progressLp); //动态添加进去
        }


        // 设置WebViewClient类
        webView.setWebViewClient(new WebViewClient() {

            // After each load it hides the progress bar, shows the share button, and injects three
            // scripts that read DOM elements and pass their values to the bridge. If an element is
            // missing, that script fails inside the page and its bridge method is never called, so
            // the share button stays visible.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.logInfoChunked("WebFragment", "onPageFinished");

                progressBar.setVisibility(View.GONE);
                shareButton.setVisibility(View.VISIBLE);

                //--"HTMLOUT"这个字符串，要在上面addJavascriptInterface()方法中提供对外访问的接口是一致的。

                webView.loadUrl("javascript:window.HTMLOUT.getDescription(document.getElementById('description').content);");
                //获取的分享地址
                webView.loadUrl("javascript:window.HTMLOUT.getShareUrl(document.getElementById('shareUrl').value);");
                //是否显示分享
                webView.loadUrl("javascript:window.HTMLOUT.getIsShareBtn(document.getElementById('jsInvokeNativeIsShareBtn').value);");
                // Asks MainHandler to clear history if a login reload set needClearHistory.
                mainHandler.sendEmptyMessage(1005);//清除历史
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recorded at the start of every load, so bridge checks judge the page now loading
                // and not the one before it.
                pageUrl = url;
                progressBar.setVisibility(View.VISIBLE);

                LoadingHelper.getInstance().hideLoading(loadImage);
                LogUtil.logInfoChunked("WebFragment", "onPageStarted" + url);
            }

            // On a load error it hides progress and loading and shows the retry layout over the
            // page.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                progressBar.setVisibility(View.GONE);
                LoadingHelper.getInstance().hideLoading(loadImage);
                retryLayout.setVisibility(View.VISIBLE);
            }

            // 所有链接跳转会走此方法

            /**
             * @param view --WebView
             * @param url --链接
             * @return 客户端自己处理就返回true， 不需要客户端处理就返回false
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The order of checks decides the route. "tel:123" dials "123". Any address
                // containing "&id=", even an http one, opens the native news screen. "cqtabc"
                // opens the event screen with "abc". Two prefixes are left to the WebView, other
                // non-web schemes go to another app if one resolves, and everything else loads in
                // this WebView.
                LogUtil.logInfoChunked("WebFragment", "---------活动------------>"+url);
                if(url.startsWith("tel:")){//打电话
                    // Drops the four characters of "tel:" to leave the number.
                    final String phoneNumber = url.substring(4);
                    LogUtil.logError("WebFragment","电话号码：" + phoneNumber);
                    if(Build.VERSION.SDK_INT >= 23){//6.0以上 动态申请拨打电话权限
                        // Casts context to Activity, so the host must be an activity.
                        BaseFragmentActivity.requestRuntimePermission((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, new PermissionCallback() {
                            @Override
                            public void onDenied(List<String> deniedPermissions) {
                                LogUtil.logError("WebFragment","打电话权限被拒绝");
                            }

                            @Override
                            public void onGranted() {
                                dial(phoneNumber);
                            }
                        });
                    }else{//6.0以下就不用动态申请权限
                        dial(phoneNumber);
                    }
                    // Returns true whether or not permission is granted, so the WebView never
                    // tries to load the tel: address.
                    return true;
                }else if(url.contains("&id=")){//跳转到新闻详情页面
                    openNewsFromUrl(url);
                    return true;
                }else if(url.startsWith("cqt")){//app内跳转标识
                    //打开活动界面
                    WebEventActivity.startWithOptions(context,url.substring(3),false,"","","");
                    return true;
                }else if(url.startsWith("bytedance")){
                    return false;
                }else if(url.startsWith("gome") ){
                    return false;
                }else if(tryOpenExternal(url)){//尝试启动其它app打开地址
                    return true;
                }else{
                    // The redirect choice uses the host of currentUrl, the page being left, not
                    // the clicked link; a link from a matching site to any host is passed through
                    // UrlRedirectUtil.
                    if(CommonUtil.containsKeyword(Uri.parse(currentUrl).getHost())){
                        currentUrl = UrlRedirectUtil.redirect(context,url);
                    }else{
                        currentUrl = url;
                    }
                    //记录历史
                    urlHistory.push(url);
                    //重新加载页面
                    view.loadUrl(currentUrl);
                    LogUtil.logError("WebFragment","重新加载---->" + currentUrl);
                    return true;
                }
            }

        });

        // 设置WebChromeClient类  ---处理webView中的JavaScript 对话框、网站图标、网站标题以及网页加载进度等
        webView.setWebChromeClient(new WebChromeClient() {
            //视频加载的时候会走此方法
            public View getVideoLoadingProgressView() {
                // An empty full-size frame serves as the loading view while a video starts.
                FrameLayout frameLayout = new FrameLayout(context);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onHideCustomView() {
                // The WebView asks to leave fullscreen; exitFullscreen restores the page.
                exitFullscreen();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {//加载进度 通过progressView去处理进度
                // Values below 5 are skipped, so the bar keeps at least the 5 it starts with.
                if (newProgress >= 5) {
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
                LogUtil.logInfoChunked("WebFragment","webFragment progress: " + newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {//获取网页标题
                super.onReceivedTitle(view, title);
                LogUtil.logError("WebFragment","--onReceivedTitle--" + title);
                LogUtil.logError("WebFragment","--mTranslateTitle--" + translateTitle);

                // The title from the arguments wins over the page's own title for both header and
                // sharing.
                if(!TextUtils.isEmpty(translateTitle)){
                    title = translateTitle;
                }
                shareTitle = title;
                titleView.setText(title);//显示在上方
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {//视频播放的时候会走这里
                // Video fullscreen is built in showCustomView.
                showCustomView(view, callback);
            }

            @SuppressLint("NewApi")
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                LogUtil.logError("WebFragment","5.0 onShowFileChooser");
                if(WebFragment2.this.filePathCallback!=null){
                    WebFragment2.this.filePathCallback.onReceiveValue(null);
                }
                LogUtil.logInfoChunked("WebFragment","file chooser params：" + fileChooserParams.toString());
                WebFragment2.this.filePathCallback = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                if(fileChooserParams!=null&&fileChooserParams.getAcceptTypes()!=null
                        &&fileChooserParams.getAcceptTypes().length>0){
                    i.setType(fileChooserParams.getAcceptTypes()[0]);
                }else {
                    i.setType("*/*");
                }
                startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
                return true;
            }

            //<input type=file> 标签 弹出选择文件的操作界面
            /**
             *
             * @param filePathCallback 选择结果回调
             * @param acceptType 接受的文件类型 如 image  file
             * @param capture capture属性
             */
            public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
                LogUtil.logInfoChunked("WebFragment","4.0 openFileChooser" + " accept Type"  + acceptType + "has capture" + capture);
                if(WebFragment2.this.filePathCallback!=null){
                    WebFragment2.this.filePathCallback.onReceiveValue(null);
                }
                WebFragment2.this.filePathCallback = filePathCallback;

                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(TextUtils.isEmpty(acceptType)?"*/*":acceptType);
                startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
            }
        });
        // Starts the first load with the address loadPageUrl computed.
        webView.loadUrl(currentUrl);//选择加载H5的地址
    }

    /**
     * Does nothing unless a video is fullscreen. Otherwise it restores the window flags, removes
     * the container from the decor view, tells the WebView through the saved callback, and shows
     * the WebView again. If the activity is gone, the state is left as is.
     */
    private void exitFullscreen() {//退出全屏
        if (customView == null)
            return;

        setFullscreen(true);
        if (getActivity() != null) {
            FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
            decor.removeView(fullscreenContainer);
            fullscreenContainer = null;
            customView = null;
            customViewCallback.onCustomViewHidden();
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True clears FLAG_FULLSCREEN (setFlags(0, bits)) and false sets it, so exitFullscreen passes
     * true and showCustomView passes false.
     */
    private void setFullscreen(boolean b) {
        if (getActivity() != null) {
            // set status bar
            int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            if (b) {
                getActivity().getWindow().setFlags(0, bits);
            } else {
                getActivity().getWindow().setFlags(bits, bits);
            }
        }
    }

    /**
     * Holds the fragment weakly so queued messages don't keep it alive. The implicit Handler()
     * super call binds to the creating thread's looper, which is the main thread since onCreate
     * builds it.
     */
    private static class MainHandler extends Handler{
        private final WeakReference<WebFragment2> weakReference;
        MainHandler(Context context,WebFragment2 owner){
            Looper.getMainLooper();
            weakReference = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after the fragment is collected are dropped.
            WebFragment2 owner = weakReference.get();
            if(owner==null){
                return ;
            }
            switch (msg.what){
                case 1005:
                    if(owner.webView!=null){
                        if(owner.needClearHistory){
                            // clearHistory runs after the reloaded page has finished, removing the
                            // earlier back entries; resetting the flag limits this to the first
                            // finish after login.
                            owner.webView.clearHistory();
                            owner.needClearHistory = false;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Both helpers hold the fragment weakly and must exist before the page can finish loading or a
     * share can complete.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainHandler = new MainHandler(context,this);
        shareResultListener = new ShareResultListener(context,this);
    }

    /**
     * Black full-window frame that hosts the fullscreen video view on top of the decor view.
     */
    class FullscreenContainer extends FrameLayout {

        public FullscreenContainer(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Consumes every touch so nothing reaches the views underneath while a video is
            // fullscreen.
            return true;
        }
    }

    /**
     * 尝试用其它app以Intent.ACTION_VIEW打开地址
     * @param url 地址
     * @return 是否启动成功
     */
    private boolean tryOpenExternal(String url) {
        // Only addresses not starting with "http" or "ftp" are tried, such as "mailto:x" or a
        // custom scheme, and only if some activity resolves the intent. Any exception, such as a
        // bad address or a failed start, returns false, so the caller loads the address in the
        // WebView.
        try {
            if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (CommonUtil.isIntentResolvable(intent)) {
                    WebFragment2.this.getContext().startActivity(intent);
                    return true;
                }
            }
        } catch (Exception ignored) {
            // ignore
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Drops queued messages first so message 1005 can't reach a destroyed WebView, then
        // detaches the WebView from its parent before destroying it.
        super.onDestroy();
        if(mainHandler!=null){
            mainHandler.removeCallbacksAndMessages(null);
        }
        if(webView!=null){
            ViewGroup viewGroup = (ViewGroup) webView.getParent();
            if (viewGroup != null){
                viewGroup.removeView(webView);
            }
            webView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page analytics end here and start again in onResume.
        MobclickAgent.onPageEnd("WebFragment"); //记录当前界面
        // The WebView exists from initView even when setupWebView never ran, so pausing it is
        // always possible.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WebFragment"); //记录当前界面
        webView.onResume();
        // Every resume, including the first one, asks the page's script to reload its own content.
        reloadPage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initView.
        if(refreshReceiver!=null){
            context.unregisterReceiver(refreshReceiver);
        }
    }

    /**
     * Reacts only to the refresh action, and only when the fragment's "currentPageKey" argument is
     * "shoppingMail"; it reads the argument because share and goBack overwrite the field.
     */
    private static class RefreshReceiver extends BroadcastReceiver{
        private final WeakReference<WebFragment2> weakReference;
        public RefreshReceiver(WebFragment2 owner){
            weakReference = new WeakReference<>(owner);
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            WebFragment2 owner = weakReference.get();
            if(owner==null){
                return ;
            }
            if(intent!=null&&intent.getAction()!=null) {
                if("cn.telvato.sknews.action_refresh_web".equalsIgnoreCase(intent.getAction())){
                    // A missing key becomes "", which matches no case.
                    switch (owner.getArguments().getString("currentPageKey", "")){
                        case "shoppingMail"://有钱赚页面
                            LogUtil.logInfoChunked("WebFragment","有钱赚页面刷新： " + owner.currentPageKey);
                            owner.reloadPage();
                            break;
                    }
                }

            }
        }
    }

    /**
     * 重新加载页面
     */
    public void reloadPage() {
        // Calls a function the page must define; a page without it ignores the call, apart from a
        // script error in the page.
        if(webView != null){
            webView.loadUrl("javascript:window.nativeInvokeJsReload();");
        }
    }


    /**
     * Only onShareResult acts: status 1 adds share points, status 2 shows a failure toast, and any
     * other status is ignored.
     */
    private static class ShareResultListener implements ShareDialogFragment.ShareListener{
        private  final WeakReference<WebFragment2> weakReference;
        public ShareResultListener(Context context, WebFragment2 owner){
            weakReference = new WeakReference<>(owner);
        }
        @Override
        public void onItemClick(BaseRecyclerAdapter adapter, View view, int position,ShareDialogFragment dialog) {

        }

        @Override
        public void onUpdateData(String data, Map<String, String> additionalItems) {

        }

        /**
         *
         * @param status 1成功 2失败
         */
        @Override
        public void onShareResult(int status, String type) {
            WebFragment2 owner = weakReference.get();
            if(owner==null){
                return ;
            }
            if(status == 1){//分享成功
                owner.addSharePoints();
            }else if(status==2){
                ToastUtils.showToast("分享失败,请检查客户端是否安装");
            }
        }
    }

    /**
     * Reports the share with the current user's uid. The request is bound to DESTROY, so its
     * result is dropped after the fragment is destroyed. The point toast shows only for an ok
     * response that carries data.
     */
    private void addSharePoints(){
        ApiClient.getInstance(context)
                .addSharePoint(UserManager.getUser(context).getUid(),5,"")
                .compose(RxSchedulers.applySchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ResultObserver<ShareAddPointResult>() {
                    @Override
                    protected void onSuccess(ShareAddPointResult response) {
                        if(response!=null&&response.isOk()){
                            ShareAddPointResult.ShareAddPoint data = response.getData();
                            if(data!=null){
                                ToastUtils.showCustomToast(data.getPointStr(),data.getMsg(),Toast.LENGTH_SHORT);
                            }
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        LogUtil.logError("WebFragment",e.getMessage()==null?"请求失败":e.getMessage());
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Routes the header's share, back and close controls and the retry layout.
        switch (view.getId()){
            //弹出分享界面
            case R.id.title_right:
                share();
                break;
            case R.id.title_left_layout://后退操作
                goBack();
                break;
            case R.id.title_left_close:
                // Closing opens the main screen first only when the fragment was started from an
                // activity start.
                if (startedByActivity) {
                    startActivity(new Intent(context, NewMainActivity.class));
                    ((FragmentActivity) context).finish();
                } else {
                    ((FragmentActivity) context).finish();
                }
                break;
            case R.id.rel_retry_layout:
                // With a connection it re-runs setupWebView and hides the retry layout; without
                // one it only makes sure the layout stays visible.
                if(CommonUtil.isNetworkConnected(context))
                { // 联网  重新加载页面
                    setupWebView();

                    retryLayout.setVisibility(View.GONE);
                }else{
                    if(retryLayout.getVisibility()==View.GONE){
                        retryLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    private void share(){
        // Uses the last in-app address pushed to history, not what the WebView shows after
        // navigations it handled itself. For example "p?a=1&inside=1" is shared as
        // "p?a=1&inside=0"; "inside" as the first parameter has no "&" before it, so it is not
        // rewritten.
        String urlTemp = urlHistory.peek();
        if(urlTemp.contains("&inside=1")){//分享的地址不带内置浏览器参数
            shareUrl = replaceQueryParam(urlTemp, "inside", "0");
            LogUtil.logInfo("分享的地址" + shareUrl);
        }else{
            shareUrl = urlTemp;
        }
        // More than one history entry marks a sub-page; the key is only stored here.
        if(urlHistory.size()>1){//当前不是首页
            currentPageKey = "活动详情页子界面分享";
        }

        if(!TextUtils.isEmpty(shareUrl)) {
            // The fallback is written into shareTitle, so it sticks for later shares too.
            if(TextUtils.isEmpty(shareTitle)){
                shareTitle = "实况分享";
            }
            ShareDialogFragment dialogFragment = ShareDialogFragment.newInstance(shareUrl, "");
            // The page-set title wins over the page or argument title.
            dialogFragment.setTitle(TextUtils.isEmpty(customShareTitle)?shareTitle:customShareTitle);
            dialogFragment.addCopyItem(true);
            dialogFragment.setListener(shareResultListener);
            dialogFragment.show(getChildFragmentManager());
        }else{
            ToastUtils.showToast("你分享的地址不存在");
        }
    }

    /**
     * 返回按钮操作
     */
    public void goBack() {
        // The order matters: an open video is closed first, then a WebView back step is taken with
        // one history pop, and only at the first page is the activity finished. Without starting
        // from an activity start, finishing also slides the page out to the right.
        if(customView!=null){
            exitFullscreen();
            return ;
        }
        if(    webView.canGoBack()){
            // Once the user has gone back, the close button is shown so they can leave in one tap.
            closeButton.setVisibility(View.VISIBLE);
            urlHistory.pop();
            currentPageKey = "活动详情页分享";
            webView.goBack();
        }else{
            if (startedByActivity) {
                startActivity(new Intent(context, NewMainActivity.class));
                ((FragmentActivity) context).finish();
            } else {
                ((FragmentActivity) context).finish();
                ((FragmentActivity) context).overridePendingTransition(0, R.anim.out_to_right);
            }
        }
    }

    /**
     * 从url中打开新闻详情
     * @param url 参数包含新闻的id
     */
    private void openNewsFromUrl(String url){
        LogUtil.logInfoChunked("WebFragment","更多新闻地址 " + url);

        try {
            Uri uri = Uri.parse(url);
            String id = uri.getQueryParameter("id");
            startNewsActivity(context, id,"","",false, "", "");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("出错啦!");
        }
    }

    /**
     *
     * @param context 上下文对象
     * @param id id
     */
    void startNewsActivity(Context context, String id, String channelId, String channelName, boolean startForeground, String openFrom,String redPacket) {
        // The context parameter hides the field of the same name. When redPacket is empty,
        // "red_packet" gets "2"; from openNewsFromUrl every other extra is empty or false.
        Intent intent = new Intent(context, WebNewsActivity.class);
        Bundle bundle  =new Bundle();
        bundle.putString("new_id",id);
        bundle.putString("channel_id",channelId);
        bundle.putString("channel_name",channelName);
        bundle.putString("openFrom",openFrom);
        bundle.putBoolean("bundle_start_activity",startForeground);
        bundle.putString("red_packet",TextUtils.isEmpty(redPacket)?"2":redPacket);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The bar shows only when type_id is "1", and then it gets status 3 and a count request; any
     * other type hides it, though the listeners are still attached. The input has no key listener,
     * so taps open the comment list instead of typing. onCommentCount opens the list for result
     * 1001, which refreshes the page's comments.
     */
    private void setupCommentBar(final String news_id, String type_id, final String channel_id) {
        commentLayout.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(type_id)&&"1".equals(type_id)){
            commentLayout.setStatus(3);
            requestCommentCount(news_id,channel_id);
        }else {
            commentLayout.setVisibility(View.GONE);
        }
        commentLayout.getEditInput().setKeyListener(null);
        commentLayout.getEditInput().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommentListActivity.start(context,news_id,commentCount, channel_id);
            }
        });

        commentLayout.setOnCommentClickLinstener(new CommentEditLinearLayout.OnCommentClickListener() {

            @Override
            public void onSubmit() {
                CommentListActivity.start(context,news_id,commentCount, channel_id);
            }

            @Override
            public void onCommentCount() {
                CommentListActivity.startForResult(WebFragment2.this,news_id,commentCount,channel_id,1001);
            }

            @Override
            public void onCollect() {
            }

            @Override
            public void onShare() {
                share();
            }

            @Override
            public void onCancel(DialogInterface di) {
            }


            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
    }

    /**
     * 替换地址中参数的值
     * @param url 地址
     * @param name 键
     * @param value 值
     * @return 新的地址
     */
    public static String replaceQueryParam(String url, String name, String value) {
        // Replaces every "name=" run up to the next "&", wherever it appears in the string. For
        // example ("a?x=1&inside=1", "inside", "0") gives "a?x=1&inside=0". name is used as a
        // regex fragment and value as a replacement string.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(name)) {
            return url.replaceAll("(" + name + "=[^&]*)", name + "=" + value);
        }
        return url;
    }

    /**
     * Exposed to page script as "HTMLOUT". Its methods run on the WebView's bridge thread, so view
     * changes are posted with runOnUiThread. Login, wallet, share and phone binding go through
     * isTrustedPage.
     */
    public class JsBridge extends WebJsBridge {

        public JsBridge() {
            super(context, webView);
        }

        @Override
        protected boolean isTrustedPage() {
            // Judges the address recorded in onPageStarted, not currentUrl.
            return CommonUtil.containsKeyword(pageUrl);
        }

        /**
         *  js调用的方法，设置底部评论栏
         */
        @JavascriptInterface
        public void appTransm_android(final String word,final String toStr,final String newsId){
            // Keeps the first argument as passed.
            transmData = word;
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Concatenation turns a null argument into the text "null" rather than
                        // passing null on.
                        setupCommentBar(""+word,""+toStr,""+newsId);
                    }
                });
            }
        }

        @JavascriptInterface
        public void getIsShareBtn(String isShareBtn){
            LogUtil.logError("WebFragment", "---getIsShareBtn--" + isShareBtn);
            // An empty value changes nothing, and values other than "1" and "2" are ignored.
            if(TextUtils.isEmpty(isShareBtn)){
                return ;
            }
            switch (isShareBtn){
                case "1"://显示
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            shareButton.setVisibility(View.VISIBLE);
                        }
                    });
                    break;
                case "2"://不显示
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            shareButton.setVisibility(View.GONE);
                        }
                    });
                    break;
            }
        }

        @JavascriptInterface
        public void getShareUrl(String url){
            // The value is only logged; shareUrl comes from urlHistory in share.
            if(url!=null){
                LogUtil.logError("WebFragment", "---getShareUrl--" + url);
            }
        }

        @JavascriptInterface
        public void setShareTitle(String title){
            LogUtil.logError("WebFragment", "--setShareTitle--" + title);
            // An empty title keeps the previous custom title.
            if(!TextUtils.isEmpty(title)){
                customShareTitle = title;
            }
        }

        @JavascriptInterface
        public void startLoginActivity() {
            // Acts only when logged out and the page passes isTrustedPage. After a successful
            // login it recomputes currentUrl, reloads, and sets needClearHistory so the next
            // finished page clears back history.
            if(!UserManager.isLogin(context) && isTrustedPage()){
                LoginUtil loginUtil = LoginUtil.getInstance();
                loginUtil.init(context, false);
                loginUtil.setLoginResultListener(new LoginUtil.LoginResultListener() {
                    @Override
                    public void onLoginResult(boolean isLogin) {
                        if(isLogin){
                            loadPageUrl();
                            LogUtil.logError("WebFragment","--REQUEST_LOGIN_CODE-加载页面--->" + currentUrl);
                            webView.loadUrl(currentUrl);//登录成功后重新加载
                            needClearHistory = true;
                        }
                    }
                });
                loginUtil.showLoginDialog(getChildFragmentManager(),bindUntilEvent(FragmentEvent.DESTROY));
            }
        }

        @JavascriptInterface
        public void startShare() {
            // share reads urlHistory and shows the dialog from the child fragment manager.
            if(!isTrustedPage()){
                return;
            }
            share();
        }

        @JavascriptInterface
        public void startWallet() {
            // When logged out, login runs first and the page reloads the same way
            // startLoginActivity does; when logged in, the wallet opens for result 1006, which
            // reloads the page.
            if (!isTrustedPage()) {
                return;
            }
            if (!UserManager.isLogin(context)) {//没有登录就去登录
                LoginUtil loginUtil = LoginUtil.getInstance();
                loginUtil.init(context, false);
                loginUtil.setLoginResultListener(new LoginUtil.LoginResultListener() {
                    @Override
                    public void onLoginResult(boolean isLogin) {
                        if(isLogin){
                            loadPageUrl();
                            LogUtil.logInfoChunked("WebFragment","--REQUEST_LOGIN_CODE-加载页面--->" + currentUrl);
                            webView.loadUrl(currentUrl);
                            needClearHistory = true;
                        }
                    }
                });
                loginUtil.showLoginDialog(getChildFragmentManager(),bindUntilEvent(FragmentEvent.DESTROY));
            } else {
                MyWalletActivity.startForResult(WebFragment2.this,1006);
            }
        }

        @JavascriptInterface
        public void startBoundPhone() {
            // Result 1004 sends the uid back to the page through notifyClientUid.
            if (!isTrustedPage()) {
                return;
            }
            Intent intent = new Intent(context,BindPhoneActivity.class);
            startActivityForResult(intent,1004);
        }
    }

    /**
     * 加载页面地址
     */
    private void loadPageUrl() {
        // A host that matches the keyword check gets url replaced by its redirected form and
        // currentUrl built from it plus the common parameters. Any other host loads unchanged. An
        // empty url leaves currentUrl untouched and shows a toast.
        if(!TextUtils.isEmpty(url)){
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (CommonUtil.containsKeyword(host)) {
                url = UrlRedirectUtil.redirect(context, url);
                currentUrl = HttpHelper.appendCommonParams(url, context);
            }else{
                currentUrl = url;
            }
        }else{
            ToastUtils.showToast("加载网址为空");
        }
    }

    /**
     * Stores the count string for the comment list and parses it into the bar's number; an empty
     * count leaves the bar's number unchanged.
     */
    private class CommentCountCallback extends ResultObserver<EventCommentCount> {
        @Override
        protected void onSuccess(EventCommentCount response) {
            commentCount = response.getData().getCount();
            if(!TextUtils.isEmpty(commentCount))
            commentLayout.setCommentCount(Integer.parseInt(commentCount));
        }

        @Override
        protected void onFailed(Throwable e) {

        }
    }

    /**
     * Bound to DESTROY, so a late answer can't touch views after the fragment is destroyed.
     */
    private void requestCommentCount(String newsId,String channelId){
        ApiClient.getInstance(context)
                .getCommentCount("",newsId,channelId)
                .compose(RxSchedulers.applySchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new CommentCountCallback());
    }

    private void notifyClientUid(String clientUid) {
        // The uid is placed inside single quotes in a call to a page-defined getClientUid.
        webView.loadUrl("javascript:getClientUid('" + clientUid + "')");
    }

    private void dial(String phoneNumber){
        // Uses ACTION_VIEW on a tel: address, which brings up the dialer.
        Uri uri = Uri.parse("tel:" + phoneNumber);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }


    /**
     * Routes results by request code: 1004 phone binding, 1 file chooser, 1001 comment list, 1006
     * wallet.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1004://手机绑定
                if(resultCode==Activity.RESULT_OK){
                    String uid = UserManager.getUser(context).getUid();
                    notifyClientUid(uid);
                }
                break;
            case 1://文件选择HTML5
                // With no pending chooser request there is nothing to answer.
                if(filePathCallback==null){
                    return ;
                }
                // A cancelled chooser or missing data answers null and clears the callback, so the
                // next chooser starts fresh.
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                if(result==null){
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                    return ;
                }
                LogUtil.logInfoChunked("WebFragment","onActivityResult" + result.toString());

                String realPath = MediaUtils.getRealPath(context, result);
                if(TextUtils.isEmpty(realPath)){
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                    return ;
                }
                File file = new File(realPath);
                Uri afterUri = Uri.fromFile(file);
                LogUtil.logInfoChunked("UPFILE","onActivityResult after parser uri:" + afterUri.toString());
                // Lollipop and later hold the Uri[] callback from onShowFileChooser, while older
                // versions hold the single-Uri callback from openFileChooser.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    filePathCallback.onReceiveValue(new Uri[]{afterUri});
                }else{
                    filePathCallback.onReceiveValue(afterUri);
                }
                filePathCallback = null;
                break;
            case 1001://评论
                webView.loadUrl("javascript:refreshComment()");
                break;
            case 1006://钱包
                reloadPage();
                break;
        }
    }
    /**
     * A second request while a video is already fullscreen is ended at once. Otherwise the view is
     * wrapped in FullscreenContainer and added over the whole window. The state is set only when
     * the activity exists, so exitFullscreen's null check tells whether fullscreen is up.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        if (getActivity() != null) {
            FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
            fullscreenContainer = new FullscreenContainer(context);
            fullscreenContainer.addView(view, DEFAULT_LAYOUT_PARAMS);
            decor.addView(fullscreenContainer, DEFAULT_LAYOUT_PARAMS);
            customView = view;
            setFullscreen(false);
            // Saved so exitFullscreen can tell the WebView the view was hidden.
            customViewCallback = callback;
        }
    }
}
