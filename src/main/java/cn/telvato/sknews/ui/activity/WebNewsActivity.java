/*
 * Shows one news article in a WebView and surrounds it with native controls: a praise button, a
 * comment bar, collect, share and, for some article kinds, a video or live player. onCreate sets
 * up the WebView and reads the article id from the launch extras, or from the data URI's "params"
 * query. loadNewsDetail then fetches the detail record, and bindNewsDetail fills the shared fields
 * (title, shareUrl, desc, url, praiseType, modelStatus) before loading the article URL. The page
 * calls back through JavascriptBridge, registered as "HTMLOUT", and the activity calls page
 * functions through "javascript:" URLs. shouldOverrideUrlLoading sends share, house, article-id
 * and non-web-scheme links to native screens.
 */
package cn.telvato.sknews.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.AttentionHelper;
import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.CircleAttentionApi;
import cn.telvato.sknews.DisposableResultObserver;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ResultCallback;
import cn.telvato.sknews.ResultObserver;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.ShareDialogFragment;
import cn.telvato.sknews.SpaceItemDecoration;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.WebJsBridge;
import cn.telvato.sknews.praise.PraiseProvider;
import cn.telvato.sknews.praise.SuperLikeLayout;
import cn.telvato.sknews.ui.adapter.TopicImageAdapter;
import cn.telvato.sknews.ui.bean.AttentionResult;
import cn.telvato.sknews.ui.bean.CommentData;
import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.ui.bean.NewId;
import cn.telvato.sknews.ui.bean.NewsDetailResult;
import cn.telvato.sknews.ui.bean.NewsPraiseEntity;
import cn.telvato.sknews.ui.bean.SubmitCommentResult;
import cn.telvato.sknews.ui.supports.imageselector.GlideLoader;
import cn.telvato.sknews.ui.widget.CommentEditLinearLayout;
import cn.telvato.sknews.ui.widget.ShareJZVideoPlayerStandard;
import cn.telvato.sknews.ui.widget.jiaozi.CustomJzvdStd;
import cn.telvato.sknews.ui.widget.jiaozi.JZMediaExo;
import cn.telvato.sknews.ui.widget.jiaozi.JZMediaIjk;
import cn.telvato.sknews.util.CommentController;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.DateUtil;
import cn.telvato.sknews.util.LoadingHelper;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.LoginUtil;
import cn.telvato.sknews.util.NumberParser;
import cn.telvato.sknews.util.PreferenceUtil;
import cn.telvato.sknews.util.ShareUrlEncoder;
import cn.telvato.sknews.util.ShareUtil;
import cn.telvato.sknews.util.ToastUtils;
import cn.telvato.sknews.util.UrlRedirectUtil;
import cn.telvato.wkassistant.ui.widget.BaseBottomDialog;
import cn.telvato.wkassistant.ui.widget.BottomDialog;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.google.gson.JsonSyntaxException;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;
import com.zhy.http.okhttp.OkHttpUtils;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The fields context and httpHelp used throughout are not declared here and are inherited from
 * BaseFragmentActivity.
 */
public class WebNewsActivity extends BaseFragmentActivity implements View.OnClickListener {
	private static final String TAG = "WebNewsActivity";
	private WebView       webView;
	private ProgressBar   progressBar;
	private ImageView     backImage;
	private ImageView     shareImage;
	private FrameLayout   videoFrame;
	private ImageButton   praiseButton;
	private ImageView     shareMoreView;
	private ImageView     loadImage;
	private RelativeLayout retryLayout;
	private SuperLikeLayout superLikeLayout;
	private CommentEditLinearLayout commentLayout;
	private ShareJZVideoPlayerStandard shareVideoPlayer;
	private ImageView     titleLeftClose;
	private LinearLayout  topBarLayout;
	private CustomJzvdStd liveVideoPlayer;
	private TextView      backPlayText;
	/**
	 * Made visible by onReadFinished when redPacketFlag is "1". setRedPacketVisibility with 2 or 3
	 * hides it.
	 */
	ImageView     redPacketImage;
	/**
	 * Snapshot taken in initView. When it is null, latitude, longitude and address stay empty
	 * strings in comment uploads.
	 */
	AMapLocation location;

	/**
	 * Non-null only while a long-press praise animation runs. stopScheduledTask shuts it down and
	 * clears it.
	 */
	private ScheduledExecutorService     scheduledExecutor;
	/**
	 * Replaced by a new dialog on every showCommentDialog call. The cancel button and a successful
	 * submitComment dismiss it.
	 */
	private BaseBottomDialog commentDialog;
	private LinearLayout     photoLayout;
	private ImageView        photoImage;
	private EditText         commentEditText;
	/**
	 * Built in setupCommentDialog. The picker result (code 1000) and selectImagePaths both notify
	 * it, so they rely on the dialog having been set up first.
	 */
	private TopicImageAdapter imageAdapter;

	/**
	 * Article address from the detail record with common params appended. Navigations inside the
	 * page can overwrite it, and the share calls fall back to it when shareUrl is empty.
	 */
	private String url;
	/**
	 * Filled only by the page through setShareTitle. Every share path uses title instead while
	 * this is empty.
	 */
	private String shareTitle = "";
	/**
	 * Set from the detail record. shouldOverrideUrlLoading also overwrites it with each navigated
	 * link that lacks the app's host marker, so shares send the last outside page visited.
	 */
	private String shareUrl   = "";
	/**
	 * Stays null until the detail arrives. getDescription only fills it when it equals "", so a
	 * null desc is never replaced from the page meta tag.
	 */
	private String desc;
	/**
	 * Starts as "" so onReceivedTitle can fill it before the detail arrives. bindNewsDetail then
	 * overwrites it with the server title.
	 */
	private String title = "";
	private String channelId = "";
	private String ugcId = "";
	private String typeName = "";
	private String typeNameId;
	/**
	 * "1" selects the praised drawable and makes a press start the animation instead of a praise
	 * request. It is updated by requestPraise and by jsInvokeNativeUpdatePraise.
	 */
	private String praiseType = "";
	/**
	 * Chooses the video, live or plain layout in bindNewsDetail. showShareDialog does nothing
	 * while it is empty, i.e. before the detail is bound.
	 */
	private String modelStatus;
	private String newsId  = "";
	private String liveId;
	/**
	 * Parsed from the detail's comment count and raised by one after each successful comment
	 * submission.
	 */
	private int    commentCount;
	private int    praiseCount;
	/**
	 * Toggled between 1 and 2 by collectHelper each time a collect request succeeds.
	 */
	private int    collectStatus;
	/**
	 * Taken from the picker's "result_type" extra with default 2. Case 1 reads a single video path
	 * and case 2 an image list, and the value is passed on to CommentController.
	 */
	private int    resultType;
	private String channelName = "";
	/**
	 * "1" sets the comment layout to status 4; any other value, including null, sets status 0.
	 */
	private String commentEnabled;
	/**
	 * When true, the final back step sends the channel-update broadcast before finishing.
	 */
	private boolean shouldUpdateChannel = false;
	/**
	 * Captured by CommentSubmitSubscriber.onDisposable so that cancelling the comment dialog can
	 * abort an upload in progress.
	 */
	private Disposable commentDisposable;
	private NewsDetailResult.NewsDetail newsDetail;
	private CommentController   commentSubmitter;
	/**
	 * Set once the page reports the read result through jsInvokeNativeReturnReadReslut.
	 */
	private boolean             readReported;
	/**
	 * Read from "bundle_start_activity". It makes back open MainActivity and is passed on when
	 * another article is opened from a link.
	 */
	private boolean             startedByBundle  = false;
	/**
	 * onCreate first stores a timestamp here. onPause replaces it with the seconds elapsed since
	 * startTime, and reportVideoViews sends it as read_long.
	 */
	private double              readDuration    = 0.0D;
	/**
	 * Defaults to "2". Only "1" makes onReadFinished show the red packet icon.
	 */
	private String              redPacketFlag    = "2";
	/**
	 * Poster and house fields copied from the detail record and handed to the share dialog's
	 * poster item.
	 */
	private Map<String, String> shareParams      = new HashMap<>();
	private String              latitude         = "";
	private String              longitude        = "";
	private String              address          = "";
	/**
	 * Files attached to the next comment. They are kept in step with selectedImagePaths by the
	 * picker result and by the adapter's delete callback.
	 */
	List<File> imageFiles = new ArrayList<>();
	/**
	 * Created once in onCreate so that comment uploads from both submit paths are disposed at
	 * DESTROY.
	 */
	private LifecycleTransformer<SubmitCommentResult> submitLifecycle;

