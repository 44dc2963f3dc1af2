/*
 * Shows an image set as a full-screen swipeable gallery with a comment bar underneath. The data
 * comes either from a serialized bean in the launching intent or from a network fetch by nid.
 * setImageSetListData stores the share, collect and comment-count fields, adds one ImageFragment
 * per image to a TabPagerAdapter, and then starts a zipped request that may append an ad page and
 * a recommendation page after the images. Page changes, plus taps and drag moves reported through
 * OnFinishInterface, show or hide the top bar and the bottom area depending on the current
 * fragment type. The comment bar callbacks read those stored fields to submit comments, toggle
 * collection, share and open the comment list, and they ask the user to log in first when needed.
 */
package cn.telvato.sknews.ui.widget.ninegridLayout.preview.imageSet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.TabPagerAdapter;
import cn.telvato.sknews.ActivityResultObserver;
import cn.telvato.sknews.BaseObserver;
import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.BaseFragmentActivity;
import cn.telvato.sknews.ui.activity.CommentListActivity;
import cn.telvato.sknews.ui.bean.CollectUpdate;
import cn.telvato.sknews.ui.bean.CommentData;
import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.ui.bean.NewId;
import cn.telvato.sknews.ui.bean.SubmitCommentResult;
import cn.telvato.sknews.ui.widget.CommentEditLinearLayout;
import cn.telvato.sknews.ui.widget.ninegridLayout.ImageInfo;
import cn.telvato.sknews.ui.widget.ninegridLayout.preview.imageSet.bean.ImageAdResult;
import cn.telvato.sknews.ui.widget.ninegridLayout.preview.imageSet.bean.ImageSetRecomData;
import cn.telvato.sknews.ui.widget.ninegridLayout.preview.imageSet.bean.ImageSetRecommendResult;
import cn.telvato.sknews.ui.widget.ninegridLayout.preview.imageSet.bean.ImageSetResult;
import cn.telvato.sknews.util.LoginUtil;
import cn.telvato.sknews.util.CommentController;
import cn.telvato.sknews.util.TextStyler;
import cn.telvato.sknews.util.StatusBarUtil;
import cn.telvato.sknews.util.ToastUtils;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.ResultObserver2;
import cn.telvato.sknews.ShareDialogFragment;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageSetActivity extends BaseFragmentActivity implements View.OnClickListener, OnFinishInterface {

    /**
     * Intent extra key for the news id. onCreate reads it only when no serialized bean was passed
     * under "imageSetInfoKey".
     */
    public final static String NID_KEY = "nidKey";
    private static final String TAG = "ImageSetActivity";
    private RelativeLayout mRootView;
    /**
     * 加载失败
     */
    private LinearLayout mNetErrorLayout;
    /**
     * 被点击刷新
     */
    private TextView mRefreshTv;
    private LinearLayout mTopBar;
    private CommentEditLinearLayout mCommentLinear;
    private ImageView mRightShareMoreIv;
    private RelativeLayout mBottomLayout;
    private TextView mTvPicDesc;
    private NestedScrollView mScroDesc;
    private TextView mTittleMiddleTv;
    /**
     * 查看大图的ViewPager
     */
    private ViewPager mPagerView;
    /**
     * 单击是否需要隐藏
     */
    private boolean mNeedHide = true;
    private TabPagerAdapter mTabPagerAdapter;
    /**
     * One entry per image, in pager order. Positions of ImageFragment pages index straight into
     * this list because the ad and recommendation pages are always appended after every image.
     */
    private List<ImageInfo> mImageSetList;
    /**
     * 当前的Fragment
     */
    private Fragment mCurrentFragment;
    /**
     * mCommentCount holds the count as a decimal string; each reader runs it through
     * Integer.parseInt, which throws NumberFormatException on anything non-numeric.
     */
    private String mUgcid, mCommentCount, mNid;
    private final static int REQUEST_CODE_COLLECTION = 1001;
    /*------------------图片集----------------------*/
    private String mRemark;
    /**
     * Collection state sent to the comment bar; requestCollection flips it between 1 and 2 after
     * each successful update.
     */
    private int mIsCollected;
    /**
     * Filled from the bean in setImageSetListData; sharing is offered only when mShareUrl is
     * non-empty.
     */
    private String mShareUrl, mShareTitle, mShareContent;
    /**
     * Receives the subscription handed to ResultObserver.onDisposable when a comment is submitted.
     */
    private Disposable mDisposable;
    private CommentController mCommentUpload;
    /**
     * Created in onCreate so every comment submission is disposed when the activity is destroyed.
     */
    private LifecycleTransformer<SubmitCommentResult> mLifecycleTransformer;
    /*----------评论-------------*/
    private int mSelectType;

    /**
     * Opens the gallery with only a news id, so onCreate has to fetch the image set from the
     * network before anything is shown.
     */
    public static void startActivity(Context context, String nid) {
        Intent intent = new Intent(context, ImageSetActivity.class);
        intent.putExtra(NID_KEY, nid);
        context.startActivity(intent);
    }

    /**
     * Opens the gallery with an already loaded bean, so onCreate fills the pager directly and
     * skips the image-set fetch.
     */
    public static void startActivity(Context context, ImageSetResult.ImageSetBean imageSetBean) {
        Intent intent = new Intent(context, ImageSetActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("imageSetInfoKey", imageSetBean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_set;
    }

    /**
     * Left empty because loading starts from onCreate, either by fetching or by reading the intent
     * bean.
     */
    @Override
    protected void setData() {

    }

    /**
     * Passing 0,0 turns off the window transition, so the only visible exit is the view animation
     * started by finishPushDownOut or finishPushUpOut.
     */
    @Override
    public void finish() {
        super.finish();
        //清空动画
        overridePendingTransition(0, 0);
    }

    /**
     * Plays push_down_out on the given view and calls finish only from onAnimationEnd, so the
     * activity stays alive until the slide-out has finished.
     */
    @Override
    public void finishPushDownOut(View rootView) {
    /*为activity创建一个动画效果*/
        Animation outAnimation = AnimationUtils.loadAnimation(context, R.anim.push_down_out);
        rootView.startAnimation(outAnimation);
        /*监听动画是否完成*/
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Same as finishPushDownOut but with the push_up_out animation, for exits in the other
     * direction.
     */
    @Override
    public void finishPushUpOut(View rootView) {
    /*为activity创建一个动画效果*/
        Animation outAnimation = AnimationUtils.loadAnimation(context, R.anim.push_up_out);
        rootView.startAnimation(outAnimation);
        /*监听动画是否完成*/
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void initView() {
        mTopBar = (LinearLayout) findViewById(R.id.top_bar_layout);
        LinearLayout mTopLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
        mTopLeftLayout.setOnClickListener(this);
        // A transparent top bar lets the image show through behind the back and more icons.
        mTopBar.setBackgroundColor(Color.TRANSPARENT);
        ImageView mTopLeftIv = (ImageView) findViewById(R.id.title_left);
        mRightShareMoreIv = (ImageView) findViewById(R.id.title_right);
        mRightShareMoreIv.setVisibility(View.VISIBLE);
        mRightShareMoreIv.setOnClickListener(this);
        mRightShareMoreIv.setImageResource(R.mipmap.ic_right_more_white);
        mTopLeftIv.setImageResource(R.mipmap.ic_pic_back);

        mTittleMiddleTv = (TextView) findViewById(R.id.title_middle);


        mPagerView = (ViewPager) findViewById(R.id.view_pager);
        // Changes the chrome for each page type, because images, the ad page and the
        // recommendation page each need different bars.
        mPagerView.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Example: with 5 images plus both extra pages, positions 0 to 4 are
                // ImageFragments, 5 is the AdFragment and 6 is the RecommendImageSetFragment.
                List<Fragment> mFragmentList = mTabPagerAdapter.getFragmentList();
                if (mFragmentList != null && mFragmentList.size() > 0) {
                    Fragment show = mFragmentList.get(position);
                    mCurrentFragment = show;
                    if (show instanceof ImageFragment) {
                        // Safe to index mImageSetList with position here, since image pages occupy
                        // the first mImageSetList.size() positions.
                        loadImageAndRemark(position);
                        mTittleMiddleTv.setText("");
                        mTopBar.setVisibility(View.VISIBLE);
                        mRightShareMoreIv.setVisibility(View.VISIBLE);
                        mBottomLayout.setVisibility(View.VISIBLE);
                        mScroDesc.setVisibility(View.VISIBLE);
                    } else if (show instanceof AdFragment) {
                        mTopBar.setVisibility(View.VISIBLE);
                        mRightShareMoreIv.setVisibility(View.GONE);
                        mTittleMiddleTv.setText("广告");
                        mBottomLayout.setVisibility(View.GONE);
                    } else if (show instanceof RecommendImageSetFragment) {
                        mBottomLayout.setVisibility(View.VISIBLE);
                        mScroDesc.setVisibility(View.GONE);
                        mTopBar.setVisibility(View.GONE);
                    }
                }
            }
        });

        mRootView = (RelativeLayout) findViewById(R.id.root_View);

        mNetErrorLayout = (LinearLayout) findViewById(R.id.net_error_layout);
        mRefreshTv = (TextView) findViewById(R.id.tv_refresh);
        // Retries the same fetch that failed. A new success runs setImageSetListData again.
        mRefreshTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestData(false);
            }
        });

        mCommentLinear = (CommentEditLinearLayout) findViewById(R.id.comment_layout);
        mCommentLinear.setStatus(4);

        mTvPicDesc = (TextView) findViewById(R.id.tv_pic_desc);
        mScroDesc = (NestedScrollView) findViewById(R.id.scrollView_desc);
        // These bottom views are used by onPageSelected and setImageSetListData, so both depend on
        // this lookup having run first.
        mBottomLayout = (RelativeLayout) findViewById(R.id.linear_bottom_layout);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the media picker result. result_type defaults to 2 (images); type 1 carries a
        // single video path, which is added to the list even when empty (only the log line is
        // skipped). The chosen type is kept in mSelectType because submitComment later receives it
        // along with the attachments.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK && data != null) {
                List<String> list = new ArrayList<>();
                int type = data.getIntExtra("result_type", 2);
                this.mSelectType = type;
                if (type == 1) {
                    String str = data.getStringExtra("result_video");
                    if (!TextUtils.isEmpty(str)) {
                        LogUtil.logError(TAG , "--视频-->" + str);
                    }
                    list.add(str);
                } else if (type == 2) {
                    list.addAll(data.getStringArrayListExtra("result_images"));
                    for (int i = 0; i < list.size(); i++) {
                        LogUtil.logError(TAG , "--图片-->" + list.get(i));
                    }
                }
                mCommentLinear.setAdapterDate(list, this.mSelectType);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the slide-down animation instead of finishing immediately.
        finishPushDownOut(mRootView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_layout:
                finishPushDownOut(mRootView);
                break;
            case R.id.title_right:
                // The more icon does nothing until a share URL is known. A missing title falls
                // back to the default share label.
                if (!TextUtils.isEmpty(mShareUrl)) {
                    showShare(TextUtils.isEmpty(mShareTitle) ? "分享" : mShareTitle, mShareContent);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, Color.BLACK);
        Intent intent = getIntent();
        // The bean from the intent is preferred. Only when it is absent is the nid read and the
        // set fetched.
        ImageSetResult.ImageSetBean imageSetBean = (ImageSetResult.ImageSetBean) intent.getSerializableExtra("imageSetInfoKey");
        if (imageSetBean == null) {
            mNid = intent.getStringExtra(NID_KEY);
            requestData(false);
        } else {
            mNid = imageSetBean.getNid();
            setImageSetListData(imageSetBean);
        }
        // Bound to DESTROY so comment submissions started later end with the activity.
        mLifecycleTransformer = bindUntilEvent(ActivityEvent.DESTROY);
        mUgcid = "";
        mCommentUpload = new CommentController(context, "1", mCommentLinear);
    }

    /**
     * Drag feedback from a fragment: upActivity true makes the background transparent and hides
     * the bars, and false restores black and shows them again.
     */
    @Override
    public void onMove(boolean upActivity) {
        if (upActivity) {
            setRootViewColor(Color.TRANSPARENT);
            dismissLayout();
        } else {
            setRootViewColor(Color.BLACK);
            showLayout();
        }
    }

    /**
     * 新闻图文单击
     */
    @Override
    public void onTap(View view) {
        if (mNeedHide) {
            dismissLayout();
            mNeedHide = false;
        } else {
            showLayout();
            mNeedHide = true;
        }
    }

    private void dismissLayout() {
        mTopBar.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);
    }

    /**
     * Mirrors onPageSelected: on the recommendation page the top bar stays hidden even when the
     * chrome is shown.
     */
    private void showLayout() {
        if (mCurrentFragment instanceof RecommendImageSetFragment) {
            mTopBar.setVisibility(View.GONE);
        } else {
            mTopBar.setVisibility(View.VISIBLE);
        }
        mBottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void requestData(boolean isLoadMore) {
        // Fetches the image set for the current user and mNid. Work runs off the main thread,
        // results arrive on the main thread, and the subscription is dropped on destroy.
        ApiClient.getInstance(context)
                .getImageSet(UserManager.get(context).getUid(), mNid)
                .compose(RxSchedulers.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ActivityResultObserver<ImageSetResult>(this) {
                    @Override
                    protected void onSuccess(ImageSetResult imageSetResult) {
                        // The error layout is hidden on any delivered response. The pager is
                        // filled only when isOk() holds, so a response that is not ok leaves the
                        // screen without content or error view.
                        mNetErrorLayout.setVisibility(View.GONE);
                        if (imageSetResult != null && imageSetResult.isOk()) {
                            ImageSetResult.ImageSetBean imageSetBean = imageSetResult.getData();
                            // Stamps the current nid on the bean because the same bean is passed
                            // on to the recommendation page.
                            imageSetBean.setNid(mNid);
                            setImageSetListData(imageSetBean);
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        mNetErrorLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    public void setRootViewColor(int color) {
        mRootView.setBackgroundColor(color);
    }

    /**
     * Sets the bottom area height from the remark: wrap content when it is empty, a fixed dp_200
     * height when there is text to scroll. It then replaces the description with a counter and the
     * remark. Example: position 2 of 7 images builds "3", then "/7 " and the remark, with the two
     * dimension sizes applied through TextStyler.
     */
    private void loadImageAndRemark(int position) {
        mRemark = mImageSetList.get(position).getRemark();
        if (TextUtils.isEmpty(mRemark)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBottomLayout.getLayoutParams();
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            mBottomLayout.setLayoutParams(layoutParams);
        } else {
            mTvPicDesc.setText(mRemark);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBottomLayout.getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.dp_200);
            mBottomLayout.setLayoutParams(layoutParams);
        }

        //设置图片的名称
        int fontSize1 = context.getResources().getDimensionPixelSize(R.dimen.text_largeer);
        int fontSize2 = context.getResources().getDimensionPixelSize(R.dimen.text_smaller);
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(position + 1);
        TextStyler.FormattedText xst = TextStyler.from(sb.toString());
        xst.setFontSize(fontSize1);
        xst.append("/" + mImageSetList.size() + " ");
        xst.setFontSize(fontSize2);
        xst.append(mRemark);
        xst.setFontSize(fontSize1);
        SpannableStringBuilder charSequence = xst.create();
        mTvPicDesc.setText(charSequence);
    }

    /**
     * 请求广告和推荐数据
     */
    private void requestAdAndRecommendData(final ImageSetResult.ImageSetBean imageSetBean) {
        // zip emits only once both the ad and recommendation responses have arrived. If either
        // request errors, the error reaches onFailed, which does nothing, so neither extra page is
        // added.
        Observable.zip(
                ApiClient.getInstance(context).getImageAd().compose(RxSchedulers.ioToMain()).compose(bindUntilEvent(ActivityEvent.DESTROY)),
                ApiClient.getInstance(context).getImageSetRecommend(UserManager.get(context).getUid(),mNid, 1).compose(RxSchedulers.ioToMain()).compose(bindUntilEvent(ActivityEvent.DESTROY)),
                new BiFunction<ImageAdResult, ImageSetRecommendResult, ImageSetAdRecommendData>() {
                    @Override
                    public ImageSetAdRecommendData apply(ImageAdResult imageAdResult, ImageSetRecommendResult imageSetRecommendResult) {
                        return new ImageSetAdRecommendData(imageAdResult, imageSetRecommendResult);
                    }
                }).compose(RxSchedulers.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<ImageSetAdRecommendData>() {
                    @Override
                    protected void onSuccess(ImageSetAdRecommendData data) {
                        // The ad page is added only when both the link and the image are
                        // non-empty, and it is always placed before the recommendation page. A
                        // single notifyDataSetChanged after both appends refreshes the pager once.
                        if (data != null) {
                            ImageAdResult adResult = data.getImageAdResult();
                            ImageAdResult.ImageAd imageAd = adResult.getData();
                            if (imageAd != null) {
                                String url = imageAd.getUrl();
                                String img = imageAd.getImg();
                                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(img)) {
                                    Fragment adFragment = AdFragment.newInstance(imageAd);
                                    mTabPagerAdapter.addFragment(adFragment);
                                }
                            }
                            ImageSetRecommendResult imageSetRecommendResult = data.getImageSetRecommendResult();
                            List<ImageSetRecommendResult.ImageSetRecommend> data1 = imageSetRecommendResult.getData();
                            // The recommendation page is added only for a non-empty list. It
                            // receives the current bean together with the recommendations.
                            if (data1 != null && data1.size() > 0) {
                                Fragment imageSetFragment = RecommendImageSetFragment.newInstance(new ImageSetRecomData(imageSetBean , data1));
                                mTabPagerAdapter.addFragment(imageSetFragment);
                            }
                            mTabPagerAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                    }
                });
    }

    /**
     * 处理收藏
     */
    private void requestCollection() {
        // Sends a single NewId wrapped in CollectUpdate and serialized with gson. The server
        // toggles collection for this nid.
        ArrayList<NewId> newIds = new ArrayList<>();
        newIds.add(new NewId(mNid, mUgcid));

        CollectUpdate requestBean = new CollectUpdate();
        requestBean.setDate(newIds);

        ApiClient.getInstance(context)
                .updateCollect(UserManager.get(context).getUid(), gson.toJson(requestBean))
                .compose(RxSchedulers.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<HttpResult>() {
                    @Override
                    protected void onSuccess(HttpResult httpResult) {
                        if (httpResult != null && httpResult.isOk()) {
                            //处理新闻是否收藏
                            if (mIsCollected == 1) {
                                mIsCollected = 2;
                            } else {
                                mIsCollected = 1;
                            }

                            mCommentLinear.setCollectImage(mIsCollected);
                        } else {
                            // Shows the server's description when there is one, otherwise the
                            // generic collect-failed text.
                            ToastUtils.showToast(httpResult == null ? "收藏失败" : httpResult.getDesc());
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        ToastUtils.showToast("收藏失败");
                    }
                });
    }

    /**
     * 分享dialog显示
     */
    private void showShare(String title, String content) {
        // Builds the share sheet for mShareUrl and mNid. An empty title is replaced with the
        // default share label here as well, and the copy item is turned off.
        ShareDialogFragment shareDialog = ShareDialogFragment.newInstance(mShareUrl, mNid);
        if (TextUtils.isEmpty(title)) {
            title = "分享";
        }
        shareDialog.setTitle(title);
        shareDialog.setSubtitle(content);
        shareDialog.addCopyItem(false);
        shareDialog.setListener(new ShareDialogFragment.ShareListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position, ShareDialogFragment dialog) {
            }

            // Only the share result is handled; item clicks and data updates are ignored.
            @Override
            public void onShareResult(int nResult, String strMessage) {
                detailShareResult(nResult, strMessage);
            }

            @Override
            public void onUpdateData(String updateJson, Map<String, String> shareInfo) {
            }
        });
        shareDialog.show(getSupportFragmentManager());
    }

    /**
     * 处理分享结果
     */
    private void detailShareResult(int nResult, String strMessage) {
        // Shows a toast only for result 1 (success) or 2 (failure), and only when a message came
        // with it. Other codes and empty messages are silent.
        if (nResult > 0 && !TextUtils.isEmpty(strMessage)) {
            switch (nResult) {
                case 1:
                    ToastUtils.showToast(R.string.share_sucess);
                    break;
                case 2:
                    ToastUtils.showToast(R.string.share_failed);
                    break;
            }
        }
    }

    /**
     * 设置评论框的控件
     */
    private void setCommentLayout(final String shareUrl, final String shareTitle, final String shareConten) {
        // Makes the comment bar visible and wires its callbacks. The share values are captured
        // here, when setImageSetListData runs.
        mCommentLinear.setVisibility(View.VISIBLE);
        //设置输入框监听回调事件
        mCommentLinear.setOnCommentClickLinstener(new CommentEditLinearLayout.OnCommentClickListener() {
            @Override
            public void onFocusChange(View view, boolean isEditStatus) {
            }

            /**
             * 处理发送评论
             */
            @Override
            public void onSubmit() {
                // A guest is shown the login dialog and the submit runs only after a successful
                // login. A cancelled login re-enables the submit button through
                // dismissDialogAbleSubmit.
                if (!UserManager.isLogin(context)) {
                    LoginUtil loginUtil = LoginUtil.getInstance();
                    loginUtil.init(context, false);
                    loginUtil.setLoginResultListener(new LoginUtil.LoginResultListener() {
                        @Override
                        public void onLoginResult(boolean isLogin) {
                            if (isLogin) {
                                // Passes the attachment type chosen in onActivityResult, so what
                                // gets uploaded follows the last picker result.
                                mCommentUpload.submitComment(mSelectType , mNid, "1", "", mLifecycleTransformer, new ResultObserver());
                            } else {
                                mCommentLinear.dismissDialogAbleSubmit();
                            }
                        }
                    });
                    loginUtil.showLoginDialog(getSupportFragmentManager() , bindUntilEvent(ActivityEvent.DESTROY));
                } else {
                    // Logged-in users submit directly with the same arguments as the post-login
                    // path.
                    mCommentUpload.submitComment(mSelectType , mNid, "1", "", mLifecycleTransformer, new ResultObserver());
                }
            }

            /**
             * 处理收藏事件
             */
            @Override
            public void onCollect() {
                // Same login gate as submitting, but a failed login just leaves the collection
                // state unchanged.
                if (!UserManager.isLogin(context)) {
                    LoginUtil loginUtil = LoginUtil.getInstance();
                    loginUtil.init(context, false);
                    loginUtil.setLoginResultListener(new LoginUtil.LoginResultListener() {
                        @Override
                        public void onLoginResult(boolean isLogin) {
                            if (isLogin) {
                                // Runs only after the login dialog reports success, so the collect
                                // request is sent as the newly logged-in user.
                                requestCollection();
                            }
                        }
                    });
                    loginUtil.showLoginDialog(getSupportFragmentManager() , bindUntilEvent(ActivityEvent.DESTROY));
                } else {
                    requestCollection();
                }
            }

            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }

            /**
             * 处理分享
             */
            @Override
            public void onShare() {
                // Uses the values captured in setCommentLayout and, like the top-bar icon,
                // requires a non-empty share URL.
                if (!TextUtils.isEmpty(shareUrl)) {
                    showShare(shareTitle, shareConten);
                }
            }

            @Override
            public void onCommentCount() {
                // A count of zero shows a toast instead of opening an empty comment list.
                if (Integer.parseInt(mCommentCount) == 0) {
                    ToastUtils.showToast("暂时没有人发表评论");
                } else {
                    CommentListActivity.start(context, mNid, mCommentCount, "3");
                }
            }
        });
    }

    /**
     * 处理评论结果
     */
    private void detailCommentResult(SubmitCommentResult result) {
        // Success requires the code "1111" and non-null data. Anything else is a failure and shows
        // the server description or a fallback.
        if (result != null && result.getCode().equals("1111")) {
            CommentData data = result.getData();
            if (data != null) {
                ToastUtils.showToast("评论成功");
                //小红点计数
                data.getPoint();
                //处理提交成功数量
                mCommentCount = String.valueOf(Integer.parseInt(mCommentCount) + 1);
                mCommentLinear.setCommentCount(Integer.parseInt(mCommentCount));
                mCommentLinear.reset();
                mCommentLinear.clearEditFocus();
                //跳转到评论页面
                CommentListActivity.start(context, mNid, mCommentCount, "3");
            } else {
                LogUtil.logError(TAG, "评论返回数据为空");
            }
        } else {
            // On failure the submit button is re-enabled so the user can try again.
            ToastUtils.showToast(result == null ? "评论提交失败" : result.getDesc());
            LogUtil.logError(TAG, result == null ? "评论提交失败" : result.getDesc());
            mCommentLinear.dismissDialogAbleSubmit();
        }
    }

    /**
     * Routes comment submission results back into this activity and keeps the subscription in
     * mDisposable.
     */
    private class ResultObserver extends ResultObserver2<SubmitCommentResult> {
        @Override
        protected void onSuccess(SubmitCommentResult result) {
            detailCommentResult(result);
        }

        @Override
        public void onDisposable(Disposable d) {
            mDisposable = d;
        }

        @Override
        protected void onFailed(Throwable e) {
            // A transport error is handled like a rejected comment: a toast is shown and
            // submitting is allowed again.
            ToastUtils.showToast("评论提交失败");
            mCommentLinear.dismissDialogAbleSubmit();
        }
    }

    /**
     * Copies the bean fields first, because setCommentLayout and the click handlers read them. The
     * bean must hold at least one image, since position 0 is loaded below.
     */
    private void setImageSetListData(ImageSetResult.ImageSetBean imageSetBean) {
        mImageSetList = imageSetBean.getList();
        mIsCollected = imageSetBean.getIsCollect();
        mCommentCount = imageSetBean.getComment();
        mShareUrl = imageSetBean.getShareUrl();
        mShareTitle = imageSetBean.getShareTitle();
        mShareContent = imageSetBean.getShareContent();
        setCommentLayout(mShareUrl, mShareTitle, mShareContent);
        mCommentLinear.setCommentCount(Integer.parseInt(mCommentCount));
        //设置收藏
        mCommentLinear.setCollectImage(mIsCollected);
        // The adapter is created only once; later calls add fragments to the existing adapter.
        if (mTabPagerAdapter == null) {
            mTabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        }
        for (ImageInfo imageInfo : mImageSetList) {
            String path = imageInfo.getPath();
            ImageFragment imageFragment = (ImageFragment) ImageFragment.newInstance(path);
            // When the loop ends, mCurrentFragment is an ImageFragment, which is all showLayout
            // needs before the first page change.
            mCurrentFragment = imageFragment;
            mTabPagerAdapter.addFragment(imageFragment);
        }
        //显示第0个位置图片的描述
        loadImageAndRemark(0);
        mPagerView.setAdapter(mTabPagerAdapter);
        //加载广告和推荐相关的新闻页
        requestAdAndRecommendData(imageSetBean);
    }

}
