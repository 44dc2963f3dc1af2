/*
 * Lets a signed-in user compose a post of text plus either images or one video, optionally tagged
 * with a location and a circle, and submit it through UploadTool. The launch intent's transmit
 * type picks the mode: 1 plays the passed video, 2 preloads passed image paths, and any other
 * value starts with an empty image grid. On publish, video mode uploads the video. Image mode
 * sorts the images into GIF and other files, and with no images the trimmed text is sent alone.
 * UploadCallback stores the server result; on success handleUploadResult may start a WechatMoments
 * share and then finishes the screen, while ShareListener trims shareChannels as share results
 * arrive.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ResultObserver2;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ConfirmDialog;
import cn.telvato.sknews.ui.adapter.UploadImageAdapter;
import cn.telvato.sknews.ui.bean.UploadResult;
import cn.telvato.sknews.ui.circle.activity.CircleAllSortActivity;
import cn.telvato.sknews.ui.circle.bean.CircleInfo;
import cn.telvato.sknews.ui.supports.imageselector.GlideLoader;
import cn.telvato.sknews.util.ImageTypeUtil;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.LoginUtil;
import cn.telvato.sknews.util.ShareUtil;
import cn.telvato.sknews.util.ToastUtils;
import cn.telvato.sknews.util.UploadTool;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.amap.api.location.AMapLocation;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UploadActivity extends BaseFragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = UploadActivity.class.getSimpleName();
    private RecyclerView imageGrid;
    private ArrayList<String> imagePaths = new ArrayList<>();
    private UploadImageAdapter imageAdapter;
    private EditText editInput;
    /**
     * Location label sent with every upload; empty means no location. It is set by tapping the
     * position view and cleared by the delete icon or by a lookup that finds no location.
     */
    private String position = "";
    private ImageView deleteView;
    private TextView positionView;
    private TextView publishView;
    /**
     * Only the WechatMoments box ever adds to this list. ShareListener removes the name again once
     * that platform reports success, failure or cancel.
     */
    private ArrayList<String> shareChannels = new ArrayList<>();    //获取选择分享的平台
    private VideoView videoView;
    /**
     * Read once in onCreate. On publish only 1 selects uploadVideo; every other value, including 2
     * and the default 0, takes the image or text path.
     */
    private int transmitType;   //传递的数据类型
    private String videoPath;    //视频的路径
    private ShareListener shareListener;
    /**
     * Empty until the circle picker returns a CircleInfo under request code 1001. It is passed
     * as-is to every upload call.
     */
    private String circleId = "";
    private TextView circleNameView;
    /**
     * Last upload response, kept so ShareListener can read it after a share callback fires.
     */
    private UploadResult uploadResult;
    /**
     * Created in onCreate. It receives each request's disposable and tells the activity, through
     * its SubmitEnableListener, when publishing may be enabled.
     */
    private UploadTool submitHelper;

    /**
     * The adapter is built once over imagePaths. Later changes mutate that same list and call
     * notifyDataSetChanged instead of creating a new adapter.
     */
    private void initAdapter() {
        if (imageAdapter == null) {
            imageAdapter = new UploadImageAdapter(this, imagePaths);
        }
        imageGrid.setAdapter(imageAdapter);
        setRecyclerClickListener();
    }

    /**
     * 选择图片
     */
    private void selectImagePaths() {
        // Request code 1000 here must match the check in onActivityResult. The current imagePaths
        // are passed as the path list, and the selection is capped at nine.
        ImageSelector.open(this, new ImageConfig.Builder(new GlideLoader())
                .steepToolBarColor(getResources().getColor(R.color.blue))
                .titleBgColor(getResources().getColor(R.color.titleBg))
                .titleSubmitTextColor(getResources().getColor(R.color.text_black))
                .titleTextColor(getResources().getColor(R.color.text_black))
                .mutiSelectMaxSize(9)
                .pathList(imagePaths)
                .showCamera()
                .requestCode(1000)
                .build());
    }

    private void setRecyclerClickListener() {
        imageAdapter.setListener(new UploadImageAdapter.OnImageActionListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only a position equal to the image count, one past the last index, opens the
                // selector. For example, with 3 images a click at 3 opens it, and clicks at 0 to 2
                // are ignored.
                if (position == imagePaths.size()) {
                    selectImagePaths();
                }
            }

            @Override
            public void onDeleteClick(View view, int position) {
                removeImage(position);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload;
    }

    @Override
    protected void initView() {

        circleNameView = (TextView) findViewById(R.id.up_circle_name);
        circleNameView.setOnClickListener(this);
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
        publishView = (TextView) findViewById(R.id.title_right_text);
        publishView.setText("发布");
        publishView.setVisibility(View.VISIBLE);
        publishView.setTextColor(context.getResources().getColor(R.color.text_white));
        publishView.setBackgroundResource(R.drawable.shape_corner_stroke_orange);
        leftLayout.setOnClickListener(this);
        publishView.setOnClickListener(this);

        imageGrid = (RecyclerView) findViewById(R.id.upload_grid_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        imageGrid.setLayoutManager(gridLayoutManager);
        // imageGrid and its layout manager must be set first, since initAdapter attaches the
        // adapter to the grid.
        initAdapter();

        editInput = (EditText) findViewById(R.id.edit_input);
        positionView = (TextView) findViewById(R.id.tv_show_position);
        positionView.setOnClickListener(this);
        deleteView = (ImageView) findViewById(R.id.iv_delete);
        deleteView.setOnClickListener(this);
        videoView = (VideoView) findViewById(R.id.video_player);
        //在此做分享按钮事件
        CheckBox cbQzone = (CheckBox) findViewById(R.id.cb_qq_zone);
        // All three share boxes report to onCheckedChanged, but only the WechatMoments box changes
        // any state there.
        cbQzone.setOnCheckedChangeListener(this);
        //获取微信分享
        CheckBox cbWechatMoment = (CheckBox) findViewById(R.id.cb_we_chat_moments);
        cbWechatMoment.setOnCheckedChangeListener(this);
        CheckBox cbWeibo = (CheckBox) findViewById(R.id.cb_wei_bo);
        cbWeibo.setOnCheckedChangeListener(this);

        TextView tvPublishSkillOne = (TextView) findViewById(R.id.tv_publish_skill_one);
        TextView tvPublishSkillTwo = (TextView) findViewById(R.id.tv_publish_skill_two);
        TextView tvPublishSkillThree = (TextView) findViewById(R.id.tv_publish_skill_three);
        TextView tvPublishSkillFour = (TextView) findViewById(R.id.tv_publish_skill_four);

        // The four skill texts open WebViewUrlActivity pages whose addresses differ only in the
        // skillid value.
        tvPublishSkillOne.setOnClickListener(this);
        tvPublishSkillTwo.setOnClickListener(this);
        tvPublishSkillThree.setOnClickListener(this);
        tvPublishSkillFour.setOnClickListener(this);
    }

    @Override
    protected void requestData(boolean useCache) {

    }

    @Override
    protected void setData() {

    }

    /**
     * 获取Activity回传的图片集合
     * <p>
     * @param requestCode 请求码
     * @param resultCode  结果码
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The selector's list replaces imagePaths entirely, so images deselected there drop out
        // and the order follows the selector's result.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            if (data != null) {
                ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                imagePaths.clear();
                imagePaths.addAll(paths);
                imageAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            CircleInfo circleInfo = (CircleInfo) bundle.getSerializable("circle_info");
            if (circleInfo != null) {
                circleId = circleInfo.getId();
                String title = circleInfo.getTitle();
                circleNameView.setText(title);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back always goes through a confirmation dialog. Only okClick finishes; cancelling or
        // dismissing keeps the draft.
        new ConfirmDialog(context, null, "退出此次编辑？", context.getResources().getString(R.string.string_upload_cancel),
                context.getResources().getString(R.string.string_upload_yes)
        ).show(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void okClick(int type) {
                finish();
            }

            @Override
            public void cancelClick() {

            }

            @Override
            public void dissmissClick() {

            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When the client check fails, the box is forced back off. That fires this method again,
        // the check fails again, and nothing is ever added to shareChannels.
        if (buttonView.getId() == R.id.cb_we_chat_moments) {//微信朋友圈
            if (!ShareSDK.getPlatform(WechatMoments.NAME).isClientValid()) {
                ToastUtils.showToast("目前您的微信版本过低或未安装微信，需要安装微信才能使用");
                buttonView.setChecked(false);
            } else {
                if (isChecked) {
                    shareChannels.add(WechatMoments.NAME);
                } else {
                    shareChannels.remove(WechatMoments.NAME);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.up_circle_name://跳转圈子页面
                CircleAllSortActivity.StartCircleActivityForResult(this, 1, 1001);
                break;
            case R.id.title_left_layout://取消
                onBackPressed();
                break;
            case R.id.title_right_text:
                // Publishing requires a login. Without one, the login dialog opens, bound to this
                // activity's DESTROY event, and this tap uploads nothing.
                if (!UserManager.isLogin(context)) {
                    LoginUtil loginUtil = LoginUtil.getInstance();
                    loginUtil.init(context, false);
                    loginUtil.showLoginDialog(getSupportFragmentManager(), bindUntilEvent(ActivityEvent.DESTROY));
                    return;
                }
                // Video mode sends the untrimmed text. An empty videoPath only logs an error and
                // sends nothing.
                if (transmitType == 1) { //提交视频
                    if (!TextUtils.isEmpty(videoPath)) {
                        String content = editInput.getText().toString();
                        submitHelper.uploadVideo(videoPath, content, position, circleId, new UploadCallback());
                    } else {
                        LogUtil.logError(TAG, "视频地址为空");
                    }
                } else { //默认选择图片
                    //提交图片
                    if (imagePaths.size() > 0) {
                        List<File> gifImages = new ArrayList<>();
                        List<File> otherImages = new ArrayList<>();
                        // Each path is routed by its detected type: gif in any letter case goes to
                        // gifImages, and every other type to otherImages. A read error also falls
                        // back to otherImages, so every picked image is sent.
                        for (String imagePath : imagePaths) {
                            try {
                                String fileType = ImageTypeUtil.getFileType(imagePath);
                                if ("gif".equalsIgnoreCase(fileType)) {
                                    gifImages.add(new File(imagePath));
                                } else {
                                    otherImages.add(new File(imagePath));
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                otherImages.add(new File(imagePath));
                            }
                        }
                        String content = editInput.getText().toString();
                        submitHelper.uploadImages(otherImages, gifImages, content, position, circleId, new UploadCallback());
                    } else {//没有图片，提交文字
                        // Text-only posts are trimmed and must be non-empty. Whitespace-only input
                        // shows a hint and sends nothing.
                        String content = editInput.getText().toString().trim();
                        if (TextUtils.isEmpty(content)) {
                            ToastUtils.showToast("需添加文字或图片");
                            return;
                        }
                        submitHelper.uploadText(content, position, circleId, new UploadCallback());
                    }
                }
                break;
            case R.id.tv_show_position:
                // Uses the location cached by the application. With one, position becomes district
                // and street joined by a middle dot (district A and street B give A·B). The icon
                // and colour then switch to the selected style and the delete icon appears.
                AMapLocation aMapLocation = MyApplication.getLocation();
                if (aMapLocation != null) {
                    String district = aMapLocation.getDistrict();
                    String street = aMapLocation.getStreet();
                    position = String.format("%s·%s", district, street);
                    positionView.setText(position);
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_positon_selected);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    positionView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    positionView.setTextColor(getResources().getColor(R.color.position_text_selected_color));
                    deleteView.setVisibility(View.VISIBLE);
                } else {
                    // With no location, position is cleared and the user is pointed to the
                    // location permission setting.
                    position = "";
                    ToastUtils.showToast("不能展示位置信息，请到设置中-" + getString(R.string.app_name) + "-权限中查看定位权限是否被允许");
                }
                break;
            case R.id.iv_delete:
                // Undoes the branch above: position is emptied, and the hint text, gray colour and
                // unselected icon come back, with the delete icon hidden.
                position = "";
                positionView.setText(getResources().getString(R.string.string_upload_position_tips));
                positionView.setTextColor(getResources().getColor(R.color.text_gray));
                deleteView.setVisibility(View.GONE);
                Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_position_unselected);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                positionView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                break;
            case R.id.tv_publish_skill_one:
                WebViewUrlActivity.start(context,
                        "https://app.example//?m=mobile&c=Postapi&a=postskill&skillid=1",
                        false);
                break;
            case R.id.tv_publish_skill_two:
                WebViewUrlActivity.start(context,
                        "https://app.example//?m=mobile&c=Postapi&a=postskill&skillid=2",
                        false);
                break;
            case R.id.tv_publish_skill_three:
                WebViewUrlActivity.start(context,
                        "https://app.example//?m=mobile&c=Postapi&a=postskill&skillid=3",
                        false);
                break;
            case R.id.tv_publish_skill_four:
                WebViewUrlActivity.start(context,
                        "https://app.example//?m=mobile&c=Postapi&a=postskill&skillid=4",
                        false);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareListener = new ShareListener(this);

        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing, which takes the empty-grid branch.
        transmitType = intent.getIntExtra("transmit_type_key", 0);
        if (transmitType == 2) {
            showMediaType(2);
            ArrayList<String> images = intent.getStringArrayListExtra("transmit_image_key");
            // Type 2 expects the image list extra that start puts for that type.
            imagePaths.addAll(images);
            // imageAdapter and the views are used here without a null check, so they must already
            // exist once super.onCreate has returned.
            imageAdapter.notifyDataSetChanged();
        } else if (transmitType == 1) {
            showMediaType(1);
            videoPath = intent.getStringExtra("transmit_video_key");
            playVideo(videoPath);
        } else {
            showMediaType(0);
        }

        // bindUntilEvent(DESTROY) ties the helper's work to this activity's lifetime. Its enable
        // callback drives the publish button through updateSubmitState.
        submitHelper = new UploadTool(this, bindUntilEvent(ActivityEvent.DESTROY));
        submitHelper.setSubmitEnableListener(new UploadTool.SubmitEnableListener() {
            @Override
            public void onSubmitEnable(boolean enable) {
                updateSubmitState(enable);
            }
        });
    }

    /**
     * 传递过来的是视频
     */
    private void playVideo(String videoPath) {
        try {
            // The window format is set before the path is given, and playback only starts once the
            // player reports it is prepared.
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            videoView.resume();
            videoView.setVideoPath(videoPath);
            videoView.requestFocus();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoView.start();
                }
            });
            // Restarting on completion loops the preview for as long as the screen is open.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    videoView.start();
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    LogUtil.logError(TAG, "视频加载出错：" + extra);
                    // Returning false reports the error as not handled here, so VideoView goes on
                    // with its own error handling.
                    return false;
                }
            });
        } catch (Exception e) {
            ToastUtils.showToast("播放出错");
        }
    }

    /**
     * 关闭当前界面
     */
    private void closeScreen() {
        finish();
    }

    /**
     * 根据不同的数据类型展示不同的布局
     *
     * @param type 类型
     */
    private void showMediaType(int type) {
        // Only type 1 hides the grid and shows the video; 0 and 2 both show the grid.
        if (type == 1) {
            imageGrid.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
        } else {
            imageGrid.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
        }
    }

    /**
     * 移除图片，并刷新布局
     */
    public void removeImage(int position) {
        // The index comes from the adapter's delete action. The entry is removed by value, and
        // remove(Object) takes the first equal path, so with duplicate paths the earliest copy
        // goes.
        if (imagePaths != null && imagePaths.size() > 0) {
            if (imagePaths.contains(imagePaths.get(position))) {
                imagePaths.remove(imagePaths.get(position));
            }
        }
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Holds the activity weakly, so a share result that arrives after the activity is gone does
     * nothing. Going by its toasts and logs, types 1, 2 and 3 are success, failure and cancel. For
     * the WechatMoments platform each of them removes that name from shareChannels and closes the
     * screen once the list is empty.
     */
    private class ShareListener implements ShareUtil.ShareCallback {

        private WeakReference<UploadActivity> activityRef;

        ShareListener(UploadActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onResult(int type, String platform) {
            UploadActivity activity = activityRef.get();
            // Type 0 and an empty platform name are ignored.
            if (activity != null && type != 0 && !TextUtils.isEmpty(platform)) {
                if (activity.uploadResult != null) {
                    activity.uploadResult.getShareUrl();
                    activity.uploadResult.getShareLogo();
                    String shareContent = "分享" + activity.uploadResult.getShareContent() + "的实况";
                }

                if (type == 1) {
                    if (platform.equals(WechatMoments.NAME)) {
                        LogUtil.logInfoChunked(TAG, "微信分享成功");
                        activity.shareChannels.remove(WechatMoments.NAME);
                        ToastUtils.showToast("微信朋友圈分享成功");
                        if (activity.shareChannels.size() == 0) {
                            activity.closeScreen();
                        }
                    }
                } else if (type == 2) {
                    ToastUtils.showToast("分享失败,请检查客户端是否安装");
                    if (platform.equals(WechatMoments.NAME)) {
                        activity.shareChannels.remove(WechatMoments.NAME);
                        if (activity.shareChannels.size() == 0) {
                            activity.closeScreen();
                        }
                        LogUtil.logError(TAG, "朋友圈分享失败");
                    }
                } else if (type == 3) {
                    if (platform.equals(WechatMoments.NAME)) {
                        activity.shareChannels.remove(WechatMoments.NAME);
                        if (activity.shareChannels.size() == 0) {
                            activity.closeScreen();
                        }
                        LogUtil.logError(TAG, "朋友圈取消分享");
                    }
                }
            }
        }
    }

    /**
     * Every outcome first calls dismissAndEnable so the form can be used again. The subscription's
     * disposable is handed to submitHelper to keep with its other requests.
     */
    private class UploadCallback extends ResultObserver2<UploadResult> {

        @Override
        public void onDisposable(Disposable d) {
            submitHelper.addDisposable(d);
        }

        @Override
        protected void onFailed(Throwable e) {
            submitHelper.dismissAndEnable();
        }

        @Override
        protected void onSuccess(UploadResult uploadResult) {
            submitHelper.dismissAndEnable();
            // The result is stored before it is checked, so ShareListener can read it later. A
            // null or not-ok result only shows the server's desc, or a default message when it is
            // null.
            UploadActivity.this.uploadResult = uploadResult;
            if (uploadResult != null && uploadResult.isOk()) {
                ToastUtils.showToast(uploadResult.getDesc());
                handleUploadResult(UploadActivity.this.uploadResult);
            } else {
                ToastUtils.showToast(uploadResult == null ? "上传失败" : uploadResult.getDesc());
            }
        }
    }

    /**
     * Called through UploadTool's SubmitEnableListener. While disabled, the publish view takes no
     * taps until the helper enables it again.
     */
    private void updateSubmitState(boolean isInput) {
        if (isInput) {
            publishView.setTextColor(getResources().getColor(R.color.white));
            publishView.setEnabled(true);
        } else {
            publishView.setTextColor(getResources().getColor(R.color.text_gray));
            publishView.setEnabled(false);
        }
    }

    /**
     * 处理上传结果，分享
     */
    private void handleUploadResult(UploadResult result) {
        // With no channel checked the screen closes at once. Otherwise the share is started with
        // the result's share fields, an empty logo is turned into null first, and the screen is
        // closed right after the share call returns.
        if (!shareChannels.isEmpty()) {
            String shareUrl = result.getShareUrl();
            String shareLogo = result.getShareLogo();
            String shareTitle = result.getShareTitle();
            String shareContent = "分享" + result.getShareContent() + "的实况";

            if (TextUtils.isEmpty(shareLogo)) {
                shareLogo = null;
            }
            if (shareChannels.contains(WechatMoments.NAME)) {
                shareToPlatform(WechatMoments.NAME, shareTitle, shareContent, shareUrl, shareLogo, shareListener);
            }

            closeScreen();
        } else {
            closeScreen();
        }
    }

    /**
     * Maps platform names to the type codes ShareUtil takes: Wechat to "1", WechatMoments to "3"
     * and QQ to "0". Any other name shares nothing.
     */
    private void shareToPlatform(String platform, String shareTitle, String shareContent, String shareUrl, String shareLogo, ShareUtil.ShareCallback callback) {
        if (Wechat.NAME.equals(platform)) { //微信好友分享
            ShareUtil.getInstance().shareToPlatform(context, "1", shareUrl, shareTitle, shareContent, shareLogo, callback);
        } else if (WechatMoments.NAME.equals(platform)) {  //微信朋友圈分享
            ShareUtil.getInstance().shareToPlatform(context, "3", shareUrl, shareTitle, shareContent, shareLogo, callback);
        } else if (QQ.NAME.equals(platform)) {
            ShareUtil.getInstance().shareToPlatform(context, "0", shareUrl, shareTitle, shareContent, shareLogo, callback);
        }
    }

    /**
     * Only the extra matching the type is put: the path list for 2, the video path for 1. onCreate
     * reads them back under the same keys.
     */
    public static void start(Context context, int transmitType, ArrayList<String> paths, String videoPath) {
        Intent intent = new Intent(context, UploadActivity.class);
        intent.putExtra("transmit_type_key", transmitType);
        if (transmitType == 2) {
            intent.putStringArrayListExtra("transmit_image_key", paths);
        } else if (transmitType == 1) {
            intent.putExtra("transmit_video_key", videoPath);
        }
        context.startActivity(intent);
    }
}
