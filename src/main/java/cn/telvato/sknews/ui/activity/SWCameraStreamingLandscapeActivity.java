/*
 * Runs a landscape live broadcast. The host previews the camera, gets a room token over HTTP,
 * joins an RTC room and publishes camera and microphone tracks, which the engine merges into one
 * stream sent to the publish URL from the launching intent. A selected remote user can appear as a
 * second picture, splitting the merged frame in half, and the host can switch to pushing the
 * screen through a separate streaming manager. Every room change goes through leaveRoom, and
 * onRoomLeft then uses liveStatus to start screen streaming or fetch a token and rejoin. Comments,
 * viewers and likes are polled every 20 seconds once live.
 */
package cn.telvato.sknews.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.LianMaiSearchDialog;
import cn.telvato.sknews.ui.adapter.NewsCommentAdapter;
import cn.telvato.sknews.ui.bean.GetNewsComment;
import cn.telvato.sknews.ui.bean.GetNewsViews;
import cn.telvato.sknews.ui.bean.GetQNRTCEngineToken;
import cn.telvato.sknews.ui.widget.CircleImageView;
import cn.telvato.sknews.util.ScreenUtil;
import cn.telvato.sknews.util.StatusBarUtil;
import cn.telvato.sknews.util.ToastUtils;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.BeautyDialog;
import cn.telvato.sknews.http.Glide.ImageLoader;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.qiniu.droid.rtc.QNBeautySetting;
import com.qiniu.droid.rtc.QNCustomMessage;
import com.qiniu.droid.rtc.QNRTCEngine;
import com.qiniu.droid.rtc.QNRTCEngineEventListener;
import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.QNRoomState;
import com.qiniu.droid.rtc.QNScreenCaptureUtil;
import com.qiniu.droid.rtc.QNSourceType;
import com.qiniu.droid.rtc.QNStatisticsReport;
import com.qiniu.droid.rtc.QNSurfaceView;
import com.qiniu.droid.rtc.QNTrackInfo;
import com.qiniu.droid.rtc.QNTrackKind;
import com.qiniu.droid.rtc.QNVideoFormat;
import com.qiniu.droid.rtc.model.QNAudioDevice;
import com.qiniu.droid.rtc.model.QNMergeJob;
import com.qiniu.droid.rtc.model.QNMergeTrackOption;
import com.qiniu.droid.rtc.model.QNStretchMode;
import com.qiniu.pili.droid.streaming.AudioSourceCallback;
import com.qiniu.pili.droid.streaming.ScreenSetting;
import com.qiniu.pili.droid.streaming.ScreenStreamingManager;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingPreviewCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;

import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

/**
 * 横屏直播界面
 */

