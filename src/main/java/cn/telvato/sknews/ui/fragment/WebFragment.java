/*
 * Shows a web page through AgentWeb for the URL stored in the fragment arguments. It exposes a
 * JsBridge to the page's scripts as "HTMLOUT". Script calls can start login, open new pages, set
 * share data, open sharing, or close the host activity. Fields set by the bridge (description,
 * shareTitle) are read later when the share dialog is built. After a login result, or an activity
 * result with request code 1003, the page is reloaded by calling its JavaScript function Refresh.
 * The WebView is built in onViewCreated, and the bridge must be created after it.
 */
package cn.telvato.sknews.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ShareDialog;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.WebJsBridge;
import cn.telvato.sknews.ui.activity.UserInfoActivity;
import cn.telvato.sknews.ui.activity.WebViewUrlActivity;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.LoginUtil;
import cn.telvato.sknews.util.ToastUtils;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.PermissionInterceptor;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.Map;

public class WebFragment extends BaseFragment {
    public static final String TAG = WebFragment.class.getSimpleName();
    protected AgentWeb agentWeb;
    private PermissionInterceptor mPermissionInterceptor = new PermissionInterceptor() {
        @Override
        public boolean intercept(String url, String[] permissions, String action) {
            Log.i(TAG, "url:" + url + "  permission:" + permissions + " action:" + action);
            return false;
        }
    };
    protected WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }
    };
    protected WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // WebView timers are process-wide, so resuming them after each finished page undoes
            // any pause made elsewhere.
            view.resumeTimers();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i(TAG, "url:" + url + " onPageStarted  target:" + getUrl());
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request-based overload delegates to the string overload, so both API levels
            // apply the same rule.
            return shouldOverrideUrlLoading(view, request.getUrl() + "");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "mWebViewClient shouldOverrideUrlLoading:" + url);
            // Swallow Youku app intent links instead of loading them
            if (url.startsWith("intent://") && url.contains("com.youku.phone")) {
                return true;
            }
            // Returning false lets the WebView load every other URL itself.
            return false;
        }
    };
    /**
     * title is never assigned in the code shown, so it stays empty. shareTitle stays null until
     * the page calls setShareTitle.
     */
    private String title = "", description = "", shareTitle;

    private void refreshPage() {
        // Calls the page's JavaScript function named Refresh with no arguments; agentWeb must
        // already exist.
        agentWeb.getJsAccessEntrace().quickCallJs("Refresh");
    }

    /**
     * The url stored here is read back by getUrl for loading, for logging, and as the share link.
     */
    public static WebFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        WebFragment forumWebFragment = new WebFragment();
        bundle.putString("url", url);
        forumWebFragment.setArguments(bundle);//fragment数据的存取
        return forumWebFragment;
    }

    public String getTitle() {
        return title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_agentweb;
    }

    public String getUrl() {
        return getArguments().getString("url");
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {

    }

    @Override
    public void setData() {

    }

    @Override
    public void requestData(boolean isRefresh) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1003 with RESULT_OK reloads the page; any other result is ignored.
        if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            refreshPage();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        agentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent((ViewGroup) view, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb 的父控件
                .useDefaultIndicator()// 使用默认进度条
                .setWebChromeClient(chromeClient)
                .setWebViewClient(webViewClient)
                .createAgentWeb()
                .ready()
                .go(getUrl());
        // The bridge is registered after go() starts loading, and its constructor reads agentWeb,
        // which is assigned only on the line above.
        agentWeb.getJsInterfaceHolder().addJavaObject("HTMLOUT", new JsBridge());

    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns true only if AgentWeb consumed the back step. It returns false when the view is not
     * built yet or back() throws, so the caller can handle back itself.
     */
    public boolean goBack() {
        if (agentWeb != null) {
            try {
                return agentWeb.back();
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public interface WebEventListener {

    }

    public void setEventListener(WebEventListener listener) {

    }

    public class JsBridge extends WebJsBridge {

        public JsBridge() {
            super(context, agentWeb.getWebCreator().getWebView());
        }

        @JavascriptInterface
        public void startLoginActivity() {
            // A user who is already logged in gets no action. After the dialog, the page is
            // refreshed whatever the login result.
            if (!UserManager.isLoggedIn(context)) {
                LoginUtil loginUtil = LoginUtil.getInstance();
                loginUtil.init(context, false);
                loginUtil
                        .setLoginResultListener(new LoginUtil.LoginResultListener() {

                            @Override
                            public void onLoginResult(boolean result) {
                                refreshPage();
                            }
                        });
                loginUtil.showLoginDialog(getChildFragmentManager(), bindUntilEvent(FragmentEvent.DESTROY));
            }
        }

        @Override
        @JavascriptInterface
        public void startNewPage(String url) {
            // When not logged in, the URL is dropped; after the login dialog only the current page
            // is refreshed, and the script must call again.
            if (!UserManager.isLoggedIn(getActivity())) {
                LoginUtil loginUtil = LoginUtil.getInstance();
                loginUtil.init(context, false);
                loginUtil
                        .setLoginResultListener(new LoginUtil.LoginResultListener() {

                            @Override
                            public void onLoginResult(boolean result) {
                                refreshPage();
                            }
                        });
                loginUtil.showLoginDialog(getChildFragmentManager(), bindUntilEvent(FragmentEvent.DESTROY));
                return;
            }
            // A null URL is ignored; any other value opens WebViewUrlActivity with true as its
            // third argument.
            if (url != null) {
                WebViewUrlActivity.start(getActivity(), url, true);
                LogUtil.logError(TAG, url + "");
            }
        }

        @JavascriptInterface
        public void setShareTitle(String result) {
            // A non-empty value here replaces title as the share dialog's title.
            shareTitle = result;
        }

        @JavascriptInterface
        public void startShare() {
            // The shared link is the fragment's starting URL, not the page currently shown.
            ShareDialog dialog = ShareDialog.newInstance(getUrl(), "");
            dialog.setSubtitle(description);
            dialog.setTitle(TextUtils.isEmpty(shareTitle) ? title : shareTitle);
            dialog.addCopyItem(false);
            dialog.setListener(new ShareDialog.ShareListener() {

                @Override
                public void onShareResult(int resultFlag, String url) {
                    // A toast appears only for a positive flag with a non-empty URL: 1 shows
                    // success, 2 shows failure, and other positive values show nothing.
                    if (resultFlag > 0 && !TextUtils.isEmpty(url)) {
                        switch (resultFlag) {
                            case 1:
                                ToastUtils.showToast(R.string.share_sucess);
                                break;
                            case 2:
                                ToastUtils.showToast(R.string.share_failed);
                                break;
                        }
                    }
                }

                @Override
                public void onItemClick(BaseRecyclerAdapter adapter, View v, int position, ShareDialog dialog) {

                }

                @Override
                public void onUpdateData(String channel, Map<String, String> data) {

                }
            });
            dialog.show(getChildFragmentManager());
        }

        @Override
        @JavascriptInterface
        public void improvePersonalInfo() {
            // Opens the profile screen and then finishes the host activity, if it is still
            // attached.
            UserInfoActivity.startActivity(context);
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        @JavascriptInterface
        public void getDescription(String result) {
            // A null from the page keeps the previous description, which starts as "".
            if (result != null) {
                description = result;
            }
        }

        @Override
        @JavascriptInterface
        public void goWakeFriend() {
            // Closes the host activity if the fragment is still attached.
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }
}
