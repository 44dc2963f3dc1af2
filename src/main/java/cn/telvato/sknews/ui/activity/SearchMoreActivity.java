/*
 * Shows web search results for a term passed in the "paramer" extra, inside an embedded WebView
 * with back, forward and refresh buttons and a progress bar. onCreate turns JavaScript on and
 * caching off for the WebView. It attaches a WebViewClient that updates the navigation button
 * images and the error tip, and a WebChromeClient that drives the progress bar, then loads the
 * search URL. Links stay inside the same WebView, so the back and forward buttons walk its own
 * history. onDestroy stops and destroys the WebView before the activity itself is torn down.
 */
package cn.telvato.sknews.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.telvato.sknews.R;

/**
 * 在APP内搜索
 */
public class SearchMoreActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageButton backButton;
    private ImageButton forwardButton;
    private ProgressBar progressBar;
    private TextView titleView;
    private WebView webView;
    private TextView errorTip;
    /**
     * Static, so it is shared by every instance and rewritten from the app_name resource on each
     * onCreate.
     */
    private static String appName;

    @Override
    protected int getLayoutId() {

        return R.layout.activity_search_more;
    }

    @Override
    protected void initView() {

        LinearLayout backLayout = (LinearLayout) findViewById(R.id.title_left_layout);
        this.webView = (WebView) findViewById(R.id.asm_webview);
        this.errorTip = (TextView) findViewById(R.id.asm_webview_error_tip);
        this.titleView = (TextView) findViewById(R.id.title_middle);

        this.forwardButton = (ImageButton) findViewById(R.id.asm_bottom_forward);
        this.backButton = (ImageButton) findViewById(R.id.asm_bottom_back);
        ImageButton refreshButton = (ImageButton) findViewById(R.id.asm_bottom_refresh);

        this.progressBar = (ProgressBar) findViewById(R.id.asm_progress_bar);

        backLayout.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
    }


    @Override
    protected void setData() {


    }

    @Override
    protected void requestData(boolean refresh) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.asm_bottom_back:

                // Only steps back when the WebView history allows it; on the first page the tap
                // does nothing rather than closing the screen.
                if (webView.canGoBack())
                    webView.goBack();
                break;
            case R.id.asm_bottom_forward:
                if (webView.canGoForward())
                    webView.goForward();
                break;
            case R.id.asm_bottom_refresh:

                // Reload repeats the current URL; with LOAD_NO_CACHE set, the page is fetched from
                // the network again.
                webView.reload();
                break;
            case R.id.title_left_layout:
                SearchMoreActivity.this.finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses webView, titleView and the other fields assigned in initView, so this code must run
        // after super.onCreate.
        WebSettings webSettings = webView.getSettings();
        appName = context.getResources().getString(R.string.app_name);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        String resultText = getIntent().getStringExtra("paramer");
        titleView.setText(appName);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new load hides the error tip; it reappears only if this load's main frame
                // fails.
                errorTip.setVisibility(View.GONE);


                // When a page starts loading, each navigation button's image is set by whether
                // history allows that direction: the selected image when it can move, the
                // unselected one otherwise.
                if (webView.canGoBack()) {
                    SearchMoreActivity.this.backButton.setBackgroundResource(R.mipmap.ic_backed_selected);
                } else {
                    SearchMoreActivity.this.backButton.setBackgroundResource(R.mipmap.ic_backed_unselected);
                }

                if (webView.canGoForward()) {
                    SearchMoreActivity.this.forwardButton.setBackgroundResource(R.mipmap.ic_forward_selected);
                } else {
                    SearchMoreActivity.this.forwardButton.setBackgroundResource(R.mipmap.ic_forward_unselected);
                }

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // 加载出错时显示错误提示
                if (request.isForMainFrame()) {
                    // Subresource failures, such as a missing image, are ignored; only a
                    // main-frame failure shows the tip.
                    errorTip.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load each clicked link itself instead of
                // handing it to another app.
                return false;
            }


        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Values below 100 show and advance the bar, and exactly 100 hides it; for
                // example, 35 shows a partly filled bar and 100 removes it.
                if (newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                } else if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        // The extra's text is appended directly after wd= to form the query of the page loaded on
        // open.
        webView.loadUrl("https://www.baidu.com/s?wd=" + resultText);
    }

    @Override
    protected void onDestroy() {
        // Any load in progress is stopped before destroy, and both happen before super.onDestroy
        // runs.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
}
