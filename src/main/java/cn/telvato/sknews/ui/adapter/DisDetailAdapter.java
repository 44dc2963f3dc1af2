/*
 * Binds a discovery detail screen in a RecyclerView with three row types: an author header (0), a
 * WebView row holding the article page (1), and comment rows (2), each with a nested reply list
 * and an optional photo grid or video thumbnail. convert dispatches on the view type, and comment
 * rows go through convertComment. convertComment calls setPraiseState and bindMediaLayout, and
 * bindMediaLayout hands videos to convertVideo. The webView field holds the WebView of the last
 * bound type-1 row. That field is shared by the pause, resume, destroy and uid-injection methods
 * and by the JavaScript bridge, so the null-guarded ones do nothing until that row is bound. The
 * context must be an Activity, and for the login flow a DiscoveryDetailActivity.
 */
package cn.telvato.sknews.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telvato.sknews.AdapterViewHolder;
import cn.telvato.sknews.BaseWebJsInterface;
import cn.telvato.sknews.MultiItemAdapter;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.activity.DiscoveryDetailActivity;
import cn.telvato.sknews.ui.activity.PlayVideoActivity;
import cn.telvato.sknews.ui.activity.TopicDetailActivity;
import cn.telvato.sknews.ui.activity.WebEventActivity;
import cn.telvato.sknews.ui.bean.BriefCommentData;
import cn.telvato.sknews.ui.bean.CommentData;
import cn.telvato.sknews.ui.bean.MultipleDisDetailItem;
import cn.telvato.sknews.ui.widget.CircleImageView;
import cn.telvato.sknews.ui.widget.ninegridLayout.BGANinePhotoLayout;
import cn.telvato.sknews.ui.widget.ninegridLayout.ImageInfo;
import cn.telvato.sknews.ui.widget.ninegridLayout.preview.ImagePreviewActivity;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.DateUtil;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.LoginUtil;
import cn.telvato.sknews.util.ScreenUtil;
import cn.telvato.sknews.util.ToastUtils;

import java.util.Date;
import java.util.List;

public class DisDetailAdapter extends MultiItemAdapter<MultipleDisDetailItem, AdapterViewHolder> {

    private static final String TAG = "h";

    /**
     * Used for resources, image loading and starting activities, and cast to Activity,
     * FragmentActivity and DiscoveryDetailActivity elsewhere, so it must be such an activity
     * rather than an application context.
     */
    private Context context;
    /**
     * Set in convert for view type 1 and then reused by pauseWebView, resumeWebView,
     * destroyWebView, injectClientUid and the WebJsBridge constructor.
     */
    private WebView webView;
    /**
     * Guards the page-height JavaScript call so it runs at most once per adapter, even if the page
     * finishes loading several times.
     */
    private boolean pageLoaded = false;

    private RecyclerView commentRecyclerView;
    /**
     * Overwritten on every comment-row bind, so it refers to the nested adapter of the most
     * recently bound comment row only.
     */
    private CommentDetailAdapter2 commentAdapter;

    public DisDetailAdapter(Context context, List<MultipleDisDetailItem> data) {
        super(data);

        this.context = context;

        // The type numbers registered here are the same values convert switches on and
        // onViewAttachedToWindow/onViewDetachedFromWindow test (1 = WebView row).
        addItemType(0, R.layout.include_discovery_person_info);
        addItemType(1, R.layout.item_discover_detail_webview);
        addItemType(2, R.layout.item_comment);
    }

    public void pauseWebView(){
        if (null != webView){
            webView.onPause();
        }
    }

    public void resumeWebView(){
        if (null != webView){
            webView.onResume();
        }
    }

