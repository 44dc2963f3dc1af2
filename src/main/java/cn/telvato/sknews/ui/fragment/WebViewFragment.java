/*
 * Hosts a web page in an AgentWeb-managed WebView and exposes a JavaScript bridge named HTMLOUT.
 * Through it the page can open new pages, request login, set share text, open a share dialog, or
 * close the host activity. The URL comes from the "url" argument. onViewCreated builds the
 * AgentWeb instance, loads that URL, installs an edge-aware touch listener and registers the
 * bridge, and onDestroyView destroys the WebView. Share title and description are stored in fields
 * by bridge calls and read by startShare. The page's JavaScript Refresh function is called after a
 * login attempt or after an OK result for request 1003.
 */
package cn.telvato.sknews.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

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
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.Map;

public class WebViewFragment extends BaseFragment {
	/**
	 * This is assigned in onViewCreated and is null before then, which goBack and onDestroyView
	 * both check.
	 */
	protected AgentWeb agentWeb;
	private String shareTitle;
	private String shareImage = "";
	private  String shareDescription = "";
	/**
	 * This holds the URL of the most recent request passed to the request-based
	 * shouldOverrideUrlLoading.
	 */
	String currentUrl;
	public final String tag = WebViewFragment.class.getSimpleName();

	protected WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		}
	};

	protected WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.i(tag, "url:" + url + " onPageStarted  target:" + getUrl());
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// resumeTimers restarts JavaScript timers and layout work, which WebView pauses
			// globally, each time a page finishes.
			view.resumeTimers();


		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			currentUrl = request.getUrl().toString();
			// The request-based overload records the URL, then delegates to the string overload,
			// so both callback forms apply the same rule.
			return shouldOverrideUrlLoading(view, request.getUrl() + "");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i(tag, "mWebViewClient shouldOverrideUrlLoading:" + url);

			return url.startsWith("intent://") && url.contains("com.youku.phone");
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_baidunews_web;
	}

	@Override
	public void initView(View view, Bundle savedInstanceState) {
	}

	@Override
	public void setData() {

	}

	private void  refreshPage(){
		// This calls the page's JavaScript function named Refresh with no arguments.
		agentWeb.getJsAccessEntrace().quickCallJs("Refresh");
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1003 with RESULT_OK reloads the page content. Any other result is left
		// alone.
		if (requestCode == 1003) {
			if (resultCode == Activity.RESULT_OK) {
				refreshPage();
			}
		}
	}

	public class JsBridge extends WebJsBridge {
		public JsBridge() {
			super(WebViewFragment.this.context, agentWeb.getWebCreator().getWebView());
		}
		@Override
		@JavascriptInterface
		public void startNewPage(String url) {
			// When the user is not logged in, a login dialog is shown and the page is refreshed
			// whatever the login result. The URL is not opened, so the page has to call again.
			if (!UserManager.isLogin(getActivity())) {
				LoginUtil instance = LoginUtil.getInstance();
				instance.init(WebViewFragment.this.context,false);
				instance.setLoginResultListener(new LoginUtil.LoginResultListener() {
					@Override
					public void onLoginResult(boolean loginSuccess) {
						refreshPage();
					}
				});
				instance.showLoginDialog(getChildFragmentManager(),bindUntilEvent(FragmentEvent.DESTROY));
				return;
			}
			// A null url is dropped. Any other url opens WebViewUrlActivity with true and is
			// logged.
			if (url != null) {
				WebViewUrlActivity.start(getActivity(),url,true);
				LogUtil.logError(tag, "" + url);
			}
		}

		@JavascriptInterface
		public void setShareTitle(String title) {
			shareTitle = title;
		}

		@JavascriptInterface
		public void getDescription(String description){
			// A null description is ignored, keeping the previous value, which starts as empty.
			// setShareTitle has no such check.
			if (description != null) {
				shareDescription = description;
			}
		}
		@JavascriptInterface
		public void startShare() {

			// The share uses the fragment's argument URL, not currentUrl, together with the title
			// and description stored by the bridge.
			ShareDialog share = ShareDialog.newInstance(WebViewFragment.this.getUrl(),  "");
			share.setSubtitle(shareDescription);
			share.setTitle(shareTitle);
			share.addCopyItem(false);
			share.setListener(new ShareDialog.ShareListener() {
				@Override
				public void onShareResult(int resultType, String msg) {

					// A toast appears only when resultType is positive and msg is non-empty: 1
					// shows success, 2 shows failure, and other types stay silent.
					if (resultType > 0 && !TextUtils.isEmpty(msg)) {
						switch (resultType) {
							case 1:ToastUtils.showToast(R.string.share_sucess); break;
							case 2:ToastUtils.showToast(R.string.share_failed);  break;

						}
					}


				}

				@Override
				public void onItemClick(BaseRecyclerAdapter adapter, View view, int position, ShareDialog shareDialog) {

				}

				@Override
				public void onUpdateData(String url, Map<String, String> shareParams) {

				}
			});
			share.show(getChildFragmentManager());

		}


		@JavascriptInterface
		public void startLoginActivity() {
			// This shows the same login dialog as startNewPage but opens no page. It does nothing
			// when the user is already logged in.
			if (!UserManager.isLogin(WebViewFragment.this.context)) {
				LoginUtil instance = LoginUtil.getInstance();
				instance.init(WebViewFragment.this.context,false);
				instance.setLoginResultListener(new LoginUtil.LoginResultListener() {
					@Override
					public void onLoginResult(boolean loginSuccess) {
						refreshPage();
					}
				});
				instance.showLoginDialog(getChildFragmentManager(),bindUntilEvent(FragmentEvent.DESTROY));
			}
		}

		@Override
		@JavascriptInterface
		public void goWakeFriend() {
			if (getActivity() != null) {
				getActivity().finish();
			}
		}

		@Override
		@JavascriptInterface
		public void improvePersonalInfo() {
			// The user-info screen is started before the host activity finishes, so the new screen
			// replaces this one.
			UserInfoActivity.startActivity(WebViewFragment.this.context);
			if (getActivity() != null) {
				getActivity().finish();
			}
		}

	}

	public String getUrl() {
		// The fragment's arguments must hold a "url" string. getUrl is called for the first load,
		// for logging and for sharing.
		return getArguments().getString("url");
		}

	@Override
	public void requestData(boolean refresh) {

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		agentWeb = AgentWeb.with(this)
				.setAgentWebParent((ViewGroup) view, 0, new RelativeLayout.LayoutParams(-1, -1))
				.useDefaultIndicator()
				.setWebChromeClient(chromeClient)
				.setWebViewClient(webViewClient)
				.createAgentWeb()
				.ready()
				.go(getUrl());
		WebView webView = agentWeb.getWebCreator().getWebView();
		setupTouchGuard(webView);
		// The bridge is created here, after agentWeb is assigned, because its constructor reads
		// agentWeb's WebView.
		agentWeb.getJsInterfaceHolder().addJavaObject("HTMLOUT", new WebViewFragment.JsBridge());

	}

	@Override
	public void onDestroyView() {
		if (agentWeb != null) {
			// agentWeb is still null if onViewCreated never ran, so the destroy is skipped in that
			// case.
			agentWeb.getWebCreator().getWebView().destroy();
		}
		super.onDestroyView();
	}

	private void setupTouchGuard(WebView webView) {
		// The default display's pixel width sets where the right-edge zone begins.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		webView.setOnTouchListener(new View.OnTouchListener() {
			int downX = 0;
			int downY = 0;

			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:
						downX = (int) ev.getX();
						downY = (int) ev.getY();

						// Touches starting within 100px of the left or right edge may be intercepted by the parent
						if (downX > 0 && downX < 100 || downX > (dm.widthPixels - 100) && downX < dm.widthPixels) {
							webView.requestDisallowInterceptTouchEvent(false);
						} else {
							webView.requestDisallowInterceptTouchEvent(true);
							return false;
						}
						break;
					case MotionEvent.ACTION_UP:
						int absY = Math.abs((int) ev.getY() - downY);
						break;
				}
				// Returning false on every event leaves the WebView to process each touch itself.
				return false;
			}
		});
	}

	/**
	 * This returns AgentWeb's back result, meaning whether it handled the back step. It returns
	 * false when agentWeb is null or back() throws, so the caller can handle back itself.
	 */
	public boolean goBack() {
		if (agentWeb != null) {
			try {

				return agentWeb.back();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			return false;

		}
		return false;

	}

}
