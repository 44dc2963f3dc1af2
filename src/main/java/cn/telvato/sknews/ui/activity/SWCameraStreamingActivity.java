/*
 * Runs a live broadcast screen that publishes the back camera and microphone into a real-time room
 * and merges them, plus an optional co-host's video, into one stream pushed to the publish URL; it
 * can also switch to pushing the device screen instead. onCreate builds the engine, tracks, beauty
 * dialog, screen streamer and merge job in that order. The start button fetches a room token and
 * joins; the CONNECTED room state then publishes the tracks, onLocalPublished creates the merge
 * job, and onCreateMergeJobSuccess lays it out. Room switches for co-host links change
 * currentRoomId and permission and then leave the room, and liveStatus decides what onRoomLeft
 * does next: 0 starts screen streaming, 1 fetches a token and rejoins. Comments, viewer count and
 * praise count are fetched at start and then polled every 20 seconds.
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
import android.support.constraint.ConstraintSet;
import android.support.constraint.Group;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.transition.TransitionManager;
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
import butterknife.OnClick;

import cn.telvato.sknews.BeautyDialog;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.LianMaiSearchDialog;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.adapter.NewsCommentAdapter;
import cn.telvato.sknews.ui.bean.GetNewsComment;
import cn.telvato.sknews.ui.bean.GetNewsViews;
import cn.telvato.sknews.ui.bean.GetQNRTCEngineToken;
import cn.telvato.sknews.ui.widget.CircleImageView;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.StatusBarUtil;
import cn.telvato.sknews.util.ToastUtils;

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
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

/**
 * Acts as its own RTC event listener (passed as this to createEngine), as the beauty dialog's
 * change listener and as the co-host search dialog's selection listener, so engine and dialog
 * callbacks all land in the methods below.
 */