    @Override
    protected void convert(final AdapterViewHolder viewHolder, MultipleDisDetailItem item) {
        switch (viewHolder.getItemViewType()){
            case 0:
                MultipleDisDetailItem.PersonInfoData personInfoData = item.getPersonInfoData();
                if (null != personInfoData){
                    String originTime = personInfoData.getTime();
                    //秒级时间戳转为毫秒
                    String time = originTime + "000";
                    // Time must be a decimal seconds string: appending three zeros turns
                    // "1500000000" into 1500000000000 milliseconds, and a non-numeric value makes
                    // Long.valueOf throw.
                    String date = DateUtil.formatTime(new Date(Long.valueOf(time)));

                    viewHolder.setText(R.id.item_tv_username, personInfoData.getUserName());
                    viewHolder.setText(R.id.item_tv_time, date);
                    viewHolder.addOnClickListener(R.id.item_tv_right);
                    viewHolder.addOnClickListener(R.id.info_iv_avatar);

                    //距离
                    TextView tvDistance = viewHolder.getView(R.id.item_tv_distance);
                    // The distance view is hidden here but still receives the icon and browse
                    // count below.
                    tvDistance.setVisibility(View.GONE);

                    //浏览量
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_discover_browse);
                    // Bounds are set from the minimum size before the drawable is attached to the
                    // left of the browse count.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvDistance.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    tvDistance.setText(personInfoData.getBrowse());

                    ImageLoader.getInstance().loadImageWithPlaceholder(context, (CircleImageView) viewHolder.getView(R.id.info_iv_avatar), personInfoData.getUserImg(), R.mipmap.ic_discover_user_avatar);

                    TextView deleteView = viewHolder.getView(R.id.item_tv_right);
                    deleteView.setVisibility(View.GONE);

                }
                break;
            case 1:
                // Assigned before the WebJsBridge is created below, because the bridge constructor
                // passes the current webView to its superclass.
                webView = viewHolder.getView(R.id.webview);
                webView.setHorizontalScrollBarEnabled(false); // 通常设置WEBVIEW的滚动条不可见
                webView.setVerticalScrollBarEnabled(false);
                // Timers are global to all WebViews in the process, so resuming them here undoes
                // any earlier pauseTimers elsewhere.
                webView.resumeTimers(); // 恢复WEBVIEW暂停的TIMER
                WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(true); // 使网页能和人互动
                settings.setAllowFileAccess(true);
                settings.setDisplayZoomControls(false);
                settings.setBuiltInZoomControls(true);
                settings.setLoadWithOverviewMode(true); // 适应屏幕
                settings.setDomStorageEnabled(true); // 使WEBVIEW能加载大量的数据
                settings.setJavaScriptCanOpenWindowsAutomatically(true);// 允许网页中的JS自动打开窗口
                settings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 高优先级加载
                settings.setPluginState(WebSettings.PluginState.ON); // 使网页加载插件
                settings.setUseWideViewPort(true);
                // Exposes WebJsBridge to page scripts as window.HTMLOUT, which the height script
                // in onPageFinished also calls.
                webView.addJavascriptInterface(new WebJsBridge(), "HTMLOUT");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // From API 21 an https page may not load http sub-resources.
                    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }
                if (Build.VERSION.SDK_INT >= 19) {
                    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                } else {
                    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                }
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView webView, String s) {
                        // Only on API levels below 20, and only on the first finished load, the
                        // page's 'wrap' element height is passed to
                        // window.HTMLOUT.getContentHeight.
                        if (Build.VERSION.SDK_INT < 20 && !pageLoaded) {
                            pageLoaded = true;
                            DisDetailAdapter.this.webView.loadUrl("javascript:window.HTMLOUT.getContentHeight(document.getElementById('wrap').offsetHeight);"); // 取得整个页面的高度
                        }
                        super.onPageFinished(webView, s);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Every URL returns true, so the WebView itself never navigates away. For
                        // example "x/topic#42" opens TopicDetailActivity with id "42", list-page
                        // URLs open WebEventActivity, and any other link is ignored.
                        if (url.contains("topic#")){
                            // Six is the length of "topic#", so the id is everything after the
                            // last occurrence.
                            String topicId = url.substring(url.lastIndexOf("topic#") + 6, url.length());
                            TopicDetailActivity.start(context, topicId);
                            return true;
                        }else if (url.contains("getlistpage") || url.contains("getListPage")){
                            WebEventActivity.startWithOptions(context, url, false, "", "", "");
                            return true;
                        }else {
                            return true;
                        }
                    }
                });
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                    }
                });

                String url = item.getWebUrl();
                if (null != url && url.length() > 0){

                    // The extra parameters are joined with '&', so the item URL is expected to
                    // already carry a query string. UserManager.getUserInfo must return a user
                    // object here, even when nobody is logged in.
                    url = url + "&uuid=" + CommonUtil.getDeviceId(context) + "&version=" + CommonUtil.getVersionName(context) +
                            "&uid=" + UserManager.getUserInfo(context).getUid();
                    webView.loadUrl(url);
                }
                break;
            case 2:
                convertComment(viewHolder, item);
                break;
        }
    }

    /**
     * Binds one comment row: header text, comment body, nested reply list with its action
     * callbacks, delete and praise controls, avatar, and finally the media area.
     */
    private void convertComment(AdapterViewHolder viewHolder, MultipleDisDetailItem item) {
        CommentData data = item.getComTypeData();
        if (null != data){
            String originTime = data.getAddtime();
            //秒级时间戳转为毫秒
            String time = originTime + "000";
            // Same seconds-to-milliseconds conversion as the header row, so addtime must be a
            // numeric seconds string.
            String date = DateUtil.formatTime(new Date(Long.valueOf(time)));

            String username = data.getUsername();
            // Names longer than five characters are cut and marked, e.g. "abcdefg" becomes
            // "abcde...". A null username throws here.
            if (username.length() > 5){
                username = String.format("%s%s", username.substring(0, 5), "...");
            }
            viewHolder.setText(R.id.tv_username, username);
            viewHolder.setText(R.id.tv_time, date);

            //评论
            TextView tvComment  = viewHolder.getView(R.id.tv_comment);
            String replyType = data.getReplyType();
            // Body text is shown only for reply type "1" with non-empty content; every other case
            // hides the view so a recycled row shows no stale text.
            if ("1".equals(replyType)){
                String content = data.getContent();
                if (!TextUtils.isEmpty(content)){
                    tvComment.setVisibility(View.VISIBLE);
                    tvComment.setText(content);
                }else {
                    tvComment.setVisibility(View.GONE);
                }
            }else {
                tvComment.setVisibility(View.GONE);
            }

            List<BriefCommentData> comments = data.getcList();

            commentRecyclerView = viewHolder.getView(R.id.comment_feed_back_rv);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            commentRecyclerView.setLayoutManager(linearLayoutManager);
            // A fresh nested adapter and layout manager are created on every bind, so the reply
            // list always reflects this row's data.
            final CommentDetailAdapter2 rowCommentAdapter = new CommentDetailAdapter2(context, comments, data.getNid());
            // The final local copy is what the listener below refreshes, because the
            // commentAdapter field is overwritten by later binds of other rows.
            commentAdapter = rowCommentAdapter;
            commentRecyclerView.setAdapter(commentAdapter);
            commentAdapter.setActionListener(new CommentDetailAdapter2.CommentActionListener() {
                @Override
                public void onDetailClick(int position) {
                    Toast.makeText(context, "点了整个item", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onPraiseClick(int position) {
                    // Praise count must be a decimal string. It is incremented locally, e.g. "7"
                    // becomes "8", marked "2", and only that reply row is redrawn.
                    int praise = Integer.parseInt(comments.get(position).getPraises()) + 1;
                    comments.get(position).setPraises(praise + "");
                    comments.get(position).setIsPraise("2");
                    rowCommentAdapter.notifyItemChanged(position);
                    Toast.makeText(context, "点了赞" + comments.get(position).getUsername().toString(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void delete(int position) {
                    Toast.makeText(context, "点了删除", Toast.LENGTH_SHORT).show();
                }
            });


            TextView rightOne = viewHolder.getView(R.id.tv_right_one);
            //删除
            ImageView rightThree = viewHolder.getView(R.id.tv_right_three);
            String isDel = data.getIsDel();
            // The delete icon and its click registration appear only when isDel is "1".
            if ("1".equals(isDel) ){
                rightThree.setVisibility(View.VISIBLE);
                viewHolder.addOnClickListener(R.id.tv_right_three);
            }else {
                rightThree.setVisibility(View.GONE);
            }

            //Praise，点赞
            setPraiseState(viewHolder, data.getIsPraise(), data.getPraises());

            // Text and colour are set while the view stays hidden, so they take effect only if
            // something makes it visible.
            rightOne.setVisibility(View.GONE);
            rightOne.setText(context.getResources().getString(R.string.comment_reply));
            rightOne.setTextColor(context.getResources().getColor(R.color.text_black));

            //头像
            ImageLoader.getInstance().loadImageWithPlaceholder(context, (CircleImageView) viewHolder.getView(R.id.iv_avatar), data.getUserimg(), R.mipmap.ic_discover_user_avatar);

            //处理媒体内容
            bindMediaLayout(viewHolder, data);

        }
    }

    /**
     * Shows the first file's thumbnail, scaled to fit half the screen width, and wires it to start
     * PlayVideoActivity.
     */
    private void convertVideo(AdapterViewHolder helper, CommentData data){
        helper.addOnLongClickListener(R.id.video_player);

        ImageView videoPlayIv = helper.getView(R.id.video_player);
        final List<ImageInfo> imgArr = data.getFilePath();
        if (null != imgArr && imgArr.size() > 0){
            LogUtil.logInfoChunked(TAG, "视频带的图片URL " + imgArr.get(0).getThumb());

            ImageInfo imageInfo = imgArr.get(0);
            final String videoUrl = data.getVideoUrl();
            final String path = imageInfo.getPath();
            String ratio = imageInfo.getRatio();
            String thumb = imageInfo.getThumb();

            // Ratio is parsed as width over height, since height is width divided by it. A
            // non-numeric or null ratio throws.
            float ratioF = Float.valueOf(ratio);
            int maxWidth = ScreenUtil.getScreenWidth(context)/2;
            int maxHeight = maxWidth;
            int imageWidth = maxWidth;
            // With a 1080 px screen maxWidth is 540. Ratio 1.5 gives 540×360, which fits. Ratio
            // 0.5 gives height 1080, so the box becomes 270×540, keeping the shape inside a 540
            // square.
            int imageHeight = (int) ((float)maxWidth / ratioF);
            if (imageHeight > maxHeight){
                imageWidth = (int) ((float)maxWidth * ((float)maxWidth / (float)imageHeight));
                imageHeight = maxHeight;
            }

            ImageLoader.getInstance().loadImageWithSize(context, videoPlayIv, thumb, imageWidth, imageHeight, R.mipmap.empty_photo_large);

            videoPlayIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playback needs both the video URL and the first file's path; otherwise a
                    // toast is shown instead.
                    if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(path)){
                        final Activity activity = (Activity)context;
                        PlayVideoActivity.launch(context, videoUrl, path);
                        // Runs after launch so the new activity opens with the scale-fade
                        // animation; the context must be an Activity for the cast.
                        activity.overridePendingTransition(R.anim.scale_fade_in, 0);
                    }else {
                        ToastUtils.showToast("当前视频有问题不能播放");
                    }

                }
            });
        }else {
            LogUtil.logError(TAG, "视频带的图片URL为空");
        }
    }

    @Override
    public void onViewAttachedToWindow(AdapterViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only the WebView row is paused or resumed as rows scroll in and out, which stops page
        // work while it is off screen.
        if (holder.getItemViewType() == 1){
            resumeWebView();
        }
    }

    @Override
    public void onViewDetachedFromWindow(AdapterViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder.getItemViewType() == 1){
            pauseWebView();
        }
    }

    /**
     * The WebView is removed from its parent before destroy, then its children are cleared. The
     * webView field keeps the destroyed instance, so the other WebView methods should not be
     * called afterwards.
     */
    public void destroyWebView(){
        if (null != webView){
            ViewGroup vg = (ViewGroup) (webView.getParent());
            if (null != vg){
                vg.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * The praise control is always shown and clickable. Only "1" counts as praised, giving the
     * grey praised icon on the right; any other value, including null, shows the yellow unpraised
     * style.
     */
    private void setPraiseState(AdapterViewHolder viewHolder, String isPraise, String praises) {
        TextView rightTwo = viewHolder.getView(R.id.tv_right_two);
        rightTwo.setVisibility(View.VISIBLE);
        viewHolder.addOnClickListener(R.id.tv_right_two);
        // An empty count leaves whatever text the view already had.
        if (!TextUtils.isEmpty(praises)) {
            rightTwo.setText(praises);
        }

        //"1"表示已点赞
        if ("1".equals(isPraise)) {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.comment_praise);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            rightTwo.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            rightTwo.setTextColor(context.getResources().getColor(R.color.text_gray));
        } else {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.comment_unpraise);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            rightTwo.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            rightTwo.setTextColor(context.getResources().getColor(R.color.text_yellow));
        }
    }

    /**
     * Chooses between nothing, a video thumbnail and a photo grid by file type, after adjusting
     * the media block's margins.
     */
    private void bindMediaLayout(AdapterViewHolder viewHolder, CommentData data){
        String fileType = data.getFiletype();
        FrameLayout flVideoOrPic = viewHolder.getView(R.id.fl_video_or_pic_layout);
        //照片
        BGANinePhotoLayout photoLayout = viewHolder.getView(R.id.nine_grid_view);
        //视频
        FrameLayout flVideo = viewHolder.getView(R.id.fl_video);
        String content = data.getContent();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) flVideoOrPic.getLayoutParams();
        int bottomMargin = (int) context.getResources().getDimension(R.dimen.dp_8);
        // Without body text the media block also gets a top margin, so it is not flush against the
        // header.
        if (TextUtils.isEmpty(content)){
            lp.setMargins(0, bottomMargin, 0, bottomMargin);
        }else {
            lp.setMargins(0, 0, 0, bottomMargin);
        }
        // Empty or unrecognised file types leave all three views' visibility as it was.
        if (!TextUtils.isEmpty(fileType)){
            switch (fileType) {
                case "1":
                    flVideoOrPic.setVisibility(View.GONE);
                    break;
                case "3":
                    flVideoOrPic.setVisibility(View.VISIBLE);
                    flVideo.setVisibility(View.VISIBLE);
                    photoLayout.setVisibility(View.GONE);
                    convertVideo(viewHolder, data);
                    break;
                case "2":
                    flVideoOrPic.setVisibility(View.VISIBLE);
                    photoLayout.setVisibility(View.VISIBLE);
                    flVideo.setVisibility(View.GONE);

                    //图片类型只处理照片
                    final List<ImageInfo> imgArr = data.getFilePath();
                    // An empty or missing file list hides the grid even though type "2" made it
                    // visible above.
                    if (null != imgArr && imgArr.size() > 0) {
                        viewHolder.addOnLongClickListener(R.id.nine_grid_view);
                        photoLayout.setDelegate(new BGANinePhotoLayout.Delegate() {
                            @Override
                            public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, ImageInfo imgUrl, List<ImageInfo> models) {
                                // Tapping a photo opens the preview at that position with the full
                                // list of models.
                                ImagePreviewActivity.startImagePreviewActivity(context, false, models, position);
                            }
                        });
                        photoLayout.setData(imgArr);
                    } else {
                        photoLayout.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Calls the page's getClientUid function with the escaped uid. It needs webView to be bound,
     * as there is no null check here.
     */
    public void injectClientUid(String ouid)
    {
        String url="javascript:getClientUid('"+escapeJsString(ouid)+"')";
        webView.loadUrl(url);
    }

    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isLetterOrDigit(c) && c < 128) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Inner class so it can read the adapter's context and webView fields; an instance is
     * registered on the page as HTMLOUT.
     */
    public class WebJsBridge extends BaseWebJsInterface {

        public WebJsBridge() {
            super(context, webView);
        }

        /**
         * 未登录时弹出登录框，登录成功后把uid传给网页
         */
        @JavascriptInterface
        public void startLoginActivity() {
            // Does nothing when already logged in. Otherwise it shows the login dialog and, on
            // success, pushes the new uid into the page through injectClientUid.
            if (!UserManager.isLogin(context)) {
                final LoginUtil loginUtil = LoginUtil.getInstance();
                loginUtil.init(context, false);
                loginUtil.setLoginResultListener(new LoginUtil.LoginResultListener() {
                    @Override
                    public void onLoginResult(boolean isSuccess) {
                        if (isSuccess){
                            injectClientUid(UserManager.getUserInfo(context).getUid());
                        }
                    }
                });
                // Both casts require the context to be a DiscoveryDetailActivity, whose lifecycle
                // binding is handed to the dialog.
                loginUtil.showLoginDialog(((FragmentActivity)context).getSupportFragmentManager(), ((DiscoveryDetailActivity)context).bindToLifecycle());
            }
        }
    }
}