public class SWCameraStreamingLandscapeActivity extends BaseLiveStreamingFragmentActivity
        implements AudioSourceCallback, StreamingSessionListener, StreamingPreviewCallback,
        BeautyDialog.BeautyChangeListener, LianMaiSearchDialog.UserSelectListener,QNRTCEngineEventListener {

    /**
     * Tag for every log line written here, including those from the anonymous listeners and HTTP
     * callbacks.
     */
    private String logTag = "SWCameraStreamingActivity";
    @BindView(R.id.activity_swcamera_streaming_landscape)
    ConstraintLayout SWCameraStreamingLandscapeActivityView;
    @BindView(R.id.flipCamera)
    LinearLayout mFlipCamera;
    @BindView(R.id.model)
    View mModel;
    @BindView(R.id.cameraSwitch)
    ImageView mCameraSwitch;
    @BindView(R.id.share_box)
    LinearLayout mShareBox;
    @BindView(R.id.bottom_share)
    ImageView mBottomShare;
    @BindView(R.id.comment_box)
    LinearLayout mCommentBox;
    @BindView(R.id.beautify)
    LinearLayout mBeautify;
    @BindView(R.id.clarity)
    LinearLayout mClarity;
    @BindView(R.id.clarity_text)
    TextView mClarityText;
    @BindView(R.id.runGrooup)
    Group mRunGrooup;
    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.userImg)
    CircleImageView mUserImg;
    @BindView(R.id.praise_box)
    ConstraintLayout mPraiseBox;
    @BindView(R.id.views_box)
    ConstraintLayout mViewsBox;
    @BindView(R.id.praiseNum)
    TextView mPraiseNum;
    @BindView(R.id.share_Camera_beautify)
    Group mShareCameraBeautifyGroup;
    @BindView(R.id.loading)
    Group mLoading;
    @BindView(R.id.end)
    ImageView end;
    @BindView(R.id.beautify_black)
    ImageView mBeautifyBlack;
    @BindView(R.id.bottom_util)
    ConstraintLayout mBottomUtil;
    /**
     * Push address read from the intent in onCreate; both the screen streaming profile and the
     * merge job send to it.
     */
    private String streamPublishUrl;

    /**
     * Reassigned to a fresh instance with HTML escaping disabled inside each HTTP success callback
     * before parsing the response.
     */
    public Gson gson;
    private NewsCommentAdapter commentAdapter;
    GetNewsComment newsComment;
    /**
     * Shared by the praise request, whose response is parsed with the token response class to read
     * the like count.
     */
    GetQNRTCEngineToken engineToken;
    GetNewsViews newsViews;
    ListView commentList;
    private TextView startButton, viewerCountView;
    /**
     * Server-side merge settings built once in initMergeJob; its width and height are the base
     * that updateMergeLayout splits.
     */
    private QNMergeJob mergeJob;

    BeautyDialog beautifyDialog;
    LianMaiSearchDialog lianmaiDialog;

    private QNSurfaceView localSurfaceView; // 本地预览视图
    private QNSurfaceView remoteSurfaceView; // 远端订阅的视图

    private QNRTCEngine rtcEngine; // sdk 引擎
    /**
     * Microphone track then camera track, filled by createTracks.
     */
    private List<QNTrackInfo> localTracks;
    private QNTrackInfo cameraTrack;
    private QNTrackInfo audioTrack;
    /**
     * Set from onLocalPublished; updateMergeLayout reads its first two entries, so the layout can
     * only be built after publishing has succeeded.
     */
    private List<QNTrackInfo> publishedTracks;
    /**
     * Tracks of the subscribed remote user, or null when there is none; null selects the
     * full-frame layout and non-null the side-by-side one.
     */
    private List<QNTrackInfo> remoteTracks;
    List<QNMergeTrackOption> mergeTrackOptions;

    private String roomToken; // 房间 token
    private String userId; // 用户 id
    /**
     * Either "admin" for the host's own room or "user" while joined to another room; sent as the
     * permission field when asking for a token.
     */
    private String userRole;

    private int screenWidth, screenHeight;
    // 音视频推流管理器
    private ScreenStreamingManager streamingManager;
    // 音视频参数设置类
    private StreamingProfile streamingProfile;

    /**
     * Both permissions are requested together at startup on Android 6.0 and later.
     */
    String[] permissions = new String[] {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    };
    /**
     * Rebuilt on each call to requestPermissions; it only decides whether a request is needed,
     * since the request always asks for the full array.
     */
    List<String> deniedPermissions = new ArrayList<>();
    /**
     * Package whose system details page the Settings button of the permission dialog opens.
     */
    String settingsPackage = "com.example.speechinput";
    AlertDialog permissionDialog;

    private List<GetNewsComment.DataList> comments = new ArrayList<>();
    /**
     * True when the beauty dialog was opened from the in-broadcast button, so cancelling it must
     * not bring back the pre-broadcast controls.
     */
    private boolean beautifyOpened = false;
    /**
     * Beauty levels in the range 0 to 1, passed to the dialog as its start values and rebuilt from
     * its 0 to 100 progress callbacks.
     */
    float smoothness = 0.5f, whiteness = 0.5f, ruddiness = .5f;

    /**
     * Id of the subscribed remote user, needed by exitRoom to kick that user; cleared on every
     * exit.
     */
    private String remoteUserId = null;
    /**
     * currentRoomId is the room the next token is requested for: newsId for the host's own room,
     * or the room chosen in the co-host dialog.
     */
    private String currentRoomId, remoteUserName;
    /**
     * roomLeft becomes true once the room has been left or the user kicked out; while false, a
     * CONNECTED state shows the pre-broadcast controls again. pollingStarted keeps the first start
     * click the only one that starts loading.
     */
    private boolean highDefinition, roomLeft, pollingStarted;
    /**
     * Set in onDestroy so the delayed co-host timeout does nothing after the screen is gone.
     */
    private boolean activityDestroyed;
    /**
     * Target bitrate in kbps chosen from the definition flag, multiplied by 1000 when given to the
     * camera track and the merge job.
     */
    private int bitrate;

    /**
     * Gathers the permissions not yet granted and, if any exist, asks for all of them with request
     * code 100; the answer arrives in onRequestPermissionsResult.
     */
    private void requestPermissions() {
        deniedPermissions.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }

        if (deniedPermissions.size() > 0) {
            ActivityCompat.requestPermissions(this, permissions, 100);
        }
    }

    /**
     * Needs screenWidth and screenHeight from initViews and videoWidth and videoHeight from
     * onCreate, so it runs after both. Stored "width" and "height" preferences override the
     * defaults; for example, with nothing stored in high definition the preview and encode formats
     * are 1920 by 1080 at 60 fps.
     */
    private void initRtcEngine() {
        SharedPreferences preferences = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
        int width = preferences.getInt("width", screenWidth / 2);
        int height = preferences.getInt("height", screenHeight);
        QNVideoFormat previewFormat = new QNVideoFormat(width, height, 20);

        width = preferences.getInt("width", videoWidth);
        height = preferences.getInt("height", videoHeight);
        QNVideoFormat format = new QNVideoFormat(width, height, 60);
        QNRTCSetting setting = new QNRTCSetting();
        // Back camera, hardware codec, speaker output and a fixed resolution; the same format is
        // used for preview and for encoding.
        setting.setCameraID(QNRTCSetting.CAMERA_FACING_ID.BACK)
                .setVideoPreviewFormat(format)
                .setVideoEncodeFormat(format)
                .setLowAudioSampleRateEnabled(false)
                .setExternalAudioInputEnabled(false)
                .setDefaultAudioRouteToSpeakerphone(true)
                .setHWCodecEnabled(true)
                .setMaintainResolution(true)
                .setAEC3Enabled(true);

        // The activity is registered as the engine's event listener, so every room, publish and
        // subscribe callback below comes from this engine.
        rtcEngine = QNRTCEngine.createEngine(this.getApplicationContext(), setting, this);
    }

    /**
     * 获取房间 token
     */
    private void fetchRoomToken() {
        // Sends uid, nid and permission, so currentRoomId and userRole must already point at the
        // room to join.
        requestHelper = new HttpHelper(this);
        Map<String, String> map = new HashMap<>();
        map.put("uid", userId);
        map.put("nid", currentRoomId);
        map.put("permission", userRole);
        requestHelper.post("https://news-api.example//?m=mobile&c=live&a=getAppToken", map, false, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String s) {
                // Malformed JSON is caught and treated like a missing token.
                gson = new GsonBuilder().disableHtmlEscaping().create();
                GetQNRTCEngineToken token;
                try {
                    token = gson.fromJson(s, GetQNRTCEngineToken.class);
                } catch (com.google.gson.JsonSyntaxException e) {
                    e.printStackTrace();
                    token = null;
                }
                // Only a code of "1111" counts as success; any other code, null body or parse
                // error shows the failure toast and brings the start button back.
                if (token == null || !"1111".equals(token.getCode())) {
                    onTokenFailed();
                    return;
                }
                roomToken = token.getToken();
                LogUtil.logError(logTag, "token received");
                // Joining moves the room through the states handled in onRoomStateChanged, where
                // the tracks are published.
                rtcEngine.joinRoom(roomToken, nickname);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                onTokenFailed();
            }
        });
    }

    /**
     * The toast and button changes are posted to the UI thread because it is called from HTTP
     * callbacks.
     */
    private void onTokenFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast("获取房间token失败");
                showStartButton();
            }
        });
    }

    /**
     * Ends a co-host session in either direction. In the host's own room it kicks the remote user
     * and hides their view; in another room it points everything back at the host's room and
     * leaves, so onRoomLeft with liveStatus 1 fetches a new token and rejoins.
     */
    private void exitRoom() {
        if (currentRoomId.equals(newsId)) {
            rtcEngine.kickOutUser(remoteUserId);
            mLianmaizhibo.setVisibility(View.VISIBLE);
            mLmEnd.setVisibility(View.GONE);
            hideRemoteView();
        } else {
            liveStatus = 1;
            currentRoomId = newsId;
            userRole = "admin";
            rtcEngine.leaveRoom();
        }
        remoteUserId = null;
        remoteTracks = null;
        // With remoteTracks cleared, the merged layout goes back to the local picture filling the
        // whole frame.
        updateMergeLayout();
    }

    /**
     * Smoothness is raised to at least 0.1 before applying; for example a slider progress of 5
     * gives 0.05, which is sent as 0.1.
     */
    private void applyBeauty() {
        if (smoothness < 0.1f) smoothness = 0.1f;
        QNBeautySetting b = new QNBeautySetting(smoothness, whiteness, ruddiness);
        rtcEngine.setBeauty(b);
    }

    private void setupCommentAdapter() {
        commentAdapter = new NewsCommentAdapter(this, comments);
        commentList.setAdapter(commentAdapter);
    }

    /**
     * Builds the server merge layout from the published tracks and any remote video. With a remote
     * user in a 1920 by 1080 job, the local picture takes x 0 and the remote one x 960, each 960
     * wide and 1080 high; without one, the local picture fills 1920 by 1080.
     */
    private void updateMergeLayout() {
        QNMergeTrackOption option = new QNMergeTrackOption();
        option.setTrackId(publishedTracks.get(0).getTrackId());
        int width, height;
        if (remoteTracks != null) {
            width = mergeJob.getWidth() / 2;
            height = mergeJob.getHeight();
            option.setY(0);
        } else {
            width = mergeJob.getWidth();
            height = mergeJob.getHeight();
            option.setY(0 );
        }
        option.setZ(0);
        option.setWidth(width);
        option.setHeight(height);
        mergeTrackOptions = new ArrayList<>();
        mergeTrackOptions.add(option);

        // The second published track is added with only its id, leaving position and size at the
        // option defaults.
        option = new QNMergeTrackOption();
        option.setTrackId(publishedTracks.get(1).getTrackId());
        mergeTrackOptions.add(option);

        if (remoteTracks != null) {
            option = new QNMergeTrackOption();
            String trackId = null;
            // If the remote list has several video tracks, the last one is used; with no video
            // track only the local entries are sent.
            for (QNTrackInfo i : remoteTracks) {
                if (i.isVideo()) trackId = i.getTrackId();
            }
            if (trackId != null) {
                option.setTrackId(trackId);
                option.setX(width);
                option.setY(0);
                option.setZ(0);
                option.setWidth(width);
                option.setHeight(height);
                mergeTrackOptions.add(option);
            }
        }

        if (!mergeTrackOptions.isEmpty()) {
            rtcEngine.setMergeStreamLayouts(mergeTrackOptions, mergeJob != null ? mergeJob.getMergeJobId() : null);
        }
    }

    /**
     * Fetches the like count for newsId and shows it only when the response parses and carries a
     * value; failures leave the old number.
     */
    private void loadPraiseNum() {
        Map<String, String> map = new HashMap<>();
        map.put("nid", newsId);
        requestHelper.post("https://news-api.example//?m=mobile&c=Live&a=getPraiseNum", map, false, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String s) {
                engineToken = null;
                gson = new GsonBuilder().disableHtmlEscaping().create();
                try {
                    engineToken = gson.fromJson(s, GetQNRTCEngineToken.class);
                } catch (com.google.gson.JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (engineToken != null && engineToken.getPraiseNum() != null) {
                    mPraiseNum.setText(engineToken.getPraiseNum());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {

            }
        });
    }

    /**
     * Same pattern for the online viewer count, which is written into the number view.
     */
    private void loadOnlineViews() {
        Map<String, String> map = new HashMap<>();
        map.put("newid", newsId);
        requestHelper.post("https://news-api.example//?m=mobile&c=Index&a=onlineviews", map, false, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String s) {
                newsViews = null;
                gson = new GsonBuilder().disableHtmlEscaping().create();
                try {
                    newsViews = gson.fromJson(s, GetNewsViews.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (newsViews != null && newsViews.getViewperson() != null) {
                    viewerCountView.setText(newsViews.getViewperson());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {

            }
        });
    }

    /**
     * Built once and reused; the positive button opens the app details settings page so denied
     * permissions can be granted by hand.
     */
    private void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new android.app.AlertDialog.Builder(this)
                    .setMessage("已禁用权限，请手动授予")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissPermissionDialog();
                            Uri packageURI = Uri.parse("package:" + settingsPackage);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissPermissionDialog();
                        }
                    }).create();
        }

        permissionDialog.show();
    }

    /**
     * Returns the start button and clarity toggle to their clickable state after a failed token
     * request or a stopped broadcast, undoing what the start click did.
     */
    private void showStartButton() {
        startButton.setEnabled(true);
        startButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_bg_yellow));
        mClarity.setVisibility(View.VISIBLE);
        startButton.setText("开始视频直播");
        startButton.setVisibility(View.VISIBLE);
    }

    private void hideRemoteView() {
        remoteSurfaceView.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_swcamera_streaming_landscape;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode != RESULT_OK) {
            return;
        }
        // 8000 is the request code for the screen capture permission; the result is passed to the
        // RTC screen capture helper, which reports whether it took the result.
        if (requestCode == 8000) {
            if (QNScreenCaptureUtil.onActivityResult(requestCode, resultCode, intent)) {
                LogUtil.logError(logTag, "该次回调包含申请屏幕录制的结果");
            }
        }
    }

    /**
     * Handles the two screen recording buttons wired up in onCreate. Starting sets liveStatus 0
     * and leaves the room, so onRoomLeft starts screen streaming; stopping ends the screen stream,
     * sets liveStatus 1 and rejoins at once with the token already held.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.luPingStart:
                mLuping.setVisibility(View.INVISIBLE);
                mLianmaizhibo.setVisibility(View.INVISIBLE);
                mLuPingStop.setVisibility(View.VISIBLE);
                liveStatus = 0;
                mLmEnd.setVisibility(View.GONE);
                updateScreenStatus(1);
                rtcEngine.leaveRoom();
                break;
            case R.id.luPingStop:
                isRecording = false;
                mLuping.setVisibility(View.VISIBLE);
                mLianmaizhibo.setVisibility(View.VISIBLE);
                mLuPingStop.setVisibility(View.GONE);
                startButton.setVisibility(View.GONE);
                streamingManager.stopStreaming();
                liveStatus = 1;
                rtcEngine.joinRoom(roomToken, nickname);
                break;
            default:
                break;
        }
    }

    /**
     * The order of setup matters: the definition extra sets bitrate and video size before
     * initStreaming and initRtcEngine read them, the engine must exist before beauty, tracks and
     * merge job are made, and the camera track must exist before it gets its render window.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        ButterKnife.bind(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions();// 如果没有被授权，在activity启动时启动请求主动授权。
        }
        startButton = (TextView) findViewById(R.id.start);
        viewerCountView = (TextView) findViewById(R.id.number);
        // Defaults to high definition; the clarity button relaunches the activity with this extra
        // flipped.
        highDefinition = getIntent().getBooleanExtra("definition", true);
        if (highDefinition) {
            bitrate = 3600;
            videoWidth = 1920;
            videoHeight = 1080;
        } else {
            bitrate = 1500;
            videoWidth = 1280;
            videoHeight = 720;
        }
        commentList = (ListView) findViewById(R.id.comment_list);
        requestHelper = new HttpHelper(this);
        mLuping.setOnClickListener(this);
        mLuPingStop.setOnClickListener(this);
        Intent intent = getIntent();
        streamPublishUrl = (String) intent.getCharSequenceExtra("stream_publish_url");
        newsId = (String) intent.getCharSequenceExtra("stream_publish_id");
        shareTitle = (String) intent.getCharSequenceExtra("stream_publish_title");
        shareImageUrl = (String) intent.getCharSequenceExtra("stream_publish_desc");
        userId = UserManager.getInstance(context).getUid();
        initViews();
        requestData(false);
        initStreaming();
        initRtcEngine();
        initBeautifyDialog();
        applyBeauty();
        createTracks();
        initMergeJob();

        rtcEngine.setRenderWindow(cameraTrack, localSurfaceView); // 设置本地 Camera 信息的渲染窗口
        currentRoomId = newsId;
        userRole = "admin";
        ImageLoader.getInstance().loadImageWithPlaceholder(context, mUserImg, UserManager.getInstance(context).getImg(), R.mipmap.ic_discover_user_avatar);
    }

    /**
     * The layout can only be set once the merge job exists, so it is applied here after
     * createMergeJob from onLocalPublished succeeds.
     */
    @Override
    public void onCreateMergeJobSuccess(String jobId) {
        LogUtil.logError(logTag, "合流任务 " + jobId + " 创建成功！");
        updateMergeLayout();
    }

    /**
     * Marks the activity destroyed, stops the merge job and destroys the engine, then stops the
     * screen stream only if it is running before releasing its manager.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityDestroyed = true;
        if (rtcEngine != null) {
            // 停止合流任务
            rtcEngine.stopMergeStream(mergeJob == null ? null : mergeJob.getMergeJobId());

            rtcEngine.destroy();
        }
        if (isRecording) {
            streamingManager.stopStreaming();
        }
        streamingManager.destroy();
    }

    /**
     * Maps engine error codes to toasts; codes not listed are ignored.
     */
    @Override
    public void onError(int code, String info) {

        switch (code) {
            case 10001:
                ToastUtils.showToast("错误，请检查后重新生成，再加入房间");
                break;
            case 10002:
                ToastUtils.showToast("roomToken过期");
                break;
            case 10022:
                ToastUtils.showToast("不允许同一用户重复加入");
                break;
            case 10051:
                ToastUtils.showToast("请检查用户权限");
                break;
            case 10053:
                ToastUtils.showToast("请检查参数设置");
                break;
            case 20103:
                ToastUtils.showToast("错误，请检查后重新生成，再加入房间");
                break;
            case 20500: // 发布 Track 失败
                // A failed publish is retried with the same two tracks only while connected or
                // reconnected; otherwise the user is told to rejoin.
                if (rtcEngine.getRoomState() == QNRoomState.CONNECTED || rtcEngine.getRoomState() == QNRoomState.RECONNECTED) {
                    // 已在房间中，重新发布
                    ToastUtils.showToast("发布失败：" + info);
                    rtcEngine.publishTracks(Arrays.asList(cameraTrack, audioTrack)); // 重新发布音视频
                } else {
                    // 不在房间中，提示重新加入房间
                    ToastUtils.showToast("发布失败，请加入房间发布: ");
                }
                break;
            case 20503:
                ToastUtils.showToast("请检查摄像头权限，或者被占用");
                break;
            // Both reconnect codes only show a toast; the engine reconnects by itself, as its own
            // comment says.
            case 10004:
            case 20111:
                // 此错误表示 SDK 内部正在重连
                List<QNTrackInfo> tracks = new ArrayList<>(localTracks);
                if (code == 10004) {
                    ToastUtils.showToast("即将重连，请注意网络质量！");
                }

                if (code == 20111) {
                    ToastUtils.showToast("即将重连");
                }
                break;

            case 10005: //房间被关闭
                ToastUtils.showToast("房间被关闭");
                break;
            case 10011: //房间人数已满
                ToastUtils.showToast("房间人数已满");
                break;
        }
    }

    /**
     * After being removed from a room, state points back at the host's own room and a token is
     * fetched straight away instead of going through onRoomLeft. roomLeft is set so the
     * pre-broadcast controls stay hidden on reconnect.
     */
    @Override
    public void onKickedOut(String userId) {
        LogUtil.logError(logTag, "被踢出了房间");
        liveStatus = 1;
        currentRoomId = newsId;
        userRole = "admin";
        remoteTracks = null;
        updateMergeLayout();
        roomLeft = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideRemoteView();
            }
        });
        fetchRoomToken();
    }

    /**
     * Stores the tracks that updateMergeLayout needs, switches the UI to the in-broadcast group
     * and asks the engine to create the merge job, which leads to onCreateMergeJobSuccess.
     */
    @Override
    public void onLocalPublished(List<QNTrackInfo> trackInfoList) {
        publishedTracks = trackInfoList;
        LogUtil.logError(logTag, "已发布的 tracks 列表：" + trackInfoList);
        startButton.setVisibility(View.GONE);
        mShareCameraBeautifyGroup.setVisibility(View.GONE);
        mRunGrooup.setVisibility(View.VISIBLE);
        updateScreenStatus(0);
        rtcEngine.createMergeJob(mergeJob);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onRecordAudioFailedHandled(int i) {
        Log.i(logTag, "onRecordAudioFailedHandled");
        return false;
    }

    @Override
    public void onRemotePublished(String remoteUserId, List<QNTrackInfo> trackInfoList) {
        LogUtil.logError(logTag, "远端用户发布的 tracks 列表" + trackInfoList + ",和ID：" + remoteUserId);
    }

    /**
     * Any remote unpublish ends the co-host session through exitRoom.
     */
    @Override
    public void onRemoteUnpublished(String remoteUserId, List<QNTrackInfo> trackInfoList) {
        exitRoom();
    }

    @Override
    public void onRemoteUserJoined(String remoteUserId, String userData) {
        LogUtil.logError(logTag, "远端用户:" + remoteUserId + "-加入了");
        // The user data given on joining is kept as the display name shown in the toast after
        // subscribing.
        remoteUserName = userData;
    }

    /**
     * Hides the remote picture and rebuilds the merged layout for the local picture alone.
     */
    @Override
    public void onRemoteUserLeft(String remoteUserId) {
        remoteSurfaceView.setVisibility(View.GONE);
        ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) localSurfaceView.getLayoutParams();
        params.dimensionRatio = "null";
        localSurfaceView.setLayoutParams(params);
        remoteTracks = null;
        updateMergeLayout();
    }

    /**
     * Only request code 100 from requestPermissions is handled; a single denied entry is enough to
     * show the settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] strings, int[] ints) {
        super.onRequestPermissionsResult(requestCode, strings, ints);
        if (100 == requestCode) {
            boolean allPermissionOK = true;
            for (int i = 0; i < ints.length; i++) {
                if (ints[i] == PackageManager.PERMISSION_DENIED) {
                    allPermissionOK = false; // 被禁止的权限
                }
            }
            // 如果有被禁止的权限则弹出提示框进入设置页面
            if (!allPermissionOK) {
                showPermissionDialog();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Central step for every room change. liveStatus 0 starts screen streaming on a new thread and
     * marks it recording; liveStatus 1 requests a token for currentRoomId and userRole, which the
     * caller set before leaving.
     */
    @Override
    public void onRoomLeft() {
        roomLeft = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideRemoteView();
            }
        });
        switch (liveStatus) {
            case 0:
                new Thread() {
                    @Override
                    public void run() {
                        streamingManager.startStreaming();
                        isRecording = true;
                    }
                }.start();


                break;
            case 1:
                fetchRoomToken();
                break;
        }
    }

    /**
     * On CONNECTED, a first join shows the pre-broadcast controls and publishes if both tracks
     * exist, while liveStatus 1 publishes camera and audio and shows the co-host button again.
     */
    @Override
    public void onRoomStateChanged(QNRoomState state) {
        switch (state) {
            case IDLE:
                startButton.setText("正在初始化...");
                break;
            case CONNECTING:
                startButton.setText("正在连接...");
                break;
            case CONNECTED:
                if (!roomLeft) {
                    mShareCameraBeautifyGroup.setVisibility(View.VISIBLE);
                    if (cameraTrack != null && audioTrack != null) {
                        rtcEngine.publishTracks(Arrays.asList(cameraTrack, audioTrack)); // 发布音视频
                    }
                }
                if (liveStatus == 1) {
                    List<QNTrackInfo> list = Arrays.asList(cameraTrack, audioTrack);
                    rtcEngine.publishTracks(list); // 发布音视频
                    mLianmaizhibo.setVisibility(View.VISIBLE);
                    mLmEnd.setVisibility(View.GONE);
                }
                break;
            case RECONNECTING:
                LogUtil.logError(logTag, "状态更改为:正在重连");
                break;
            case RECONNECTED:
                LogUtil.logError(logTag, "状态更改为:重连成功");
                break;
        }
    }

    /**
     * Shows the remote view, binds each remote video track to it and switches the merge to the
     * split layout. Hiding the loading group here also stops the six-second fallback in
     * onUserSelected, which only acts while that group is still visible.
     */
    @Override
    public void onSubscribed(String remoteUserId, List<QNTrackInfo> trackInfoList) {
        LogUtil.logError(logTag, "订阅成功1" + remoteUserId);
        LogUtil.logError(logTag, "订阅成功2" + trackInfoList);
        this.remoteUserId = remoteUserId;
        showRemoteView(); // 将订阅回来的音视频画面显示出来
        remoteTracks = trackInfoList;
        for (QNTrackInfo i : trackInfoList) {
            if (i.getTrackKind().equals(QNTrackKind.VIDEO)) {
                rtcEngine.setRenderWindow(i, remoteSurfaceView);
            }
        }
        updateMergeLayout();
        mLianmaizhibo.setVisibility(View.INVISIBLE);
        mLmEnd.setVisibility(View.VISIBLE);
        mLoading.setVisibility(View.GONE);
        mModel.setVisibility(View.GONE);
        ToastUtils.showToast("与用户:" + remoteUserName + "连麦成功");
    }

    /**
     * Button handler bound by ButterKnife.
     */
    @OnClick({R.id.back, R.id.cameraSwitch,
            R.id.bottom_share, R.id.lianmaizhibo,
            R.id.share_box, R.id.start, R.id.end, R.id.clarity,
            R.id.lmEnd, R.id.flipCamera, R.id.beautify_black, R.id.beautify})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                LogUtil.logError(logTag, "点击了关闭返回按钮");
                finish();
                break;
            // Before going live, opening the beauty dialog hides the start controls; its cancel
            // listener puts them back.
            case R.id.beautify:
                mShareCameraBeautifyGroup.setVisibility(View.GONE);
                startButton.setVisibility(View.GONE);
                beautifyDialog.show();
                break;
            // In-broadcast beauty button; the flag tells the cancel listener to leave the
            // pre-broadcast controls hidden.
            case R.id.beautify_black:
                beautifyOpened = true;
                beautifyDialog.show();
                break;
            case R.id.clarity:
                // Clarity can't change on a running engine here, so the activity finishes and
                // starts again from the same intent with the flipped definition flag.
                highDefinition = !highDefinition;
                Intent intent = getIntent();
                intent.putExtra("definition", highDefinition);
                finish();
                startActivity(intent);
                break;
            case R.id.lmEnd:
                exitRoom();
                break;
            // Disables the button while the token request runs; on failure showStartButton
            // re-enables it.
            case R.id.start:
                startButton.setEnabled(false);
                startButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_bg_gray));
                mClarity.setVisibility(View.GONE);
                startButton.setText("loading...");
                fetchRoomToken();
                // Loading and polling start on the first start click only, not after a later stop
                // and restart.
                if (!roomLeft && !pollingStarted) {
                    loadCommentList(true);
                    loadOnlineViews();
                    loadPraiseNum();
                    startPolling();
                }
                break;


            // While screen recording, stopping returns to camera mode: state is reset to the
            // host's room, roomLeft cleared so the pre-broadcast controls return on connect, and a
            // new token fetched. Otherwise it ends any co-host session, unpublishes both tracks
            // and shows the start button.
            case R.id.end:
                if (isRecording) {
                    streamingManager.stopStreaming();
                    mLuping.setVisibility(View.VISIBLE);
                    mLianmaizhibo.setVisibility(View.VISIBLE);
                    mLuPingStop.setVisibility(View.GONE);
                    isRecording = false;
                    roomLeft = false;
                    currentRoomId = newsId;
                    userRole = "admin";
                    remoteTracks = null;
                    updateMergeLayout();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideRemoteView();
                        }
                    });
                    fetchRoomToken();
                } else {
                    if (remoteUserId != null) {
                        exitRoom();
                    }
                    rtcEngine.unPublishTracks(Arrays.asList(cameraTrack, audioTrack));
                    mShareCameraBeautifyGroup.setVisibility(View.VISIBLE);
                    showStartButton();
                }
                mRunGrooup.setVisibility(View.GONE);
                break;
            case R.id.bottom_share:
            case R.id.share_box:
                showShareDialog();
                break;

            // The dialog gets the user id and current room; choosing a user calls back into
            // onUserSelected.
            case R.id.lianmaizhibo:
                LogUtil.logError(logTag, "点击了连麦");
                lianmaiDialog = new LianMaiSearchDialog(this, R.style.DialogTheme, userId, currentRoomId);
                lianmaiDialog.getWindow().setDimAmount(0f);
                Window window = lianmaiDialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.dialog_menu_animStyle_live);
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lianmaiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                lianmaiDialog.show();
                break;

            case R.id.flipCamera:
            case R.id.cameraSwitch:
                rtcEngine.switchCamera(null);
                break;
            default:
                break;
        }
    }

    /**
     * Two-thread executor created once; its first run is 20 seconds after the start click and each
     * later run 20 seconds after the previous run returns.
     */
    private void startPolling() {
        pollingStarted = true;
        if (executor == null) {
            executor = new ScheduledThreadPoolExecutor(2);
            executor.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    loadCommentList(false);
                    loadOnlineViews();
                    loadPraiseNum();
                }
            }, 20, 20, TimeUnit.SECONDS);
        }
    }

    private void dismissPermissionDialog() {
        permissionDialog.cancel();
    }

    private void showRemoteView() {
        remoteSurfaceView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets up the screen push: 44100 Hz audio at 49152 bps, 60 fps H.264 high profile video at
     * 1024000 bps, encoded landscape at 1280 by 720 and sent to streamPublishUrl. A publish URL
     * that can't be parsed only prints the exception.
     */
    private void initStreaming() {
        try {
            StreamingProfile.AudioProfile aProfile = new StreamingProfile.AudioProfile(44100, 48 * 1024);
            StreamingProfile.VideoProfile vProfile = new StreamingProfile.VideoProfile(60, 1000 * 1024, 60,
                    StreamingProfile.H264Profile.HIGH);
            StreamingProfile.AVProfile av = new StreamingProfile.AVProfile(vProfile, aProfile);
            streamingProfile = new StreamingProfile();
            streamingProfile.setQuicEnable(true)
                    .setAVProfile(av)
                    .setEncodingSizeLevel(3)
                    .setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.LAND)
                    .setEncoderRCMode(StreamingProfile.EncoderRCModes.BITRATE_PRIORITY)
                    .setFpsControllerEnable(false)
                    .setPreferredVideoEncodingSize(1280, 720)
                    .setPublishUrl(streamPublishUrl);
            ScreenSetting screenSetting = new ScreenSetting();
            screenSetting.setSize(1280, 720);
            screenSetting.setDpi(1);
            streamingManager = new ScreenStreamingManager();
            streamingManager.setStreamingSessionListener(sessionListener);
            streamingManager.setStreamingStateListener(stateListener);
            streamingManager.setStreamStatusCallback(statusCallback);
            streamingManager.setNativeLoggingEnabled(false);
            streamingManager.prepare(this, screenSetting, null, streamingProfile);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Session callbacks for the screen stream; each returns false, null or 0 and handles nothing
     * itself.
     */
    private StreamingSessionListener sessionListener = new StreamingSessionListener() {
        @Override
        public boolean onRecordAudioFailedHandled(int i) {
            return false;
        }

        @Override
        public boolean onRestartStreamingHandled(int i) {
            Log.i(logTag, "onRestartStreamingHandled");
            return false;
        }

        @Override
        public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
            return null;
        }

        @Override
        public int onPreviewFpsSelected(List<int[]> list) {
            return 0;
        }
    };

    private StreamStatusCallback statusCallback = new StreamStatusCallback() {
        @Override
        public void notifyStreamStatusChanged(StreamingProfile.StreamStatus streamStatus) {

        }
    };

    /**
     * Only logs screen streaming state changes and their extra data.
     */
    private StreamingStateChangedListener stateListener = new StreamingStateChangedListener() {
        @Override
        public void onStateChanged(StreamingState streamingState, Object o) {
            Log.i(logTag, "StreamingState streamingState:" + streamingState + ",extra:" + o);

        }
    };

    // 预览
    @Override
    public int onPreviewFpsSelected(List<int[]> fpsList) {
        return -1;
    }

    @Override
    public Camera.Size onPreviewSizeSelected(List<Camera.Size> previewSizeList) {
        return null;
    }

    @Override
    public boolean onRestartStreamingHandled(int i) {
        return false;
    }

    /**
     * Finds the surface views, pushes the back button and praise box down by the status bar
     * height, for example 16dp plus the bar for the back button, and records the screen size that
     * initRtcEngine uses as its preview default.
     */
    private void initViews() {

        localSurfaceView = (QNSurfaceView) findViewById(R.id.local_surface_view);
        remoteSurfaceView = (QNSurfaceView) findViewById(R.id.remote_surface_view);

        // 调整一下顶部内容的位置，不要顶头
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(context);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mBack.getLayoutParams();
        layoutParams.topMargin = (int) getResources().getDimension(R.dimen.dp_16) + statusBarHeight;
        mBack.setLayoutParams(layoutParams);

        layoutParams = (ConstraintLayout.LayoutParams) mPraiseBox.getLayoutParams();
        layoutParams.topMargin = (int) getResources().getDimension(R.dimen.dp_11) + statusBarHeight;
        mPraiseBox.setLayoutParams(layoutParams);

        screenWidth = ScreenUtil.getScreenWidth(this);
        screenHeight = ScreenUtil.getScreenHeight(this);

        String clarity = highDefinition ? "超清" : "标清";
        mClarityText.setText(clarity);
    }

    /**
     * Builds the beauty dialog once as a full-width bottom sheet with no dimming, starting from
     * the current levels.
     */
    private void initBeautifyDialog() {

        beautifyDialog = new BeautyDialog(this, R.style.DialogTheme, smoothness, whiteness, ruddiness);
        beautifyDialog.getWindow().setDimAmount(0f);
        Window window = beautifyDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_menu_animStyle_live);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        beautifyDialog.setBeautyItemListener(new BeautyDialog.BeautyItemListener() {
            @Override
            public void onItemClick(int position) {
                LogUtil.logError(logTag, "点击了第" + position + "项");
            }

        });

        // Cancelling after the pre-broadcast beauty button brings the start controls back; after
        // the in-broadcast button it only clears the flag for next time.
        beautifyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (!beautifyOpened) {
                    mShareCameraBeautifyGroup.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.VISIBLE);
                } else {
                    beautifyOpened = false;
                }
            }
        });
    }

    /**
     * Each slider callback turns progress 0 to 100 into 0 to 1, for example 75 becomes 0.75, and
     * applies all three levels together.
     */
    @Override
    public void onSmoothChanged(int progress) {
        LogUtil.logError(logTag, "显示磨皮:" + progress);
        smoothness = (float) progress / 100;
        applyBeauty();
    }

    @Override
    public void onWhitenessChanged(int progress) {
        LogUtil.logError(logTag, "显示美白:" + progress);
        whiteness = (float) progress / 100;
        applyBeauty();
    }

    @Override
    public void onRuddinessChanged(int progress) {
        LogUtil.logError(logTag, "显示红润:" + progress);
        ruddiness = (float) progress / 100;
        applyBeauty();
    }

    /**
     * Reset puts all three levels back to 0.5, the same values the fields start with.
     */
    @Override
    public void onBeautyReset() {
        ruddiness = 0.5f;
        whiteness = 0.5f;
        smoothness = .5f;
        applyBeauty();
    }

    /**
     * Loads the comment list for newsId. create is true on the start click, which always builds a
     * new adapter; polling passes false and only refreshes the existing one.
     */
    private void loadCommentList(final boolean create) {
        Map<String, String> map = new HashMap<>();
        map.put("id", newsId);
        requestHelper.post("https://news-api.example//?m=mobile&c=Comment&a=getNewsCommentList", map, false, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String s) {
                LogUtil.logError(logTag, s);

                newsComment = null;
                gson = new GsonBuilder().disableHtmlEscaping().create();
                try {
                    newsComment = gson.fromJson(s, GetNewsComment.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Only a "1111" code updates the list, and an empty list keeps the old comments
                // rather than clearing them.
                if (newsComment != null && newsComment.getCode().equals("1111")) {
                    List<GetNewsComment.DataList> dataList = newsComment.getList();
                    if (dataList != null && dataList.size() > 0) {
                        comments.clear();
                        comments.addAll(dataList);
                    }
                    if (create || commentAdapter == null) {
                        setupCommentAdapter();
                    } else {
                        commentAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {

            }
        });
    }

    /**
     * Must run after initRtcEngine since the engine builds the tracks; the camera bitrate is the
     * kbps value times 1000, for example 3600 gives 3600000.
     */
    private void createTracks() {
        localTracks = new ArrayList<>();
        // 创建麦克风采集的音频 track
        audioTrack = rtcEngine.createTrackInfoBuilder()
                .setSourceType(QNSourceType.AUDIO) // 内部采集的音频
                .setMaster(true) // 设置为音视频同步的基准 track
                .create();
        // 创建摄像头采集的视频 track
        cameraTrack = rtcEngine.createTrackInfoBuilder()
                .setSourceType(QNSourceType.VIDEO_CAMERA) // 摄像头采集的视频
                .setBitrate(bitrate * 1000)
                .setMaster(true) // 设置为音视频同步的基准 track
                .create();
        localTracks.add(audioTrack);
        localTracks.add(cameraTrack);
    }

    /**
     * The merge job id is the news id and its size matches the video size, so updateMergeLayout
     * halves exactly that frame; minimum, maximum and target bitrate are all the same value, at 20
     * fps with aspect fill.
     */
    private void initMergeJob() {
        if (mergeJob == null) {
            mergeJob = new QNMergeJob();
        }
        mergeJob.setMergeJobId(newsId);
        mergeJob.setPublishUrl(streamPublishUrl);

        // 设置合流后的视频宽度
        mergeJob.setWidth(videoWidth);

        // 设置合流后的视频高度
        mergeJob.setHeight(videoHeight);

        // 设置合流后的视频码率
        mergeJob.setBitrate(bitrate * 1000);

        // 设置合流后的视频最小码率
        mergeJob.setMinBitrate(bitrate * 1000);

        // 设置合流后的视频最大码率
        mergeJob.setMaxBitrate(bitrate * 1000);

        // 设置合流后的视频帧率
        mergeJob.setFps(20);

        // 设置合流后的图片拉伸模式
        mergeJob.setStretchMode(QNStretchMode.ASPECT_FILL);
    }

    /**
     * Joins the chosen user's room as "user": it sets currentRoomId and the role, then leaves the
     * current room so onRoomLeft fetches that room's token. A six-second timer falls back to the
     * host's own room if the loading group is still visible by then, meaning no subscription has
     * arrived.
     */
    @Override
    public void onUserSelected(String roomId, String userName) {
        mLoading.setVisibility(View.VISIBLE);
        mModel.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(6000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The check runs on the UI thread after the delay, so it sees the
                            // loading state set by onSubscribed and the flag set by onDestroy.
                            if (!activityDestroyed && mLoading.getVisibility() == View.VISIBLE) {
                                mLoading.setVisibility(View.GONE);
                                mModel.setVisibility(View.GONE);
                                liveStatus = 1;
                                currentRoomId = newsId;
                                userRole = "admin";
                                rtcEngine.leaveRoom();
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        if (lianmaiDialog != null) {
            lianmaiDialog.dismiss();
        }
        liveStatus = 1;
        currentRoomId = roomId;
        userRole = "user";
        remoteUserName = userName;
        rtcEngine.leaveRoom();
    }

    @Override
    public void onAudioSourceAvailable(ByteBuffer byteBuffer, int i, long l, boolean b) {
    }

    @Override
    public void onRemoteUserMuted(String s, List<QNTrackInfo> list) {
    }

    @Override
    public void onRemoteStatisticsUpdated(List<QNStatisticsReport> list) {
    }

    @Override
    public void onStatisticsUpdated(QNStatisticsReport qnStatisticsReport) {
    }

    @Override
    public void onAudioRouteChanged(QNAudioDevice qnAudioDevice) {
    }

    /**
     * Returning true passes each preview frame on unchanged.
     */
    @Override
    public boolean onPreviewFrame(byte[] bytes, int i, int i1, int i2, int i3, long l) {
        return true;
    }

    @Override
    public void onMessageReceived(QNCustomMessage qnCustomMessage) {
    }
}