public class SWCameraStreamingActivity extends BaseLiveStreamingFragmentActivity implements
        AudioSourceCallback, StreamingSessionListener, StreamingPreviewCallback, BeautyDialog.BeautyChangeListener, LianMaiSearchDialog.UserSelectListener, QNRTCEngineEventListener {
    @BindView(R.id.SWCameraStreamingActivityView)
    ConstraintLayout SWCameraStreamingActivityView;
    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.userImg)
    CircleImageView mUserImg;
    @BindView(R.id.praiseNum)
    TextView mPraiseNum;
    @BindView(R.id.flipCamera)
    LinearLayout mFlipCamera;
    @BindView(R.id.cameraSwitch)
    ImageView mCameraSwitch;
    @BindView(R.id.beautify)
    LinearLayout mBeautify;
    @BindView(R.id.beautify_black)
    ImageView mBeautifyBlack;
    @BindView(R.id.clarity_text)
    TextView mClarityText;
    @BindView(R.id.clarity)
    LinearLayout mClarity;
    @BindView(R.id.share_box)
    LinearLayout mShareBox;
    @BindView(R.id.comment_box)
    LinearLayout mCommentBox;
    @BindView(R.id.bottom_share)
    ImageView mBottomShare;
    @BindView(R.id.end)
    ImageView end;
    @BindView(R.id.share_Camera_beautify)
    Group mShareCameraBeautifyGroup;
    @BindView(R.id.runGrooup)
    Group mRunGrooup;
    @BindView(R.id.praise_box)
    ConstraintLayout mPraiseBox;
    @BindView(R.id.views_box)
    ConstraintLayout mViewsBox;
    @BindView(R.id.bottom_util)
    ConstraintLayout mBottomUtil;
    @BindView(R.id.model)
    View mModel;
    private TextView startButton;
    private TextView numberText;
    ListView commentListView;
    AlertDialog permissionDialog;
    private ScreenStreamingManager screenManager;
    private StreamingProfile streamingProfile;
    private String publishUrl;
    private String TAG = "SWCameraStreamingActivity";
    GetNewsComment commentResponse;
    @BindView(R.id.loading)
    Group mLoading;
    GetNewsViews viewsInfo;
    GetQNRTCEngineToken praiseInfo;
    /**
     * currentRoomId and permission are the inputs to fetchRoomToken: the own room is newsId with
     * "admin", and a co-host link sets them to the selected user's id with "user" before leaving.
     */
    private String roomToken, uid, permission, currentRoomId, remoteUserName;
    /**
     * leftRoom stays true once any leave or kick has happened, which stops the CONNECTED handler's
     * first publish and the start button's first-time fetches; pollingStarted keeps the polling
     * setup to one run.
     */
    private boolean isHighDefinition, leftRoom, pollingStarted, activityDestroyed;
    /**
     * Kilobits per second, set in onCreate to 3600 or 1500 and multiplied by 1000 where the engine
     * and merge job take bits per second.
     */
    private int videoBitrate;
    private NewsCommentAdapter commentAdapter;
    public Gson gson;
    private QNMergeJob mergeJob;
    /**
     * Both runtime permissions the camera and microphone tracks need; checkPermissions requests
     * this whole array, not only the denied ones.
     */
    String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
    List<String> deniedPermissions = new ArrayList<>();
    BeautyDialog beautyDialog;
    LianMaiSearchDialog lianMaiDialog;

    /**
     * Given to the screen streaming manager instead of the activity itself, so its callbacks only
     * log or return false, 0 or null rather than the activity's own versions.
     */
    private StreamingSessionListener sessionListener = new StreamingSessionListener() {
        @Override
        public boolean onRestartStreamingHandled(int code) {
            Log.i(TAG, "onRestartStreamingHandled");
            return false;
        }

        @Override
        public int onPreviewFpsSelected(List<int[]> list) {
            return 0;
        }

        @Override
        public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
            return null;
        }

        @Override
        public boolean onRecordAudioFailedHandled(int code) {
            return false;
        }
    };

    private StreamingStateChangedListener stateListener = new StreamingStateChangedListener() {
        @Override
        public void onStateChanged(StreamingState streamingState, Object extra) {

        }
    };

    /**
     * Posts an empty task to the UI thread on every stream status change, so status updates have
     * no visible effect.
     */
    private StreamStatusCallback statusCallback = new StreamStatusCallback() {
        @Override
        public void notifyStreamStatusChanged(StreamingProfile.StreamStatus streamStatus) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_swcamera_streaming;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setData() {

    }

    private QNSurfaceView localView, remoteView;
    private QNRTCEngine rtcEngine;
    private List<QNTrackInfo> trackList;
    private QNTrackInfo videoTrack, audioTrack;
    /**
     * Set from onLocalPublished; updateMergeLayout reads index 0 as the video track and index 1 as
     * audio, so it must not run before the first publish completes.
     */
    private List<QNTrackInfo> localTracks;
    /**
     * Non-null only while a co-host is subscribed; updateMergeLayout switches between the
     * full-size and split layouts on this being null.
     */
    private List<QNTrackInfo> remoteTracks;
    List<QNMergeTrackOption> mergeOptions;

    /**
     * Returns the screen to the single-host look: hides the remote view and stretches the local
     * view to the parent's top and bottom (id 0 is the parent in ConstraintSet), undoing
     * showRemoteLayout.
     */
    private void resetLayout() {
        remoteView.setVisibility(View.GONE);
        ConstraintSet set = new ConstraintSet();
        set.clone(SWCameraStreamingActivityView);
        set.connect(R.id.local_surface_view, ConstraintSet.TOP, 0, ConstraintSet.TOP, 0);
        set.connect(R.id.local_surface_view, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM);
        // The string "null" clears the "h,720:1280" ratio that showRemoteLayout set, so the local
        // view is sized by its top and bottom constraints alone.
        set.setDimensionRatio(R.id.local_surface_view, "null");
        set.applyTo(SWCameraStreamingActivityView);
        beginTransition();
    }

    /**
     * Reuses one merge job object, identified by newsId, so re-running it only refreshes the
     * settings on the same id.
     */
    private void initMergeJob() {
        if (mergeJob == null) {
            mergeJob = new QNMergeJob();
        }
        mergeJob.setMergeJobId(newsId);
        mergeJob.setPublishUrl(publishUrl);
        // Width and height are swapped to get a portrait canvas: in high definition videoWidth
        // 1920 and videoHeight 1080 give a 1080 wide by 1920 high merged frame, in standard 720 by
        // 1280.
        mergeJob.setWidth(videoHeight);
        mergeJob.setHeight(videoWidth);
        // Pins current, minimum and maximum bitrate to the same value, for example 3600 kbps
        // becomes 3,600,000 bps, so the merged stream does not adapt its rate.
        mergeJob.setBitrate(videoBitrate * 1000);
        mergeJob.setMinBitrate(videoBitrate * 1000);
        mergeJob.setMaxBitrate(videoBitrate * 1000);
        mergeJob.setFps(20);
        mergeJob.setStretchMode(QNStretchMode.ASPECT_FILL);
    }

    /**
     * Collects the permissions not yet granted; if any are missing the request goes out with code
     * 100, which onRequestPermissionsResult matches.
     */
    private void checkPermissions() {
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
     * Builds the RTC engine from a 60 fps format used for both preview and encoding, with the back
     * camera, hardware codec and speakerphone output.
     */
    private void createEngine() {
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
        // A width and height stored under "width" and "height" in the app-named preferences
        // override the clarity-based defaults; with nothing stored, high definition gives 1920 by
        // 1080.
        int previewWidth = sharedPreferences.getInt("width", videoWidth);
        int previewHeight = sharedPreferences.getInt("height", videoHeight);
        QNVideoFormat videoFormat = new QNVideoFormat(previewWidth, previewHeight, 60);
        QNRTCSetting setting = new QNRTCSetting();
        setting.setCameraID(QNRTCSetting.CAMERA_FACING_ID.BACK)
                .setVideoPreviewFormat(videoFormat)
                .setVideoEncodeFormat(videoFormat)
                .setLowAudioSampleRateEnabled(false)
                .setExternalAudioInputEnabled(false)
                .setDefaultAudioRouteToSpeakerphone(true)
                .setHWCodecEnabled(true)
                .setMaintainResolution(true)
                .setAEC3Enabled(true);
        // The activity is the event listener, so every engine callback below is wired by this
        // call, and rtcEngine must exist before applyBeauty, createTracks and setRenderWindow in
        // onCreate.
        rtcEngine = QNRTCEngine.createEngine(getApplicationContext(), setting, this);
    }


    /**
     * Posts uid, currentRoomId and permission to get a room token and joins with it; the same path
     * serves the first start, rejoining the own room and joining a co-host's room.
     */
    private void fetchRoomToken() {
        // Replaces the helper made in onCreate with a fresh one on every token request.
        requestHelper = new HttpHelper(this);
        Map<String, String> tokenMap = new HashMap<>();
        tokenMap.put("uid", uid);
        tokenMap.put("nid", currentRoomId);
        tokenMap.put("permission", permission);
        requestHelper.post("https://api.example//?m=mobile&c=live&a=getAppToken", tokenMap, false, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String json) {
                GetQNRTCEngineToken jsonToken = null;
                gson = new GsonBuilder().disableHtmlEscaping().create();
                try {
                    jsonToken = gson.fromJson(json, GetQNRTCEngineToken.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (jsonToken != null) {
                    // Only the code "1111" counts as success; any other code, a null body or a
                    // parse error falls through and re-enables the start button instead of
                    // joining.
                    if ("1111".equals(jsonToken.getCode())){
                        roomToken = jsonToken.getToken();
                        rtcEngine.joinRoom(roomToken,nickname);
                        return;
                    }
                }
                // Reached on every unsuccessful response so the user can tap start again.
                showStartButton();
            }

            @Override
            public void onFailure(Call call, Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showStartButton();
                    }
                });
            }
        });

    }

    /**
     * Ends a co-host link from either side: in the own room (currentRoomId equal to newsId) it
     * kicks the guest and restores the buttons and layout; as a guest in another room it points
     * back at the own room and leaves, and onRoomLeft with liveStatus 1 then rejoins.
     */
    private void exitRoom() {
        if (currentRoomId.equals(newsId)){
            rtcEngine.kickOutUser(subscribedUid);
            mLianmaizhibo.setVisibility(View.VISIBLE);
            mLmEnd.setVisibility(View.GONE);
            resetLayout();
        }else {
            // Must be set before leaveRoom, because onRoomLeft reads liveStatus to choose between
            // fetching a token and starting screen streaming.
            liveStatus = 1;
            currentRoomId = newsId;
            permission = "admin";
            rtcEngine.leaveRoom();
        }
        // Clearing remoteTracks before updateMergeLayout makes the merged output go back to the
        // local video alone at full size.
        subscribedUid = null;
        remoteTracks = null;
        updateMergeLayout();
    }

    /**
     * Sends the three current beauty levels to the engine; smoothness is held at 0.1 or more, so a
     * slider at 5 (0.05) is sent as 0.1 while whiteness and ruddiness may reach 0.
     */
    private void applyBeauty() {
        if (smoothness < 0.1) {
            smoothness = 0.1f;
        }
        QNBeautySetting beautySetting = new QNBeautySetting(smoothness, whiteness, ruddiness);
        rtcEngine.setBeauty(beautySetting);
    }

    /**
     * The adapter is bound to the same comments list that fetchComments refills in place, so later
     * refreshes only need notifyDataSetChanged.
     */
    private void setupCommentAdapter() {
        commentAdapter = new NewsCommentAdapter(SWCameraStreamingActivity.this, comments);
        commentListView.setAdapter(commentAdapter);
    }

    /**
     * Animates the next layout change on API 19 and above; older versions apply it without
     * animation.
     */
    private void beginTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TransitionManager.beginDelayedTransition(SWCameraStreamingActivityView);
        }
    }

    /**
     * Rebuilds the merge layout from scratch: the local video and audio tracks always, plus the
     * co-host's video when remoteTracks is set, then sends the list for the current merge job id.
     */
    private void updateMergeLayout() {
        //添加本地视频的合流配置
        QNMergeTrackOption tvMergeTrackOption = new QNMergeTrackOption();
        // Index 0 and 1 follow the order of the list the engine reports in onLocalPublished;
        // publishTracks is called with video first and audio second.
        tvMergeTrackOption.setTrackId(localTracks.get(0).getTrackId());
        int screenAdapterHeight = 0;
        int height;
        int width;
        // With a co-host each video gets half the canvas size and both start 320 pixels down; in
        // standard definition that is 360 by 640 per video, with the local one at x 0 and the
        // remote one at x 360.
        if (remoteTracks != null) {
            //远端视频
            width = mergeJob.getWidth() / 2;
            height = mergeJob.getHeight() / 2;
            screenAdapterHeight = 320;
            tvMergeTrackOption.setY(screenAdapterHeight);
        } else {
            width = mergeJob.getWidth();
            height = mergeJob.getHeight();
            tvMergeTrackOption.setY(0);
        }
        tvMergeTrackOption.setZ(0);
        tvMergeTrackOption.setWidth(width);
        tvMergeTrackOption.setHeight(height);

        mergeOptions = new ArrayList<>();
        mergeOptions.add(tvMergeTrackOption);

        //添加本地音频的合流配置
        QNMergeTrackOption audioMergeTrackOption = new QNMergeTrackOption();
        // Audio tracks need only an id in the merge; position and size apply to video.
        audioMergeTrackOption.setTrackId(localTracks.get(1).getTrackId());
        mergeOptions.add(audioMergeTrackOption);

        if (remoteTracks != null) {
            //添加远端视频的合流配置
            QNMergeTrackOption microphoneMergeTrackOption = new QNMergeTrackOption();
            String remoteTrackId = null;
            // The last video track in the co-host's list is the one merged; audio tracks are
            // skipped and the remote audio is not added here.
            for (QNTrackInfo trackInfo : remoteTracks) {
                if (trackInfo.isVideo()) {
                    remoteTrackId = trackInfo.getTrackId();
                }
            }
            if (remoteTrackId != null) {
                microphoneMergeTrackOption.setTrackId(remoteTrackId);
                // The remote video is placed at a fixed x of 360 and the same y and size as the
                // local video.
                microphoneMergeTrackOption.setX(360);
                microphoneMergeTrackOption.setY(screenAdapterHeight);
                microphoneMergeTrackOption.setZ(0);
                microphoneMergeTrackOption.setWidth(width);
                microphoneMergeTrackOption.setHeight(height);
                mergeOptions.add(microphoneMergeTrackOption);
            }
        }

        //更新合流布局。
        if (!mergeOptions.isEmpty()) {
            // The list always has at least the local video and audio entries, so the update is
            // sent whenever this method runs.
            rtcEngine.setMergeStreamLayouts(mergeOptions, mergeJob != null ? mergeJob.getMergeJobId() : null);
        }
    }

    /**
     * Fetches the praise count for newsId and shows it; failures leave the old text.
     */
    private void fetchPraiseNum() {
        Map<String, String> map = new HashMap<>();
        map.put("nid", newsId);
        requestHelper.post("https://api.example//?m=mobile&c=Live&a=getPraiseNum", map, false, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String json) {
                praiseInfo = null;
                gson = new GsonBuilder().disableHtmlEscaping().create();
                try {
                    // The praise response is parsed with the token response type, whose
                    // getPraiseNum supplies the value; a parse error leaves praiseInfo null and
                    // the label unchanged.
                    praiseInfo = gson.fromJson(json, GetQNRTCEngineToken.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (praiseInfo != null && praiseInfo.getPraiseNum() != null)
                    mPraiseNum.setText(praiseInfo.getPraiseNum());

            }

            @Override
            public void onFailure(Call call, Exception e) {

            }
        });
    }

    /**
     * Fetches the online viewer count for newsId into the number label; empty or failed responses
     * keep the previous value.
     */
    private void fetchViews() {
        Map<String, String> map = new HashMap<>();
        map.put("newid", newsId);
        requestHelper.post("https://api.example//?m=mobile&c=Index&a=onlineviews", map, false, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String json) {
                viewsInfo = null;
                gson = new GsonBuilder().disableHtmlEscaping().create();
                try {
                    viewsInfo = gson.fromJson(json, GetNewsViews.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (viewsInfo != null && viewsInfo.getViewperson() != null)
                    numberText.setText(viewsInfo.getViewperson());

            }

            @Override
            public void onFailure(Call call, Exception e) {

            }
        });
    }

    /**
     * Built once and reused; the positive button opens this app's system settings page so denied
     * permissions can be granted by hand.
     */
    private void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new AlertDialog.Builder(this).setMessage("已禁用权限，请手动授予")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();

                            // The package URI comes from settingsPackage, so the settings screen
                            // opened is the one for that package name.
                            Uri packageURI = Uri.parse("package:" + settingsPackage);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                        }
                    }).create();


        }
        permissionDialog.show();

    }

    /**
     * Restores the start button to its enabled state and shows the clarity switch; used after a
     * failed token request and after ending the camera broadcast.
     */
    private void showStartButton() {
        startButton.setEnabled(true);
        startButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_bg_yellow));
        mClarity.setVisibility(View.VISIBLE);
        startButton.setText("开始视频直播");
        startButton.setVisibility(View.VISIBLE);
    }

    /**
     * Only successful results with request code 8000 are handed to the screen capture helper,
     * which reports whether the result carried the screen recording grant.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 8000) {
            if (QNScreenCaptureUtil.onActivityResult(requestCode, resultCode, data))
                LogUtil.logError(TAG, "该次回调包含申请屏幕录制的结果");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 100 is the one checkPermissions uses; a single denied entry is enough to show the
        // settings dialog.
        if (100 == requestCode) {
            boolean denied = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    denied = true;
                }
            }
            if (denied) {
                showPermissionDialog();
            }
        }
    }


    /**
     * One named single-thread executor, created once, refreshes comments, viewers and praise every
     * 20 seconds, first run 20 seconds after start, each next run 20 seconds after the previous
     * finishes.
     */
    private void startPolling() {
        pollingStarted = true;
        // A second call finds the executor already set and schedules nothing more, so repeated
        // starts do not stack pollers.
        if (executor == null) {
            executor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r);
                    thread.setName("轮询线程");
                    return thread;
                }
            });
            executor.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    fetchComments(false);
                    fetchViews();
                    fetchPraiseNum();

                }
            }, 20, 20, TimeUnit.SECONDS);
        }
    }

    /**
     * Only called from the dialog's own buttons, after showPermissionDialog has created it.
     */
    private void cancelPermissionDialog() {
        permissionDialog.cancel();
    }

    /**
     * Split layout for a co-host: the remote view is shown, and the local view sits below the
     * praise box by dp_23, bottom-aligned with the remote view at a 720:1280 height-based ratio.
     */
    private void showRemoteLayout() {
        remoteView.setVisibility(View.VISIBLE);
        ConstraintSet set = new ConstraintSet();
        set.clone(SWCameraStreamingActivityView);
        set.connect(R.id.local_surface_view, ConstraintSet.TOP, R.id.praise_box, ConstraintSet.BOTTOM, (int) getResources().getDimension(R.dimen.dp_23));
        set.connect(R.id.local_surface_view, ConstraintSet.BOTTOM, R.id.remote_surface_view, ConstraintSet.BOTTOM);
        set.setDimensionRatio(R.id.local_surface_view, "h,720:1280");
        set.applyTo(SWCameraStreamingActivityView);
        beginTransition();
    }


    /**
     * Prepares the screen streaming manager at 720 by 1280 portrait with the same publish URL,
     * ready for onRoomLeft to start it when liveStatus is 0.
     */
    private void initStreaming() {
        try {
            // 44100 Hz audio at 48 * 1024 = 49,152 bps; the video profile uses 60 fps, 1000 * 1024
            // = 1,024,000 bps, 60 as its third value and the H.264 High profile.
            StreamingProfile.AudioProfile aProfile = new StreamingProfile.AudioProfile(44100, 48 * 1024);
            StreamingProfile.VideoProfile vProfile = new StreamingProfile.VideoProfile(60, 1000 * 1024, 60 * 1, StreamingProfile.H264Profile.HIGH);
            StreamingProfile.AVProfile avProfile = new StreamingProfile.AVProfile(vProfile, aProfile);

            streamingProfile = new StreamingProfile();
            streamingProfile.setQuicEnable(true)
                    .setVideoQuality(10)
                    .setAudioQuality(20)
                    .setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.PORT)
                    .setEncoderRCMode(StreamingProfile.EncoderRCModes.BITRATE_PRIORITY)
                    .setBitrateAdjustMode(StreamingProfile.BitrateAdjustMode.Auto)
                    .setFpsControllerEnable(false)
                    .setPreferredVideoEncodingSize(720, 1280)
                    .setPublishUrl(publishUrl);
            ScreenSetting msSetting = new ScreenSetting();
            msSetting.setSize(720, 1280);
            msSetting.setDpi(1);
            screenManager = new ScreenStreamingManager();
            screenManager.setStreamingSessionListener(sessionListener);
            screenManager.setStreamingStateListener(stateListener);
            screenManager.setStreamStatusCallback(statusCallback);
            screenManager.setNativeLoggingEnabled(false);
            // Prepared with the three listener fields, not the activity, and null as the third
            // argument.
            screenManager.prepare(this, msSetting, null, streamingProfile);


        } catch (URISyntaxException e) {
            // setPublishUrl declares URISyntaxException; when it is thrown the rest of the block,
            // including creating screenManager, is skipped.
            e.printStackTrace();
        }
    }


    /**
     * Shifts the back button and praise box down by the status bar height, since the status bar is
     * made transparent and overlaps the layout.
     */
    private void initViews() {
        localView = findViewById(R.id.local_surface_view);
        remoteView = findViewById(R.id.remote_surface_view);
        int height = StatusBarUtil.getStatusBarHeight(context);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mBack.getLayoutParams();
        layoutParams.topMargin = (int) getResources().getDimension(R.dimen.dp_16) + height;
        mBack.setLayoutParams(layoutParams);
        ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) mPraiseBox.getLayoutParams();
        layoutParams2.topMargin = height + (int) getResources().getDimension(R.dimen.dp_28);
        mPraiseBox.setLayoutParams(layoutParams2);
        // The clarity label reflects isHighDefinition as set in onCreate before this runs.
        String Clarity = isHighDefinition ? "超清" : "标清";
        mClarityText.setText(Clarity);

    }

    /**
     * Configures the beauty dialog as an undimmed, full-width panel at the bottom, seeded with the
     * current beauty levels.
     */
    private void initBeautyDialog() {
        beautyDialog = new BeautyDialog(this, R.style.DialogTheme, smoothness, whiteness, ruddiness);
        beautyDialog.getWindow().setDimAmount(0);
        Window beautyDialogWindow = beautyDialog.getWindow();
        beautyDialogWindow.setGravity(Gravity.BOTTOM);
        beautyDialogWindow.setWindowAnimations(R.style.dialog_menu_animStyle_live);
        beautyDialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = beautyDialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        beautyDialog.setBeautyItemListener(new BeautyDialog.BeautyItemListener() {
            @Override
            public void onItemClick(int position) {
                LogUtil.logError(TAG, "点击了第" + position + "项");
            }
        });

        beautyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface beautyDialog) {
                // Opening from the start screen hides the tool group and start button, so
                // cancelling brings them back; when opened from the other beauty button the flag
                // skips that once and is then cleared.
                if (!skipBeautyRestore) {
                    mShareCameraBeautifyGroup.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.VISIBLE);
                } else {
                    skipBeautyRestore = false;
                }
            }
        });
    }


    /**
     * Set only by the beautify_black click and cleared by the next cancel.
     */
    private boolean skipBeautyRestore = false;
    /**
     * Beauty levels in 0 to 1, starting at 0.5; the slider callbacks divide a 0 to 100 progress by
     * 100.
     */
    float smoothness = 0.5F, whiteness = 0.5F, ruddiness = 0.5F;

    /**
     * Slider progress 30 becomes 0.3; below 10 it is raised to 0.1 inside applyBeauty.
     */
    @Override
    public void onSmoothChanged(int progress) {
        smoothness = progress / 100f;
        applyBeauty();
    }

    @Override
    public void onWhitenessChanged(int progress) {
        whiteness = progress / 100f;
        applyBeauty();
    }

    @Override
    public void onRuddinessChanged(int progress) {
        ruddiness = progress / 100f;
        applyBeauty();
    }

    /**
     * Puts all three levels back to 0.5 and applies them at once.
     */
    @Override
    public void onBeautyReset() {
        smoothness = whiteness = ruddiness = 0.5F;
        applyBeauty();
    }

    /**
     * Both tracks are master tracks; the video bitrate follows the clarity choice, 3600 kbps
     * giving 3,600,000 bps.
     */
    private void createTracks() {
        trackList = new ArrayList<>();
        audioTrack = rtcEngine.createTrackInfoBuilder().setSourceType(QNSourceType.AUDIO).setMaster(true).create();
        videoTrack = rtcEngine.createTrackInfoBuilder().setSourceType(QNSourceType.VIDEO_CAMERA).setBitrate(videoBitrate * 1000).setMaster(true).create();
        trackList.add(audioTrack);
        trackList.add(videoTrack);
    }


    String settingsPackage = "com.example.speechapp";
    /**
     * Shared with the comment adapter; fetchComments clears and refills this same list so the
     * adapter keeps seeing it.
     */
    private List<GetNewsComment.DataList> comments = new ArrayList<>();

    /**
     * Loads the comment list; firstTime or a missing adapter creates and binds one, later calls
     * only refresh it.
     */
    private void fetchComments(final boolean firstTime) {
        Map<String, String> map = new HashMap<>();
        map.put("id", newsId);
        requestHelper.post("https://api.example//?m=mobile&c=Comment&a=getNewsCommentList", map, false, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String json) {
                LogUtil.logError(TAG, json);
                commentResponse = null;
                gson = new GsonBuilder().disableHtmlEscaping().create();
                try {
                    commentResponse = gson.fromJson(json, GetNewsComment.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (commentResponse != null) {
                    // Any code other than "1111" stops here without touching the list or the
                    // adapter.
                    boolean codeOK = commentResponse.getCode().equals("1111");
                    if (!codeOK)
                        return;
                    List<GetNewsComment.DataList> commentRoot = commentResponse.getList();
                    // An empty or null list keeps the comments already shown rather than clearing
                    // them.
                    if (commentRoot != null && commentRoot.size() > 0) {
                        comments.clear();
                        comments.addAll(commentRoot);
                    }
                    if (firstTime || commentAdapter == null) {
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

    @Override
    public void onStatisticsUpdated(QNStatisticsReport statisticsReport) {

    }

    /**
     * Maps engine error codes to toasts; only 20500 acts, republishing the tracks when the room is
     * connected or reconnected.
     */
    @Override
    public void onError(int errorCode, String message) {
        switch (errorCode) {

            case 10001:
                ToastUtils.showToast("错误，请检查后重新生成，再加入房间");
                break;
            case 10002:
                ToastUtils.showToast("roomToken过期");
                break;

            case 20503:
                ToastUtils.showToast("请检查摄像头权限，或者被占用");
                break;

            // A publish failure is retried at once while the room is usable; otherwise the user is
            // told to join first.
            case 20500: {
                if (rtcEngine.getRoomState() == QNRoomState.CONNECTED || rtcEngine.getRoomState() == QNRoomState.RECONNECTED) {
                    ToastUtils.showToast("发布失败：" + message);
                    rtcEngine.publishTracks(Arrays.asList(videoTrack, audioTrack));
                } else {
                    ToastUtils.showToast("发布失败，请加入房间发布: ");
                }
                break;
            }

            // Both reconnect warnings only show a toast; the engine handles the reconnect.
            case 10004:
            case 20111:
                List<QNTrackInfo> trackInfoList = new ArrayList<>(trackList);
                if (errorCode == 10004) {
                    ToastUtils.showToast("即将重连，请注意网络质量！");
                }
                if (errorCode == 20111) {
                    ToastUtils.showToast("即将重连");
                }
                break;

            case 10053:
                ToastUtils.showToast("请检查参数设置");
                break;

            case 10051:
                ToastUtils.showToast("请检查用户权限");
                break;
            case 10005:
                ToastUtils.showToast("房间被关闭");
                break;
            case 10011:
                ToastUtils.showToast("房间人数已满");
                break;
            case 10022:
                ToastUtils.showToast("不允许同一用户重复加入");
                break;
            case 20103:
                ToastUtils.showToast("错误，请检查后重新生成，再加入房间");
                break;
            default:
        }
    }

    /**
     * The co-host's user id while a link is active; exitRoom uses it to kick the guest and the end
     * button uses null to know no link exists.
     */
    private String subscribedUid = null;

    /**
     * Completes a co-host link: switches to the split layout, renders the remote video, adds it to
     * the merge and hides the loading overlay, which also stops the 6-second timeout in
     * onUserSelected from reverting.
     */
    @Override
    public void onSubscribed(String remoteUserId, List<QNTrackInfo> remoteTrackInfo) {
        LogUtil.logError(TAG, "订阅成功1" + remoteUserId);
        LogUtil.logError(TAG, "订阅成功2" + remoteTrackInfo);
        subscribedUid = remoteUserId;
        showRemoteLayout();
        // Must be set before updateMergeLayout so the merge switches to the split layout.
        remoteTracks = remoteTrackInfo;
        for (QNTrackInfo trackInfo : remoteTrackInfo) {
            if (trackInfo.getTrackKind().equals(QNTrackKind.VIDEO)) {
                rtcEngine.setRenderWindow(trackInfo, remoteView);
            }
        }
        updateMergeLayout();
        mLianmaizhibo.setVisibility(View.INVISIBLE);
        mLmEnd.setVisibility(View.VISIBLE);
        mLoading.setVisibility(View.GONE);
        mModel.setVisibility(View.GONE);
        ToastUtils.showToast("与用户:"+remoteUserName+"连麦成功");
    }

    /**
     * Hides the start controls, shows the running controls and creates the merge job; success then
     * comes back in onCreateMergeJobSuccess, which lays out the merge.
     */
    @Override
    public void onLocalPublished(List<QNTrackInfo> list) {
        // The published list is what updateMergeLayout later reads by index.
        localTracks = list;
        LogUtil.logError(TAG, "已发布的 tracks 列表：" + list);
        startButton.setVisibility(View.GONE);
        mShareCameraBeautifyGroup.setVisibility(View.GONE);
        mRunGrooup.setVisibility(View.VISIBLE);
        updateScreenStatus(0);
//        用户加入房间信息发布成功之后创建合流任务
        rtcEngine.createMergeJob(mergeJob);
    }



    @Override
    public void onRemoteUserJoined(String s, String remoteUserName) {
        LogUtil.logError(TAG, "远端用户:" + remoteUserName + "-加入了");
        this.remoteUserName = remoteUserName;
    }

    /**
     * Every room switch goes through leaving: liveStatus 0 starts pushing the screen, 1 fetches a
     * token for currentRoomId and joins again.
     */
    @Override
    public void onRoomLeft() {
        leftRoom = true;
        // Layout changes are posted to the UI thread; the liveStatus branch runs on the callback's
        // own thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetLayout();
            }
        });

        switch (liveStatus) {
            case 0:
                screenManager.startStreaming();
                isRecording = true;
                break;
            case 1:
                fetchRoomToken();
                break;
        }
    }

    @Override
    public void onRoomStateChanged(QNRoomState qnRoomState) {
        switch (qnRoomState) {
            case IDLE:
                LogUtil.logError(TAG, "状态更改为:初始化状态");
                break;
            case CONNECTING:
                LogUtil.logError(TAG, "状态更改为:正在连接");
                break;
            case CONNECTED:
                LogUtil.logError(TAG, "状态更改为:连接成功-成功进入房间");
                // Before any leave the tracks are published as soon as the room is connected, if
                // both were created.
                if (!leftRoom) {
                    mShareCameraBeautifyGroup.setVisibility(View.VISIBLE);
                    if (videoTrack != null && audioTrack != null) {
                        rtcEngine.publishTracks(Arrays.asList(videoTrack, audioTrack));
                    }
                }
                // On rejoin after a switch the tracks are published and the link button is shown
                // again.
                switch (liveStatus) {
                    case 1:
                        rtcEngine.publishTracks(Arrays.asList(videoTrack, audioTrack));
                        mLianmaizhibo.setVisibility(View.VISIBLE);
                        mLmEnd.setVisibility(View.GONE);
                        break;
                }
                break;
            case RECONNECTING:
                LogUtil.logError(TAG, "状态更改为:正在重连");
                break;
            case RECONNECTED:
                LogUtil.logError(TAG, "状态更改为:重连成功");
                break;
        }
    }

    /**
     * Goes back to the single layout by clearing the local view's ratio directly and drops the
     * remote track from the merge.
     */
    @Override
    public void onRemoteUserLeft(String s) {
        remoteView.setVisibility(View.GONE);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) localView.getLayoutParams();
        params.dimensionRatio = "null";
        localView.setLayoutParams(params);
        remoteTracks = null;
        updateMergeLayout();
    }

    @Override
    public void onRemotePublished(String s, List<QNTrackInfo> list) {
        LogUtil.logError(TAG, "远端用户发布的 tracks 列表" + list + ",和ID：" + s);
    }

    /**
     * A guest stopping their publish is treated as the end of the link.
     */
    @Override
    public void onRemoteUnpublished(String s, List<QNTrackInfo> list) {
        exitRoom();
    }

    @Override
    public void onRemoteUserMuted(String s, List<QNTrackInfo> list) {

    }

    @Override
    public void onRemoteStatisticsUpdated(List<QNStatisticsReport> list) {

    }

    @Override
    public void onAudioRouteChanged(QNAudioDevice qnAudioDevice) {

    }

    @Override
    public void onMessageReceived(QNCustomMessage qnCustomMessage) {

    }

    /**
     * When kicked from a co-host's room, points back at the own room as admin, restores layout and
     * merge, and requests a token directly instead of waiting for onRoomLeft.
     */
    @Override
    public void onKickedOut(String s) {
        LogUtil.logError(TAG, "被踢出了房间");

        liveStatus = 1;
        currentRoomId = newsId;
        permission = "admin";
        remoteTracks = null;
        updateMergeLayout();
        leftRoom = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetLayout();
            }
        });
        fetchRoomToken();
    }

    /**
     * The merge layout can only be set once the job exists, so it is applied here rather than in
     * onLocalPublished.
     */
    @Override
    public void onCreateMergeJobSuccess(String mergeJobId) {
        LogUtil.logError(TAG, "合流任务 " + mergeJobId + " 创建成功！");
//        自定义布局
        updateMergeLayout();
    }

    /**
     * Stops the merge, destroys the engine, stops the screen push if running, then destroys the
     * screen manager; activityDestroyed stops the pending link timeout from touching the engine.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityDestroyed = true;
        LogUtil.logError(TAG, "执行了onDestroy");
        if (rtcEngine != null) {
            rtcEngine.stopMergeStream(mergeJob == null ? null : mergeJob.getMergeJobId());
            rtcEngine.destroy();
        }
        if (isRecording) {
            screenManager.stopStreaming();
            isRecording = false;
        }
        screenManager.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.logError(TAG, "执行了onPause");
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.logError(TAG, "执行了onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.logError(TAG, "执行了onResume");
    }

    /**
     * Saves the clarity choice; in onCreate the intent extra is read after it and decides the
     * value.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("definition", isHighDefinition);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.logError(TAG, "执行了onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.logError(TAG, "执行了onStop");
    }

    @Override
    public boolean onRecordAudioFailedHandled(int code) {
        Log.i(TAG, "onRecordAudioFailedHandled");
        return false;
    }

    @Override
    public boolean onRestartStreamingHandled(int code) {
        return false;
    }

    @Override
    public void onAudioSourceAvailable(ByteBuffer buffer, int size, long timestamp, boolean eof) {

    }

    /**
     * Returns true for every preview frame without looking at the data.
     */
    @Override
    public boolean onPreviewFrame(byte[] bytes, int width, int height, int rotation, int fmt, long timestamp) {
        return true;
    }

    @Override
    public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
        return null;
    }

    @Override
    public int onPreviewFpsSelected(List<int[]> list) {
        return -1;
    }


    /**
     * One handler for all buttons bound by view id; luPingStart and luPingStop go through onClick
     * instead.
     */
    @OnClick({R.id.back, R.id.flipCamera, R.id.cameraSwitch, R.id.beautify, R.id.beautify_black, R.id.share_box, R.id.bottom_share, R.id.clarity, R.id.end, R.id.lmEnd, R.id.lianmaizhibo, R.id.start})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