	String phpTime;
	/**
	 * The same list instance backs imageAdapter and is passed to the picker as the preselected
	 * pathList, so clearing it also empties the visible thumbnails.
	 */
	private ArrayList<String> selectedImagePaths = new ArrayList<>();
	/**
	 * Unix seconds, reset on every onResume. onPause subtracts it to get the read duration.
	 */
	private long startTime = 0L;

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context so the audio service is looked up from the application context,
		// not this activity. Every other service lookup goes through the wrapper's normal path.
		super.attachBaseContext(new ContextWrapper(newBase) {
			@Override
			public Object getSystemService(String name) {
				if (Context.AUDIO_SERVICE.equals(name)) {
					return getApplicationContext().getSystemService(name);
				}

				return super.getSystemService(name);
			}
		});
	}

	/**
	 * Left empty: article data is fetched by loadNewsDetail from onCreate, not through the base
	 * class refresh hook.
	 */
	@Override
	protected void requestData(boolean isRefresh) {

	}

	@Override
	protected void setData() {

	}

	@Override
	public void initView() {
		// Location comes from the application cache. No fix is requested here.
		location = MyApplication.getLocation();
		if (location != null) {
			latitude = String.valueOf(location.getLatitude());
			longitude = String.valueOf(location.getLongitude());
			address = String.valueOf(location.getAddress());
		}
		topBarLayout = findViewById(R.id.top_bar_layout);
		titleLeftClose = findViewById(R.id.title_left_close);
		titleLeftClose.setOnClickListener(this);
		backImage = findViewById(R.id.new_back);
		backImage.setOnClickListener(this);
		videoFrame = findViewById(R.id.video_frame);
		LinearLayout backLayout = findViewById(R.id.title_left_layout);
		shareMoreView = findViewById(R.id.iv_share_more);
		shareMoreView.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		shareImage = findViewById(R.id.new_share);
		shareImage.setOnClickListener(this);
		loadImage = findViewById(R.id.web_load_image);
		LoadingHelper.getInstance().attachLoading(loadImage);
		// The spinner stays up until onPageStarted, a detail failure or a bind exception hides it.
		LoadingHelper.getInstance().showLoading(loadImage);
		commentLayout = findViewById(R.id.comment_linear);
		// Initial comment bar state. updateCommentStatus replaces it once the detail says whether
		// comments are enabled.
		commentLayout.setStatus(4);
		shareVideoPlayer = findViewById(R.id.video);
		retryLayout = findViewById(R.id.rel_retry_layout);
		retryLayout.setOnClickListener(this);
		progressBar = findViewById(R.id.progress_bar);
		redPacketImage = findViewById(R.id.iv_new_red_packet);
		backPlayText = findViewById(R.id.backPaly);
		backPlayText.setOnClickListener(this);
		redPacketImage.setOnClickListener(this);
		superLikeLayout = findViewById(R.id.super_like_layout);
		// The provider supplies the images that superLikeLayout.launch animates during a
		// long-press praise.
		superLikeLayout.setProvider(PraiseProvider.create(this));
		praiseButton = findViewById(R.id.iv_praise);
		setupPraiseTouch();
		ImageView wxshare = (ImageView) findViewById(R.id.iv_we_chat_share);
		wxshare.setOnClickListener(this);
		ImageView chatmoment = (ImageView) findViewById(R.id.iv_chat_moment);
		chatmoment.setOnClickListener(this);
		// Both listener setups dereference shareVideoPlayer, so they must run after it is found
		// above.
		setupVideoShare();
		setupVideoStart();
	}

	private void setupPraiseTouch() {
		// Returning true consumes every touch event on the button, so the whole gesture is handled
		// here and no separate click is delivered.
		praiseButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// An already-praised article ("1") only plays the repeating animation and
					// sends no request. A press on an unpraised article sends one praise toggle to
					// the server.
					if ("1".equals(praiseType)) {
						startPraiseAnimation(v.getId());
					} else if (UserManager.isLoggedIn(context)) {
						requestPraise();
						LogUtil.logInfoChunked(TAG, "请求点赞接口");
					} else {
						LoginUtil loginUtil = LoginUtil.getInstance();
						loginUtil.init(context, false);
						loginUtil.setLoginResultListener(new LoginUtil.LoginResultListener() {
							// After a successful login nothing is retried; the user has to press
							// the button again.
							@Override
							public void onLoginResult(boolean isSuccess) {

							}
						});
						loginUtil.showLoginDialog(getSupportFragmentManager(), bindUntilEvent(ActivityEvent.DESTROY));
					}

				}
				// Release or cancel ends the animation started on press. When no animation is
				// running, stopScheduledTask does nothing.
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					stopScheduledTask();
				}
				return true;
			}
		});
	}

	private void payAttention() {
		// Invokes the page's own function; called after a follow request returns code 1111.
		webView.loadUrl("javascript:payAttiention()");
	}

	private void refreshComment() {
		webView.loadUrl("javascript:refreshComment()");
	}

	private void onReadFinished() {
		// This runs on the bridge thread, so the icon change is posted to the UI thread.
		// readReported is set whether or not a red packet applies.
		if ("1".equals(redPacketFlag)) {
			WebNewsActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setRedPacketVisibility(1);
				}
			});
		}
		readReported = true;
	}

	private void loadNewsDetail() {
		// Request the detail with the current uid, newsId and channelId. The request is bound to
		// DESTROY so a late reply cannot touch a destroyed activity.
		ApiClient.getInstance(context).getNewsDetail(UserManager.getUserInfo(MyApplication.getInstance()).getUid(), newsId, channelId).compose(bindUntilEvent(ActivityEvent.DESTROY)).compose(RxSchedulers.applySchedulers()).subscribe(new ResultObserver<NewsDetailResult>() {
			@Override
			protected void onSuccess(NewsDetailResult result) {
				Logger.d(result);
				LogUtil.logInfo("获取新闻详情的传递的参数：" + UserManager.getUserInfo(MyApplication.getInstance()).getUid() + "  NID  " + newsId + "    ChannelId    " + channelId);
				if (result.isOk()) {
					NewsDetailResult.NewsDetail detail = result.getData();
					// phpTime is stored before binding so it is set even if binding throws.
					phpTime = result.getPhpTime();
					// Any exception while binding, such as a missing poster or a non-numeric
					// praise count, hides the spinner and shows the retry layout. Tapping retry
					// calls this method again.
					try {
						newsDetail = detail;
						bindNewsDetail(detail);
					} catch (Exception e) {
						e.printStackTrace();
						LoadingHelper.getInstance().hideLoading(loadImage);
						retryLayout.setVisibility(View.VISIBLE);
					}
				} else ToastUtils.showToast(result == null ? "获取新闻失败" : result.getDesc());
			}


			@Override
			protected void onFailed(Throwable ex) {
				// On a network failure the retry layout replaces the spinner.
				logMessage("没有网络：" + ex.getMessage());
				LoadingHelper.getInstance().hideLoading(loadImage);
				retryLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		logMessage(String.format("onActivityResult requestCode:%d,resultCode:%d", requestCode, resultCode));
		// Request codes: 1000 comment image picker, 1002 comment detail, 101 comment-layout media
		// picker, 1004 phone binding, 1001 collect retry.
		switch (requestCode) {
			case 1000:
				// Cancelling the picker re-enables the comment layout's submit state. Any returned
				// data is still applied below.
				if (resultCode == Activity.RESULT_CANCELED) {
					commentLayout.dismissDialogAbleSubmit();
				}
				if (data != null) {
					ArrayList<String> list = data.getStringArrayListExtra("select_result");
					// selectedImagePaths is replaced while imageFiles is appended to.
					// selectImagePaths clears imageFiles before opening the picker, so the two
					// lists end up matching the new selection.
					selectedImagePaths.clear();
					selectedImagePaths.addAll(list);
					resultType = data.getIntExtra("result_type", 2);
					if (list.size() > 0) {
						for (String path : list) {
							File file = new File(path);
							imageFiles.add(file);
						}
					}
					imageAdapter.notifyDataSetChanged();
				}

				break;
			case 1001:
				if (resultCode == Activity.RESULT_OK) {
					ArrayList<NewId> list = new ArrayList<>();
					list.add(new NewId(newsId, ugcId));
					collectHelper.addCollect(false, list);
				}

				break;
			case 1002:
				if (resultCode == Activity.RESULT_OK) {
					// The comment detail screen returns "commented_key" set to "1" when a reply
					// was made. The page is then asked to reload that comment by its cid.
					if ("1".equals(data.getStringExtra("commented_key"))) {
						loadCommentDetailList(data.getStringExtra("commented_cidKey"));
					}
				}
				break;
			case 101:
				// Any result other than RESULT_OK, or a missing intent, leaves the comment layout
				// unchanged.
				if (resultCode != Activity.RESULT_OK || data == null) {
					return;
				}
				ArrayList<String> mResults = new ArrayList<>();
				resultType = data.getIntExtra("result_type", 2);
				// A resultType other than 1 or 2 passes an empty list to the comment layout.
				switch (resultType) {
					case 1:
						mResults.add(data.getStringExtra("result_video"));
						break;
					case 2:
						mResults.addAll(data.getStringArrayListExtra("result_images"));
						break;
				}
				commentLayout.setAdapterDate(mResults, resultType);
				break;
			case 1004:
				// Runs for any result code after the phone binding screen and pushes the current
				// uid to the page.
				notifyClientUid(UserManager.getUserInfo(context).getUid());
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// A full-screen or playing video player consumes back first, before web history or
		// finishing are considered.
		if (JZVideoPlayer.backPress()) {
			return;
		}
		if(JZVideoPlayer.backPress()){
			return;
		}
		// Going back in web history also shows the close button, so the user can leave in one tap
		// without walking the whole history.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			titleLeftClose.setVisibility(View.VISIBLE);
		} else if (startedByBundle) {
			Intent intent = new Intent(this, MainActivity.class);
			this.startActivity(intent);
			finish();
		} else if (shouldUpdateChannel) {
			sendUpdateChannelBroadcast();
			finish();
		} else {
			finish();
		}
		// Reached on every path that does not return early, including a web history step.
		overridePendingTransition(0, R.anim.out_to_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backPaly:
				openPlayBackList();
				break;
			case R.id.iv_chat_moment:
				// These share buttons do nothing until shareUrl is non-empty. The platform codes
				// passed to ShareUtil are "3" for moments, "1" for chat and "0" for QQ, the same
				// pairing used throughout this class.
				if (!TextUtils.isEmpty(shareUrl)) {
					ShareUtil shareUtil = ShareUtil.getInstance();
					shareUtil.shareToPlatform(context, "3", !TextUtils.isEmpty(shareUrl) ? shareUrl : url, !TextUtils.isEmpty(shareTitle) ? shareTitle : title, desc, "", new ShareUtil.ShareCallback() {
						@Override
						public void onResult(int ret, String msg) {
							detailShareResult(ret, msg);
						}
					});
				}
				break;
			case R.id.iv_close:
				// Stores today's day of month so showShareTipIfNeeded skips the tip for the rest
				// of the day.
				PreferenceUtil.getInstance().putInt("shareTipsCloseTime", DateUtil.getDayOfMonth(new Date()));
				setRedPacketVisibility(3);
				break;
			case R.id.iv_share_more:
				showShareDialog();
				break;
			case R.id.iv_we_chat_share:
				if (!TextUtils.isEmpty(shareUrl)) {
					ShareUtil shareUtil = ShareUtil.getInstance();
					shareUtil.shareToPlatform(context, "1", !TextUtils.isEmpty(shareUrl) ? shareUrl : url, !TextUtils.isEmpty(shareTitle) ? shareTitle : title, desc, "", new ShareUtil.ShareCallback() {
						@Override
						public void onResult(int ret, String msg) {
							detailShareResult(ret, msg);
						}
					});
				}
				break;
			case R.id.new_back:
				onBackPressed();
				break;
			case R.id.new_share:
				showShareDialog();
				break;
			case R.id.rel_retry_layout:
				// Retries the detail request and hides the retry layout straight away. A new
				// failure shows it again.
				loadNewsDetail();
				retryLayout.setVisibility(View.GONE);
				break;
			case R.id.title_left_close:
				// Finishes directly, without stepping back through web history.
				finish();
				break;
			case R.id.title_left_layout:
				onBackPressed();
				break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only logs the new orientation; no layout is changed here.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			//横屏
			LogUtil.logError("WebNewActivity", "横屏");
		} else {
			//竖屏
			LogUtil.logError("WebNewActivity", "书评");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any comment request can subscribe. Both submit paths reuse this one
		// transformer.
		submitLifecycle = bindUntilEvent(ActivityEvent.DESTROY);
		bindUntilEvent(ActivityEvent.DESTROY);
		// The WebView must be configured before loadNewsDetail, because bindNewsDetail loads the
		// article into it.
		setupWebView();
		// Both the read duration seed and startTime hold unix seconds at creation. onPause later
		// turns readDuration into an elapsed time.
		readDuration = DateUtil.toUnixSeconds(new Date());
		commentSubmitter = new CommentController(this, "1", commentLayout);
		startTime = DateUtil.toUnixSeconds(new Date());
		loadIntentExtras();
		// Falls back to the data URI's "params" query when the extras give no id. If that lookup
		// throws, newsId keeps its earlier value.
		if (TextUtils.isEmpty(newsId)) {
			try {
				newsId = getParamsFromIntent();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		loadNewsDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MobclickAgent.onPageEnd("新闻详情页面");
		// The player check only guards the static release. The WebView is detached from its parent
		// before destroy so the layout no longer holds it.
		if (shareVideoPlayer != null) {
			JZVideoPlayer.releaseAllVideos();
		}
		if (webView != null) {
			ViewGroup layout = (ViewGroup) webView.getParent();
			if (layout != null) {
				layout.removeView(webView);
			}
			webView.removeAllViews();
			webView.destroy();
		}
		// Cancels outstanding comment uploads, any OkHttpUtils calls tagged with this context, and
		// a praise animation that may still be running.
		CommentController.cancelAll();
		OkHttpUtils.getInstance().cancelTag(context);
		stopScheduledTask();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// All players are released first, then the shared player is paused through the library's
		// pause hook.
		JZVideoPlayer.releaseAllVideos();
		reportPageExit();
		webView.onPause();
		//暂停播放
		if (shareVideoPlayer != null) {
			try {
				JZVideoPlayer.goOnPlayOnPause();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Elapsed reading time in seconds since the last onCreate or onResume. For example, a
		// resume at 1000 and a pause at 1045 give 45.0, which reportVideoViews sends as "45.0".
		readDuration = DateUtil.toUnixSeconds(new Date()) - startTime;
		reportVideoViews(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		webView.onResume();
		// Restarts the reading timer. The uid is pushed to the page on every resume, so a login
		// made on another screen reaches the page.
		startTime = DateUtil.toUnixSeconds(new Date());
		MobclickAgent.onPageStart("新闻详情页面");
		if (UserManager.isLoggedIn(context)) {
			notifyClientUid(UserManager.getUserInfo(context).getUid());
		}
		if (shareVideoPlayer != null) {
			JZVideoPlayer.goOnPlayOnResume();
		}
	}

	private void loadIntentExtras() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Without extras all defaults stay as declared. newsId then stays "", which triggers the
		// URI fallback in onCreate.
		if (extras == null) {
			return;
		}
		// Default "" rather than null, so TextUtils.isEmpty in onCreate catches a missing id.
		newsId = extras.getString("new_id", "");
		extras.getString("push_logid");
		// Channel id and name are only overwritten when the extra is present and non-empty.
		if (!TextUtils.isEmpty(extras.getString("channel_id", ""))) {
			channelId = intent.getStringExtra("channel_id");
		}
		if (!TextUtils.isEmpty(extras.getString("channel_name", ""))) {
			channelName = intent.getStringExtra("channel_name");
		}
		if (!TextUtils.isEmpty(extras.getString("openFrom", ""))) {
			intent.getStringExtra("openFrom");
		}
		startedByBundle = extras.getBoolean("bundle_start_activity", false);
		// Missing extra gives "2", which keeps the red packet icon hidden after reading.
		redPacketFlag = extras.getString("red_packet", "2");
	}

	private void setupWebView() {
		webView = findViewById(R.id.webview);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setDisplayZoomControls(false);
		settings.setBuiltInZoomControls(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setUseWideViewPort(true);
		// Appends a marker to the user agent so the page can tell it is running inside the app.
		settings.setUserAgentString(settings.getUserAgentString() + "wkcqtimes");
		// The name "HTMLOUT" must match the window.HTMLOUT calls the page makes and those issued
		// in onPageFinished.
		webView.addJavascriptInterface(new JavascriptBridge(), "HTMLOUT");
		// Mixed content compatibility is set from API 21 and text autosizing from API 19. Older
		// devices use the NORMAL layout.
		if (Build.VERSION.SDK_INT >= 21) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		if (Build.VERSION.SDK_INT >= 19) {
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		} else {
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String pageUrl) {
				super.onPageFinished(view, pageUrl);
				// Reads the page's description meta element and shareUrl input and hands them to
				// the bridge. If an element is missing, the script throws and that bridge method
				// is not called.
				webView.loadUrl("javascript:window.HTMLOUT.getDescription(document.getElementById('description').content);");
				webView.loadUrl("javascript:window.HTMLOUT.getShareUrl(document.getElementById('shareUrl').value);");
				progressBar.setVisibility(View.GONE);
				shareMoreView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
				super.onPageStarted(view, pageUrl, favicon);
				// The native spinner gives way as soon as the page starts; progressBar then shows
				// load progress.
				LoadingHelper.getInstance().hideLoading(loadImage);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String link) {
				LogUtil.logDebugChunked(TAG, "执行了百度url--->" + link);
				if (link.contains("&isgotowxapp=")) {
					// The mini-program id comes from the "isgotowxapp" query parameter of the
					// link.
					String miniProgramId = Uri.parse(link).getQueryParameter("isgotowxapp");
					LogUtil.logError(TAG, "wxid为：" + miniProgramId);
					IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
					WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
					req.userName = miniProgramId;
					String[] linkParts = link.split("news-app.example");
					// The mini-program path is the text after the first occurrence of the host
					// marker, up to any second occurrence. It is empty when the marker is absent.
					req.path = linkParts.length > 1 ? linkParts[1] : "";
					req.miniprogramType = 0;
					api.sendReq(req);
					// Returns false, so the WebView also loads the link after the mini-program
					// launch request is sent.
					return false;
				}
				if (!link.contains("news-app.example")) {
					shareUrl = link;
				}
				// Share links are matched by substring, so any URL containing "share_quan",
				// "share_wx" or "share_qq" starts a share instead of loading.
				if (link.contains("share_quan")) {
					ShareUtil.getInstance().shareToPlatform(context, "3", ShareUrlEncoder.encodeShareUrl(MyApplication.getInstance(), !TextUtils.isEmpty(shareUrl) ? shareUrl : url, WechatMoments.NAME), !TextUtils.isEmpty(shareTitle) ? shareTitle : title, desc, "", new ShareUtil.ShareCallback() {
						@Override
						public void onResult(int ret, String msg) {
							detailShareResult(ret, msg);
						}
					});
					return true;
				}
				if (link.contains("share_wx")) {
					ShareUtil.getInstance().shareToPlatform(context, "1", ShareUrlEncoder.encodeShareUrl(MyApplication.getInstance(), !TextUtils.isEmpty(shareUrl) ? shareUrl : url, Wechat.NAME), !TextUtils.isEmpty(shareTitle) ? shareTitle : title, desc, "", new ShareUtil.ShareCallback() {
						@Override
						public void onResult(int ret, String msg) {
							detailShareResult(ret, msg);
						}
					});
					return true;
				}
				if (link.contains("share_qq")) {
					ShareUtil.getInstance().shareToPlatform(context, "0", ShareUrlEncoder.encodeShareUrl(MyApplication.getInstance(), !TextUtils.isEmpty(shareUrl) ? shareUrl : url, QQ.NAME), !TextUtils.isEmpty(shareTitle) ? shareTitle : title, desc, "", new ShareUtil.ShareCallback() {
						@Override
						public void onResult(int ret, String msg) {
							detailShareResult(ret, msg);
						}
					});
					return true;
				}
				if (!link.contains("getlistpage") && !link.contains("getListPage")) {
					if (link.startsWith("cqt")) {
						url = link.substring(3);
						LogUtil.logInfoChunked("执行的广告跳转2", url);
						WebEventActivity.startWithOptions(WebNewsActivity.this, link.substring(3), false, "", "", "");
						return true;
					}
					// Must be tested before the generic "&id=" rule, because house links also
					// contain "&id=".
					if (link.contains("m=home&c=house&a=index&id=")) {
						Intent intent = new Intent(context, WebHouseActivity.class);
						intent.putExtra("hid", Uri.parse(link).getQueryParameter("id"));
						context.startActivity(intent);
						return true;
					}
					// Any remaining link with an "&id=" parameter is treated as another article: a
					// new instance opens and this one finishes.
					if (link.contains("&id=")) {
						openNewsFromUrl(link);
						return true;
					}
					if (link.contains("snssdk143://detail?")) {
						return false;
					}
					// Links with other schemes go to an external app when one can handle them.
					// Otherwise the WebView is left to load them.
					if (tryOpenExternalApp(link)) {
						return true;
					}
					// url gets the common params for later sharing, while returning false lets the
					// WebView load the link exactly as clicked.
					if (!TextUtils.isEmpty(url) && webView != null) {
						url = UrlRedirectUtil.appendCommonParams(context, link);
					} else {
						url = link;
					}
					return false;
				}
				LogUtil.logInfo("执行了广告的跳转1url为：" + link);
				// Links containing getlistpage or getListPage in either case open in
				// WebEventActivity rather than here.
				WebEventActivity.startWithOptions(context, link, false, "", "", "");
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public View getVideoLoadingProgressView() {
				// An empty full-size frame replaces the default loading view while page video
				// buffers.
				FrameLayout frameLayout = new FrameLayout(WebNewsActivity.this);
				frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				return frameLayout;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress values below 5 are ignored, so the bar never moves back to a near-empty
				// value.
				if (newProgress >= 5) {
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String receivedTitle) {
				super.onReceivedTitle(view, receivedTitle);
				// Only fills title while it is still "". Once the detail sets a title, page titles
				// no longer replace it.
				if ("".equals(title)) {
					title = receivedTitle;
				}
			}
		});
	}

	private void showShareTipIfNeeded(NewsDetailResult.NewsDetail detail) {
		String shareNum = detail.getNewsShareNum();
		detail.getShareTipImg();
		// Compares day-of-month values only. A close on the 5th also matches the 5th of a later
		// month.
		int colseTime = PreferenceUtil.getInstance().getInt("shareTipsCloseTime", 0);
		int today = DateUtil.getDayOfMonth(new Date());
		if (today != colseTime) {
			// A share count that is positive calls setRedPacketVisibility(2), which hides the
			// icon.
			if (NumberParser.parseInt(shareNum) > 0) {
				setRedPacketVisibility(2);
			}
		}
	}

	private void bindNewsDetail(NewsDetailResult.NewsDetail detail) {
		// An empty points field stops binding entirely: no fields are set and no page is loaded.
		if (detail == null || TextUtils.isEmpty(detail.getPoints())) {
			return;
		}
		shareParams.put("shareLogoType", detail.getShareLogoType());
		// getPoster() is dereferenced without a check. A null poster throws into loadNewsDetail's
		// catch, which shows the retry layout.
		shareParams.put("qrCode", detail.getPoster().getQrCode());
		shareParams.put("posterBannerPath", detail.getPoster().getBannerPath());
		shareParams.put("posterContent", detail.getSharepostxt());
		shareParams.put("mNewsAddTime", detail.getUpdatetime());
		shareParams.put("newsContent",detail.getContent());
		shareParams.put("ispostmode", detail.getIspostmode());		
		shareParams.put("hposttype", detail.getHposttype());
		shareParams.put("hconhouseid", detail.getHconhouseid());
		shareParams.put("hconname", detail.getHconname());
		shareParams.put("hcondesc", detail.getHcondesc());
		shareParams.put("pinpaiimg", detail.getPinpaiimg());
		shareParams.put("utpricenum", detail.getUtpricenum());

		typeName = detail.getTypeName();
		typeNameId = detail.getTypeNameId();
		modelStatus = detail.getModelstatus();
		if (!TextUtils.isEmpty(detail.getIsCollected())) {
			// Integer.parseInt throws on a non-numeric value; that is also caught by
			// loadNewsDetail and leads to retry.
			collectStatus = Integer.parseInt(detail.getIsCollected());
			commentLayout.setCollectImage(collectStatus);
		}
		praiseType = detail.getIsPraise();// 是否点赞
		if ("1".equals(praiseType)) {
			praiseButton.setBackground(getResources().getDrawable(R.mipmap.praise));
		} else {
			praiseButton.setBackground(getResources().getDrawable(R.mipmap.nopraise));
		}
		praiseCount = Integer.parseInt(detail.getPraiseNum());
		String videoUrl = detail.getVideourl();
		// Installs the comment bar listeners. This happens on every successful bind.
		setCommentListener();
		//视频新闻
		if (modelStatus.equalsIgnoreCase(String.valueOf(5))
				||modelStatus.equalsIgnoreCase(String.valueOf(32))
				|| modelStatus.equalsIgnoreCase(String.valueOf(18))) {
			// Without a video URL these model types keep the default top bar and hidden video
			// frame.
			if (!TextUtils.isEmpty(videoUrl)) {
				initStatusBarColor(getResources().getColor(R.color.black));
				topBarLayout.setVisibility(View.GONE);
				videoFrame.setVisibility(View.VISIBLE);
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) shareVideoPlayer.getLayoutParams();
				int width = lp.width;
				int height = lp.height;
				// The thumbnail is requested at the player's declared layout width and height over
				// a black background.
				cn.telvato.sknews.http.Glide.ImageLoader.getInstance().loadImageSizedWithBackground(shareVideoPlayer.tinyBackImageView, detail.getTitleimgs().getPath(), width, height, R.color.black);
				detail.getVideotime();
				detail.getVideoSize();
				String wifi_notify_comtent = MyApplication.getInstance().getResources().getString(R.string.video_wifi_notify_comtent);
				// Autoplays as soon as the article binds. An islandscape value of 1 switches
				// full-screen to the other direction.
				shareVideoPlayer.setUp(videoUrl, 0);
				shareVideoPlayer.backButton.setVisibility(View.GONE);
				shareVideoPlayer.startVideo();
				if (detail.getIslandscape() == 1) {
					shareVideoPlayer.mWindowFullscreenDirection = 1;
				}
			}
		//直播新闻
		} else if (modelStatus.equalsIgnoreCase(String.valueOf(7))
				|| modelStatus.equalsIgnoreCase(String.valueOf(19))){
			// The live id doubles as the key in the live stream address below and in the playback
			// list request.
			liveId = detail.getId();
			//隐藏点赞和标题栏
			praiseButton.setVisibility(View.GONE);
			topBarLayout.setVisibility(View.GONE);
			videoFrame.setVisibility(View.GONE);
			// The playback entry is shown only when more than one playback exists.
			if(detail.getBackplaynum() >1){
				backPlayText.setVisibility(View.VISIBLE);
			}
			FrameLayout frameLayout = (FrameLayout) findViewById(R.id.video_frame_live);
			frameLayout.setVisibility(View.VISIBLE);
			liveVideoPlayer = (CustomJzvdStd) findViewById(R.id.video_live);
			//有点播地址则播放点播，否则播放直播流
			if(!"0".equals(detail.getVideourl())){
				// A videourl other than "0" is played as video on demand with the Exo engine. "0"
				// means no recording, so the live stream address is built from liveId and played
				// with the Ijk engine.
				String vodUrl = detail.getVideourl();
				liveVideoPlayer.setUp(vodUrl,detail.getTitle(), 0, JZMediaExo.class);

			}else{
				String liveUrl = "rtmp://live.news-app.example/app/live_news_"+liveId;
				liveVideoPlayer.setUp(liveUrl,
						detail.getTitle(), 0, JZMediaIjk.class);
			}
            // Static field, so the value is shared by every CustomJzvdStd instance.
            CustomJzvdStd.playbackNum = detail.getBackplaynum();

			Glide.with(this).load(detail.getTitleimgs().getPath()).into(liveVideoPlayer.thumbImageView);

			setupLivePlayback();
		}else {
			initStatusBarColor(getResources().getColor(R.color.titleBg));
			topBarLayout.setVisibility(View.VISIBLE);
			videoFrame.setVisibility(View.GONE);
		}
		String comments = detail.getComments();
		if (!TextUtils.isEmpty(comments)) {
			commentCount = Integer.parseInt(comments);
			commentLayout.setCommentCount(commentCount);
		}
		// These overwrite any values taken from the page title or outside links before this point.
		title = detail.getTitle();
		shareUrl = detail.getShareurl();
		desc = detail.getDesc();
		url = detail.getUrl();
		// Bound to DESTROY, so the report is dropped if the activity goes away first.
		CircleAttentionApi.report(MyApplication.getInstance(), url, bindUntilEvent(ActivityEvent.DESTROY));
		commentEnabled = detail.getIscomment();
		updateCommentStatus();
		showShareTipIfNeeded(detail);
		ugcId = detail.getUgcid();
		// Common params are appended before loading, so later shares that fall back to url use
		// this longer address.
		if (!TextUtils.isEmpty(url) && webView != null) {
			url = UrlRedirectUtil.appendCommonParams(MyApplication.getInstance(), url);
			LogUtil.logError(TAG, "--加载地址-->" + url);
			webView.loadUrl(url);

		} else {
			ToastUtils.showToast("获取新闻失败");
		}
	}

	private void updateCommentStatus() {
		if (commentEnabled != null && commentEnabled.equals("1")) {
			commentLayout.setStatus(4);
		} else {
			commentLayout.setStatus(0);
		}
	}

	private void sendUpdateChannelBroadcast() {
		Intent intent = new Intent();
		intent.setAction("cn.telvato.cqtnews.action_update_channel");
		sendBroadcast(intent);
	}

	private void detailCommentResult(SubmitCommentResult result) {
		// Only code "1111" with data counts as success. It refreshes the page's comments,
		// increments the bar count and resets the input.
		if (result != null && result.getCode().equals("1111")) {
			CommentData data = result.getData();
			if (data != null) {
				ToastUtils.showToast(result.getDesc());
				refreshComment();
				data.getCid();
				String currentTime = String.valueOf(System.currentTimeMillis());
				try {
					commentCount++;
					commentLayout.setCommentCount(commentCount);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				commentLayout.reset();
			} else {
				LogUtil.logError(TAG, "评论返回数据为空");
			}
		} else {
			// Any other code, or a null result, closes the comment dialog and shows the server's
			// message or a fixed failure text.
			commentLayout.closeDialog();
			ToastUtils.showToast(result == null ? "评论提交失败" : result.getDesc());
			LogUtil.logError(TAG, result != null ? result.getDesc() : "评论提交失败");
		}
	}

	private void detailShareResult(int ret, String msg) {
		// Only ret 2 with a non-empty message shows a failure toast. Success and other codes are
		// silent.
		if (ret > 0 && !TextUtils.isEmpty(msg)) {
			TextUtils.isEmpty(shareTitle);
			if (ret == 2) {
				ToastUtils.showToast(R.string.share_failed);
			}
		}
	}

	private void selectImagePaths() {
		// Both lists are cleared before the picker opens, so the result replaces rather than adds
		// to the attachment.
		selectedImagePaths.clear();
		imageFiles.clear();
		imageAdapter.notifyDataSetChanged();
		// Single selection with a camera option. The result arrives in onActivityResult under code
		// 1000.
		ImageSelector.open(this, new ImageConfig.Builder(new GlideLoader())
				.steepToolBarColor(getResources().getColor(R.color.blue))
				.titleBgColor(getResources().getColor(R.color.titleBg))
				.titleSubmitTextColor(getResources().getColor(R.color.text_black))
				.titleTextColor(getResources().getColor(R.color.text_black))
				.mutiSelectMaxSize(1)
				.pathList(selectedImagePaths)
				.showCamera()
				.requestCode(1000)
				.build());
	}

	private void setupLivePlayback() {
		// The playback button opens the playback list, and the player's own back finish closes
		// this screen.
		liveVideoPlayer.setOnPlayBackClickListener(new CustomJzvdStd.OnPlayBackClickListener() {
			@Override
			public void onPlayBack() {
				LogUtil.logError(TAG, "到达activity的goBackPaly()");
				openPlayBackList();
			}

			@Override
			public void onBackFinish() {
				finish();
			}
		});
	}

	private void setupVideoShare() {
		// Each platform share encodes the link with that platform's name before sending. The Sina
		// callback does nothing.
		shareVideoPlayer.setOnShareClickListener(new ShareJZVideoPlayerStandard.OnShareClickListener() {
			@Override
			public void onSina() {

			}

			@Override
			public void onWechatMoments() {
				ShareUtil.getInstance().shareToPlatform(context, "3", ShareUrlEncoder.encodeShareUrl(MyApplication.getInstance(), !TextUtils.isEmpty(shareUrl) ? shareUrl : url, WechatMoments.NAME), !TextUtils.isEmpty(shareTitle) ? shareTitle : title, desc, "", new ShareUtil.ShareCallback() {
					@Override
					public void onResult(int ret, String msg) {
						detailShareResult(ret, msg);
					}
				});
			}

			@Override
			public void onWechat() {
				ShareUtil.getInstance().shareToPlatform(context, "1", ShareUrlEncoder.encodeShareUrl(MyApplication.getInstance(), !TextUtils.isEmpty(shareUrl) ? shareUrl : url, Wechat.NAME), !TextUtils.isEmpty(shareTitle) ? shareTitle : title, desc, "", new ShareUtil.ShareCallback() {
					@Override
					public void onResult(int ret, String msg) {
						detailShareResult(ret, msg);
					}
				});
			}

			@Override
			public void onQQ() {
				ShareUtil.getInstance().shareToPlatform(context, "0", ShareUrlEncoder.encodeShareUrl(MyApplication.getInstance(), !TextUtils.isEmpty(shareUrl) ? shareUrl : url, QQ.NAME), !TextUtils.isEmpty(shareTitle) ? shareTitle : title, desc, "", new ShareUtil.ShareCallback() {
					@Override
					public void onResult(int ret, String msg) {
						detailShareResult(ret, msg);
					}
				});
			}
		});
	}

	private void setupVideoStart() {
		shareVideoPlayer.setOnStartListener(new ShareJZVideoPlayerStandard.OnStartListener() {
			@Override
			public void onStart() {
				// Counts plays per article in preferences. Because the default is 1, the first
				// play stores 2.
				int value = PreferenceUtil.getInstance().getInt("video_" + newsId, 1);
				PreferenceUtil.getInstance().putInt("video_" + newsId, value + 1);
				// The share icon is hidden during playback and shown again when playback ends.
				shareImage.setVisibility(View.GONE);
			}

			@Override
			public void onEnd() {
				LogUtil.logError(TAG, "onEnd");
				shareImage.setVisibility(View.VISIBLE);
			}
		});
	}

	private void showShareDialog() {
		// Both checks keep the dialog from opening before the detail has been bound.
		if (TextUtils.isEmpty(modelStatus)) {
			return;
		}
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Logger.d(shareTitle);
		Logger.d(title);
		// Prefers shareUrl over url, and shareTitle over title, the same fallback used by the
		// direct share buttons.
		final ShareDialogFragment shareFragment = ShareDialogFragment.newInstance(!TextUtils.isEmpty(shareUrl) ? shareUrl : url, newsId);
		shareFragment.setTitle(TextUtils.isEmpty(shareTitle) ? title : shareTitle);
		shareFragment.setSubtitle(desc);
		shareFragment.addPosterItem(true, shareParams);
		shareFragment.setFullPoster(false);
		shareFragment.addCopyItem(true);
		// Adds the copy item and a report item with type "4" next to the poster item built from
		// shareParams.
		shareFragment.addReportItem(true, "4");
		shareFragment.setListener(new ShareDialogFragment.ShareListener() {
			@Override
			public void onUpdateData(final String shareUrl, final Map<String, String> params) {

			}

			@Override
			public void onShareResult(int resultCode, String msg) {
				detailShareResult(resultCode, msg);
			}

			@Override
			public void onItemClick(BaseRecyclerAdapter adapter, View view, int position, ShareDialogFragment dialogFragment) {
			}
		});
		shareFragment.show(getSupportFragmentManager());
	}

	private void stopScheduledTask() {
		if (scheduledExecutor != null) {
			// shutdownNow stops the repeating task, and clearing the field lets the next press
			// create a new executor. Calling this repeatedly is harmless.
			scheduledExecutor.shutdownNow();
			scheduledExecutor = null;
		}
	}

	private void reportPageExit() {
		CommonUtil.currentTime();
		String pushFrom = "";
		// Reads the "generalize" query value when the article address contains that text.
		if (!TextUtils.isEmpty(url) && this.url.contains("generalize")) {
			Uri uri = Uri.parse(this.url);
			pushFrom = uri.getQueryParameter("generalize");
		}
		boolean readFlag = readReported;
		long currentTime = System.currentTimeMillis();
		long phpLongTime = NumberParser.parseLong(phpTime);

	}

	private void setRedPacketVisibility(int type) {
		// 1 shows the icon, 2 and 3 hide it, and any other value leaves it unchanged.
		switch (type) {
			case 1:
				redPacketImage.setVisibility(View.VISIBLE);
				break;
			case 2:
				redPacketImage.setVisibility(View.GONE);
				break;
			case 3:
				redPacketImage.setVisibility(View.GONE);
				break;
		}
	}

	{
		// Instance initializer. Its callback parses a follow response, and code 1111 tells the
		// page through payAttention. A parse failure is treated like any other failed response.
		new AttentionHelper(this) {
			@Override
			public void onAttentionResult(String response, TextView view) {
				LogUtil.logDebugChunked(TAG, "attention" + response);
				AttentionResult result;
				try {
					result = gson.fromJson(response, AttentionResult.class);
				} catch (JsonSyntaxException e1) {
					e1.printStackTrace();
					result = null;
				}
				if (result != null && result.getCode() == 1111) {
					payAttention();
				}
			}

			@Override
			public void onMessage(String response) {

			}
		};
	}

	/**
	 * Handles every collect response. A success flips collectStatus, 1 to 2 with a cancelled toast
	 * and otherwise to 1, while the icon follows the number the server returns in getDate.
	 */
	private ResultCallback collectHelper = new ResultCallback(this) {

		@Override
		public void onResponse(String response) {
			HttpResult result;
			try {
				result = gson.fromJson(response, HttpResult.class);
			} catch (JsonSyntaxException e1) {
				e1.printStackTrace();
				result = null;
			}
			if (result != null && result.isOk()) {
				if (collectStatus == 1) {
					collectStatus = 2;
					ToastUtils.showToast("取消收藏");
				} else {
					collectStatus = 1;
					ToastUtils.showToast("收藏成功");
				}
				// Integer.valueOf throws when the server value is not numeric.
				commentLayout.setCollectImage(Integer.valueOf(result.getDate()));
			} else {
				ToastUtils.showToast("收藏失败");
			}
		}
	};

	// 长按点赞时按固定间隔在点赞按钮上方播放点赞动画
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the praise button id from startPraiseAnimation. x is in screen
			// pixels, shifted 100 left of the button centre. y is relative to superLikeLayout: a
			// button at screen y 1800 with height 80 and the layout at 200 gives 1640.
			if (msg.what == R.id.iv_praise) {
				int[] buttonLocation = new int[2];
				int[] layoutLocation = new int[2];
				praiseButton.getLocationOnScreen(buttonLocation);
				superLikeLayout.getLocationOnScreen(layoutLocation);
				int x = buttonLocation[0] + praiseButton.getWidth() / 2 - 100;
				int y = buttonLocation[1] - layoutLocation[1] + praiseButton.getHeight() / 2;
				superLikeLayout.launch(x, y);
			}
		}
	};

	private void startPraiseAnimation(final int viewId) {

		// A new single-thread executor is created on every press. Its task only posts messages,
		// because views are touched in the Handler on the main thread.
		scheduledExecutor = Executors.newSingleThreadScheduledExecutor();

		scheduledExecutor.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = viewId;
				handler.sendMessage(msg);
			}
		}, 0, 100, TimeUnit.MILLISECONDS);
	}

	private static void logMessage(String params) {
		LogUtil.logDebugChunked(TAG, params);
	}

	private void openPlayBackList() {
		Intent intent1 = new Intent(this, PlayBackList.class);
		// The playback list receives the article id under the key "nid".
		intent1.putExtra("nid", newsId);
		startActivity(intent1);
	}

	private void showCommentDialog() {
		// A new bottom dialog is built on each call. Touching outside does not close it, and its
		// contents are wired in setupCommentDialog.
		commentDialog = BottomDialog.create(getSupportFragmentManager()).setViewListener((view) -> {
			setupCommentDialog(view);
		}).setLayoutRes(R.layout.dialog_comment).setDimAmount(0.3f).setCancelOutside(false).show();
	}

	private boolean tryOpenExternalApp(String url) {
		try {
			// Only schemes other than http, https and ftp are tried. Any exception, or no app able
			// to handle the intent, returns false so the WebView handles the link.
			if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				boolean resolvable = CommonUtil.isIntentResolvable(intent);
				if (resolvable) {
					startActivity(intent);
					return true;
				}
			}
		} catch (Exception ex) {

		}
		return false;
	}

	private String getParamsFromIntent() {
		Intent intent = getIntent();
		Uri data = intent.getData();
		// Reads the "params" query from the launching data URI. With no data URI, getData()
		// returns null and the call throws; onCreate catches this.
		return data.getQueryParameter("params");
	}

	private void setupCommentDialog(View view) {
		((TextView) view.findViewById(R.id.tv_cancle)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only dismisses the dialog. The selected images and their files stay in
				// the lists.
				commentDialog.dismiss();
			}
		});
		TextView textView = view.findViewById(R.id.tv_confirm);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A guest is shown the login dialog, and a failed login re-enables submit. A
				// logged-in user uploads the typed text, the attached files and the cached
				// location.
				if (!UserManager.isLoggedIn(WebNewsActivity.this.context)) {
					LoginUtil loginUtil = LoginUtil.getInstance();
					loginUtil.init(context, false);
					loginUtil.setLoginResultListener(new LoginUtil.LoginResultListener() {
						@Override
						public void onLoginResult(boolean isSuccess) {
							if (!isSuccess) {
								commentLayout.dismissDialogAbleSubmit();
							}
						}
					});
					loginUtil.showLoginDialog(getSupportFragmentManager(), bindUntilEvent(ActivityEvent.DESTROY));
				} else {
					WebNewsActivity.this.submitComment(context, newsId, "1", getCommentText(), "", imageFiles, "", latitude, longitude, address, submitLifecycle);
				}

			}
		});
		photoLayout = view.findViewById(R.id.photo_ll);
		photoImage = view.findViewById(R.id.photo_image);
		photoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectImagePaths();
			}
		});
		commentEditText = view.findViewById(R.id.edit);
		commentEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Confirm is enabled only while the input has text, so an image alone cannot be
				// sent.
				if (!TextUtils.isEmpty(s.toString())) {
					textView.setTextColor(WebNewsActivity.this.getResources().getColor(R.color.text_black));
					textView.setEnabled(true);
				} else {
					textView.setTextColor(getResources().getColor(R.color.gray));
					textView.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		RecyclerView recyclerView = view.findViewById(R.id.upload_rv);
		recyclerView.addItemDecoration(new SpaceItemDecoration(10, 10, 10, 10));
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);
		// Adapter over the shared selectedImagePaths list with mode 2.
		imageAdapter = new TopicImageAdapter(context, selectedImagePaths, 2);
		imageAdapter.setDeleteListener(new TopicImageAdapter.DeleteListener() {
			@Override
			public void delete(int position) {
				// Removes the path at the tapped position and the matching File. File equality
				// compares paths, so the two lists stay in step.
				imageFiles.remove(new File(selectedImagePaths.remove(position)));
				imageAdapter.notifyDataSetChanged();
			}
		});
		recyclerView.setAdapter(imageAdapter);
	}

	private void setCommentListener() {
		//输入框不可直接编辑
		commentLayout.getEditInput().setKeyListener(null);
		//输入框获得焦点时弹出评论框
		commentLayout.getEditInput().setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// With the key listener removed, the input can no longer be typed into. It still
				// gains focus and takes clicks, and both open the full comment dialog.
				if (hasFocus) {
					showCommentDialog();
				}
			}
		});
		//点击输入款弹出评论框
		commentLayout.getEditInput().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCommentDialog();
			}
		});
		//图标点击监听设置
		commentLayout.setOnCommentClickLinstener(new CommentEditLinearLayout.OnCommentClickListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Aborts only an upload that is still in progress, then restores submit and tells
				// the user.
				if (commentDisposable != null && !commentDisposable.isDisposed()) {
					commentDisposable.dispose();
					commentLayout.setSubmitAbleOrDisable(true);
					ToastUtils.showToast(R.string.cancel_upload);
				}
			}

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}

			@Override
			public void onSubmit() {
				// A guest must log in first; the comment is submitted only after a successful
				// login. Closing or failing the login re-enables submit.
				if (!UserManager.isLoggedIn(WebNewsActivity.this)) {
					LoginUtil loginUtil = LoginUtil.getInstance();
					loginUtil.init(WebNewsActivity.this.context, false);
					loginUtil.setLoginResultListener(new LoginUtil.LoginResultListener() {
						@Override
						public void onLoginResult(boolean isSuccess) {
							if (isSuccess) {
								commentSubmitter.submitComment(resultType, newsId, "1", "", submitLifecycle, new CommentSubmitSubscriber());
							} else {
								commentLayout.dismissDialogAbleSubmit();
							}
						}
					});
					loginUtil.setCloseListener(new LoginUtil.CloseListener() {
						@Override
						public void onClose() {
							commentLayout.dismissDialogAbleSubmit();
						}
					});
					loginUtil.showLoginDialog(WebNewsActivity.this.getSupportFragmentManager(), WebNewsActivity.this.bindUntilEvent(ActivityEvent.DESTROY));
				}else {
					commentSubmitter.submitComment(resultType, newsId, "1", "", submitLifecycle, new CommentSubmitSubscriber());
				}

			}

			@Override
			public void onCommentCount() {
				// Opens the comment list with the current count as a string and source "3".
				NewCommentListActivity.launch(context, newsId, String.valueOf(commentCount), "3");
			}

			@Override
			public void onShare() {
				showShareDialog();
			}

			@Override
			public void onCollect() {
				// Collecting needs a logged-in user. Both branches send the same single-item list
				// through collectHelper.
				if (!UserManager.isLoggedIn(WebNewsActivity.this)) {
					LoginUtil loginUtil = LoginUtil.getInstance();
					loginUtil.init(WebNewsActivity.this.context, false);
					loginUtil.setLoginResultListener(new LoginUtil.LoginResultListener() {
						@Override
						public void onLoginResult(boolean isSuccess) {
							if (isSuccess) {
								ArrayList<NewId> list = new ArrayList<>();
								list.add(new NewId(newsId, ugcId));
								collectHelper.addCollect(false, list);
							}
						}
					});
					loginUtil.showLoginDialog(WebNewsActivity.this.getSupportFragmentManager(), WebNewsActivity.this.bindUntilEvent(ActivityEvent.DESTROY));
				} else {
					ArrayList<NewId> list = new ArrayList<>();
					list.add(new NewId(newsId, ugcId));
					collectHelper.addCollect(false, list);
				}
			}
		});
	}

	private class CommentSubmitSubscriber extends DisposableResultObserver<SubmitCommentResult> {
		/**
		 * Stores the subscription so that onCancel in the comment bar can dispose it.
		 */
		@Override
		public void onDisposable(Disposable disposable) {
			commentDisposable = disposable;
		}

		@Override
		protected void onSuccess(SubmitCommentResult result) {
			detailCommentResult(result);
		}

		@Override
		protected void onFailed(Throwable ex) {

		}
	}

	private void requestPraise() {
		LogUtil.logInfoChunked("传递的参数：", UserManager.getUserInfo(MyApplication.getInstance()).getUid() + "新闻id" + newsId + "typenews" + "版本号" + CommonUtil.getVersionName(context));
		ApiClient.getInstance(context).praiseNews(UserManager.getUserInfo(MyApplication.getInstance()).getUid(), newsId, "news", CommonUtil.getVersionName(context)).compose(RxSchedulers.applySchedulers()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new ResultObserver<NewsPraiseEntity>() {
			@Override
			protected void onSuccess(NewsPraiseEntity result) {
				LogUtil.logInfoChunked("执行了点赞获取的数据", result.toString());
				// The server's type is the state before the toggle. "0" means the article is now
				// praised and any other value means it is not.
				if ("0".equals(result.getType())) {
					praiseButton.setBackground(getResources().getDrawable(R.mipmap.praise));
					praiseType = "1";
				} else {
					praiseButton.setBackground(getResources().getDrawable(R.mipmap.nopraise));
					praiseType = "0";
				}
			}

			@Override
			protected void onFailed(Throwable throwable) {
				logMessage("没有网络：" + throwable.getMessage());
			}
		});

	}

	private void notifyClientUid(String uid) {
		// The uid is placed inside single quotes in the script, so a quote in it would end the
		// string early.
		webView.loadUrl("javascript:getClientUid('" + uid + "')");
	}

	public String getCommentText() {
		// Returns "" until the comment dialog has created its input.
		if (commentEditText != null) {
			return commentEditText.getText().toString();
		}
		return "";
	}

	private void openNewsFromUrl(String url) {
		LogUtil.logInfoChunked(TAG, "更多新闻地址 " + url);
		try {
			Uri uri = Uri.parse(url);
			// Local newsId shadows the field. The new instance keeps this article's channel and
			// bundle-start flag, and this one finishes.
			String newsId = uri.getQueryParameter("id");
			start(context, newsId, channelId, channelName, startedByBundle, "", "");
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast("出错啦!");
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_web_view;
	}

	private void submitComment(Context context, String nid, String type, final String content, String cid, List<File> photos, String videoUrl, String lat, String lng, String location, LifecycleTransformer<SubmitCommentResult> submitLifecycle) {
		// Every text field is sent as a part without a media type. Images are added separately by
		// buildImageParts.
		RequestBody uid = RequestBody.create(null, UserManager.getUserInfo(context).getUid());
		RequestBody nid1 = RequestBody.create(null, nid);
		RequestBody type1 = RequestBody.create(null, type);
		RequestBody content1 = RequestBody.create(null, content);
		RequestBody cid1 = RequestBody.create(null, cid);
		RequestBody videoUrl1 = RequestBody.create(null, videoUrl);
		RequestBody lat1 = RequestBody.create(null, lat);
		RequestBody lng1 = RequestBody.create(null, lng);
		RequestBody loc = RequestBody.create(null, location);
		Map<String, RequestBody> params = new HashMap<>();
		params.put("uid", uid);
		params.put("nid", nid1);
		params.put("cid", cid1);
		params.put("content", content1);
		params.put("type", type1);
		params.put("videoUrl", videoUrl1);
		params.put("lat", lat1);
		params.put("lng", lng1);
		params.put("location", loc);
		// Bound to the caller's transformer, which is submitLifecycle in the dialog path.
		ApiClient.getInstance(context).submitComment(params, buildImageParts(photos)).compose(RxSchedulers.applySchedulers()).compose(submitLifecycle).subscribe(new ResultObserver<SubmitCommentResult>() {
			@Override
			protected void onSuccess(SubmitCommentResult result) {
				// On success both attachment lists are emptied and the dialog closes. The text is
				// not cleared here.
				ToastUtils.showToast(result.getDesc());
				imageFiles.clear();
				selectedImagePaths.clear();
				commentDialog.dismiss();
			}

			@Override
			protected void onFailed(Throwable ex) {

			}
		});
	}

	private void loadCommentDetailList(String cid) {
		// The comment id is placed in single quotes in the page call.
		webView.loadUrl("javascript:getCommentDetailList('" + cid + "')");
	}

	public static List<MultipartBody.Part> buildImageParts(List<File> files) {
		if (files != null && files.size() > 0) {
			List<MultipartBody.Part> params = new ArrayList<>();
			for (int i = 0; i < files.size(); i++) {
				File file = files.get(i);
				RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
				params.add(MultipartBody.Part.createFormData("file[]", file.getName(), requestBody));
			}
			return params;
		} else {
			return null;
		}

	}

	/**
	 * The WebView calls these methods on a background thread, not on the main thread.
	 */
	class JavascriptBridge extends WebJsBridge {

		public JavascriptBridge() {
			super(WebNewsActivity.this, WebNewsActivity.this.webView);
		}

		@JavascriptInterface
		public void jsInvokeNativeIsShareBtn(final int isShare) {
			// 1 shows the share icon, 2 hides it, and other values change nothing. The change is
			// posted to the UI thread.
			WebNewsActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					switch (isShare) {
						case 1:
							shareMoreView.setVisibility(View.VISIBLE);
							break;
						case 2:
							shareMoreView.setVisibility(View.GONE);
							break;
					}
				}
			});
		}

		@JavascriptInterface
		public void startShare() {
			showShareDialog();
		}

		@JavascriptInterface
		public void startLoginActivity() {
			LogUtil.logInfoChunked(TAG, "跳转登录");
			if (!UserManager.isLoggedIn(WebNewsActivity.this.context)) {
				LoginUtil loginUtil = LoginUtil.getInstance();
				loginUtil.init(WebNewsActivity.this.context, false);
				loginUtil.setLoginResultListener(new LoginUtil.LoginResultListener() {
					@Override
					public void onLoginResult(boolean isSuccess) {
						if (isSuccess) {
							notifyClientUid(UserManager.getUserInfo(WebNewsActivity.this.context).getUid());
						}
					}
				});
				loginUtil.showLoginDialog(getSupportFragmentManager(), bindUntilEvent(ActivityEvent.DESTROY));
			}
		}

		@JavascriptInterface
		public void getDescription(String description) {
			// A null value from the page is ignored. The page value is kept only when desc is
			// exactly "".
			if (description != null) {
				LogUtil.logError(TAG, "---getDescription--" + description);
				if ("".equals(desc)) {
					desc = description;
				}
			}
		}

		@JavascriptInterface
		public void getShareUrl(String shareUrl) {
			// Only logs the value; shareUrl is not changed here.
			if (shareUrl != null) {
				LogUtil.logError(TAG, "---getShareUrl--" + shareUrl);
			}
		}

		@JavascriptInterface
		public void jsInvokeNativeReturnReadReslut(boolean result) {
			// The boolean is only logged, so any call counts as reading finished.
			LogUtil.logError(TAG, "---jsInvokeNativeReturnReadReslut--" + result);
			onReadFinished();
		}

		@JavascriptInterface
		public void getCommentId(String cid) {
			if (cid != null) {
				// The result comes back under code 1002, where a new reply reloads that comment in
				// the page.
				CommentDetailActivity.startActivityForResult(WebNewsActivity.this, newsId, cid, "1", 1002, channelName, channelId, typeName, typeNameId);
			}
		}

		@JavascriptInterface
		public void setShareTitle(String title) {
			// Empty titles are ignored, so the last non-empty page title wins.
			if (!TextUtils.isEmpty(title)) {
				shareTitle = title;
			}
		}

		@JavascriptInterface
		public void jsInvokeNativeUpdatePraise(String type) {
			praiseType = type;
			// Type "0" adds one and "1" removes one; for example 10 with "0" becomes 11. Other
			// values only update praiseType.
			if ("0".equalsIgnoreCase(praiseType)) {
				praiseCount++;
			} else if ("1".equalsIgnoreCase(praiseType)) {
				praiseCount--;
			}
		}

		@JavascriptInterface
		public void startBoundPhone() {
			Intent intent = new Intent(WebNewsActivity.this.context, BindPhoneActivity.class);
			// Any return from the binding screen arrives as code 1004, which pushes the uid to the
			// page.
			startActivityForResult(intent, 1004);
		}

		@JavascriptInterface
		public void startWallet() {
			// A guest sees the login dialog and a successful login pushes the uid to the page. A
			// logged-in user goes straight to the wallet screen.
			if (!UserManager.isLoggedIn(WebNewsActivity.this.context)) {
				LoginUtil loginUtil = LoginUtil.getInstance();
				loginUtil.init(WebNewsActivity.this.context, false);
				loginUtil.setLoginResultListener(new LoginUtil.LoginResultListener() {
					@Override
					public void onLoginResult(boolean isSuccess) {
						if (isSuccess) {
							notifyClientUid(UserManager.getUserInfo(WebNewsActivity.this.context).getUid());
						}
					}
				});
				loginUtil.setCloseListener(new LoginUtil.CloseListener() {
					@Override
					public void onClose() {
						commentLayout.dismissDialogAbleSubmit();
					}
				});
				loginUtil.showLoginDialog(getSupportFragmentManager(), bindUntilEvent(ActivityEvent.DESTROY));
			}else {
				MyWalletActivity.start(WebNewsActivity.this.context);
			}
		}
	}

	private void reportVideoViews(boolean needResponse) {
		// Sent on every pause with the view flag "1", device type "2", the elapsed read time and
		// the carrier name.
		Map<String,String> params = new HashMap<>();

		params.put("id", newsId);
		params.put("uid", UserManager.getUserInfo(context).getUid());
		params.put("devicetype", "2");
		params.put("region", "");
		params.put("city", "");
		params.put("contry", "");
		params.put("isAddViewNum", "1");
		params.put("read_long", String.valueOf(readDuration));
		params.put("isp", CommonUtil.getCarrierName(context));
		// needResponse is passed through to httpHelp; onPause sends false. Failures are ignored.
		httpHelp.postRequest("https://api.news-app.example//?m=mobile&c=index&a=video_views", params, needResponse, new HttpHelper.HttpCallback() {
			@Override
			public void onSuccess(String response) {
				LogUtil.logDebugChunked(TAG,"onSuccess: "+ response);
			}

			@Override
			public void onFailure(Call call, Exception e) {

			}
		});
	}



	public static void start(Context context, String newsId, String channelId, String channelName, boolean startedByBundle, String openType, String redPacketFlag) {
		// Used when the caller passes an empty redPacketFlag, so the extra is always present.
		String redpacket = "2";

		// Writes the extras that loadIntentExtras reads. The context must be an Activity, because
		// it is cast for the transition below.
		Intent intent = new Intent(context, WebNewsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("new_id", newsId);
		bundle.putString("channel_id", channelId);
		bundle.putString("channel_name", channelName);
		bundle.putString("openFrom", openType);
		bundle.putBoolean("bundle_start_activity", startedByBundle);
		if (TextUtils.isEmpty(redPacketFlag)) {
			bundle.putString("red_packet", redpacket);
		} else {
			bundle.putString("red_packet", redPacketFlag);
		}
		intent.putExtras(bundle);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left2);
	}
}