//                调用切换摄像头
            case R.id.flipCamera:
            case R.id.cameraSwitch:
                // null passes no completion callback to the camera switch.
                rtcEngine.switchCamera(null);
                break;
//                点击美颜
            case R.id.beautify:
                mShareCameraBeautifyGroup.setVisibility(View.GONE);
                startButton.setVisibility(View.GONE);
                beautyDialog.show();
                break;
//                美颜黑图
            case R.id.beautify_black:
//               不点击取消时进行不恢复美颜dialog
                skipBeautyRestore = true;
                // The flag set just above makes the next cancel skip restoring the start controls.
                beautyDialog.show();
                break;
            case R.id.bottom_share:
            case R.id.share_box:
                showShareDialog();
                break;
            case R.id.clarity:
                // Clarity is changed by restarting: the flipped value goes into the same intent,
                // this activity finishes and a new one starts, and onCreate reads it to pick
                // bitrate and size.
                isHighDefinition = !isHighDefinition;
                Intent intent = getIntent();
                intent.putExtra("definition", isHighDefinition);
                finish();
                startActivity(intent);
                break;


            case R.id.end:
                // While pushing the screen, ending stops that push and rejoins the own room as
                // admin through fetchRoomToken; otherwise it ends any co-host link, unpublishes
                // the camera and microphone and shows the start button again.
                if (isRecording) {
                    screenManager.stopStreaming();
                    mLuping.setVisibility(View.VISIBLE);
                    mLianmaizhibo.setVisibility(View.VISIBLE);
                    mLuPingStop.setVisibility(View.GONE);
                    isRecording = false;
                    leftRoom = false;
                    currentRoomId = newsId;
                    permission = "admin";
                    remoteTracks = null;
                    updateMergeLayout();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resetLayout();
                        }
                    });
                    // Joins the own room again, since starting the screen push left it.
                    fetchRoomToken();

                } else {
                    // exitRoom only runs when a co-host is linked, since it kicks subscribedUid.
                    if (subscribedUid != null){
                        exitRoom();
                    }
                    rtcEngine.unPublishTracks(Arrays.asList(videoTrack,audioTrack));
                    mShareCameraBeautifyGroup.setVisibility(View.VISIBLE);
                    showStartButton();
                }
                mRunGrooup.setVisibility(View.GONE);
                break;
            case R.id.lianmaizhibo:
                // A new dialog each time, given uid and the current room id; a pick comes back in
                // onUserSelected.
                lianMaiDialog = new LianMaiSearchDialog(this, R.style.DialogTheme, uid, currentRoomId);
                lianMaiDialog.getWindow().setDimAmount(0);
//      设置宽度为屏宽、靠近屏幕底部。
                Window window = lianMaiDialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.dialog_menu_animStyle_live);
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                // Full width and content height, matching the beauty dialog's bottom-sheet style.
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lianMaiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                lianMaiDialog.show();
                break;
            case R.id.lmEnd:
                exitRoom();
                break;
//                点击开始直播
            case R.id.start:
                // Disables the button and shows a loading label until the join succeeds or
                // fetchRoomToken re-enables it.
                startButton.setEnabled(false);
                startButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_bg_gray));
                mClarity.setVisibility(View.GONE);
                startButton.setText("loading...");
                fetchRoomToken();
                // The first start loads comments, viewers and praise and starts polling; later
                // starts after a leave only rejoin.
                if (!leftRoom && !pollingStarted) {
                    fetchComments(true);
                    fetchViews();
                    fetchPraiseNum();
                    startPolling();
                }
                break;
        }
    }



    /**
     * Starts a co-host link to the selected user by leaving the current room with the target room
     * id and "user" permission, so onRoomLeft fetches a token for that room and joins it.
     */
    @Override
    public void onUserSelected(String id, String name) {
        mLoading.setVisibility(View.VISIBLE);
        mModel.setVisibility(View.VISIBLE);
        // After 6 seconds, if the overlay is still visible (onSubscribed has not hidden it), the
        // link is given up and the host leaves again to return to the own room as admin.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000 * 6);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (activityDestroyed) {
                                return;
                            }
                            // The overlay's visibility is the signal that no subscription arrived
                            // in time.
                            if (mLoading.getVisibility() == View.VISIBLE){
                                mLoading.setVisibility(View.GONE);
                                mModel.setVisibility(View.GONE);
                                liveStatus = 1;
                                currentRoomId = newsId;
                                permission = "admin";
                                rtcEngine.leaveRoom();
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        if (lianMaiDialog != null) {
            lianMaiDialog.dismiss();
        }
        // liveStatus 1 makes onRoomLeft fetch a token for the new currentRoomId and permission set
        // here.
        liveStatus = 1;
        currentRoomId = id;
        permission = "user";
        remoteUserName = name;
        rtcEngine.leaveRoom();
    }

    /**
     * Handles the screen push buttons registered in onCreate.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
//            点击录屏
            case R.id.luPingStart:
                mLuping.setVisibility(View.INVISIBLE);
                mLianmaizhibo.setVisibility(View.INVISIBLE);
                mLuPingStop.setVisibility(View.VISIBLE);
                mLmEnd.setVisibility(View.GONE);
                // liveStatus 0 makes onRoomLeft start the screen push once the room is left.
                liveStatus = 0;
                updateScreenStatus(1);
                rtcEngine.leaveRoom();
                break;
//                点击停止录屏
            case R.id.luPingStop:
                isRecording = false;
                mLuping.setVisibility(View.VISIBLE);
                mLianmaizhibo.setVisibility(View.VISIBLE);
                mLuPingStop.setVisibility(View.GONE);
                startButton.setVisibility(View.GONE);
                liveStatus = 1;
                screenManager.stopStreaming();
                // Rejoins with the token kept from the last fetchRoomToken rather than requesting
                // a new one.
                rtcEngine.joinRoom(roomToken, nickname);
                break;
        }
    }

    /**
     * Setup order matters: clarity decides bitrate and sizes, then views, engine, beauty dialog,
     * screen streamer, beauty, tracks and merge job, because later steps read the fields earlier
     * ones set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setStatusBarTransparent(this);
        // Runtime permissions exist only from Android 6.0, so older versions skip the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        }
        if (savedInstanceState != null) {
            isHighDefinition = savedInstanceState.getBoolean("definition");
        }

        // The intent extra, default true, is assigned to isHighDefinition and tested in the same
        // expression, so a fresh launch starts in high definition.
        if (isHighDefinition = getIntent().getBooleanExtra("definition", true)) {
            // High definition is 3600 kbps at 1920 by 1080; standard is 1500 kbps at 1280 by 720.
            videoBitrate = 3600;
            videoWidth = 1920;
            videoHeight = 1080;
        } else {
            videoBitrate = 1500;
            videoWidth = 1280;
            videoHeight = 720;
        }
        startButton = findViewById(R.id.start);
        numberText = findViewById(R.id.number);
        commentListView = findViewById(R.id.comment_list);

        requestHelper = new HttpHelper(SWCameraStreamingActivity.this);

        mLuping.setOnClickListener(this);
        mLuPingStop.setOnClickListener(this);
        Intent intent = getIntent();
        // The publish URL and news id must be read before initStreaming and initMergeJob, which
        // use them.
        publishUrl = (String) intent.getCharSequenceExtra("stream_publish_url");
        newsId = (String) intent.getCharSequenceExtra("stream_publish_id");
        shareTitle = (String) intent.getCharSequenceExtra("stream_publish_title");
        shareImageUrl = (String) intent.getCharSequenceExtra("stream_publish_desc");

        uid = UserManager.getUserInfo(this.context).getUid();

        initViews();
        requestData(false);
        createEngine();
        initBeautyDialog();
        initStreaming();
        applyBeauty();
        createTracks();
        initMergeJob();
        // Binds local camera preview to the local view before joining; the start button is what
        // joins.
        rtcEngine.setRenderWindow(videoTrack, localView);
        // The host begins in the own room as admin, which fetchRoomToken sends on start.
        currentRoomId = newsId;
        permission = "admin";
        ImageLoader.getInstance().loadImageWithPlaceholder(context, mUserImg, UserManager.getUserInfo(context).getImg(), R.mipmap.ic_discover_user_avatar);
    }

}
