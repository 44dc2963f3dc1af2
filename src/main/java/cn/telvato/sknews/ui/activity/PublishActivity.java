/*
 * Runs a camera screen where a tap on the capture button takes a photo and a hold records a video
 * of up to 15 seconds, with an album button as an alternative source. CaptureLayout callbacks move
 * the shared captureState from ready (16) to capturing (32) to awaiting confirmation (48), and the
 * confirm and cancel callbacks act only in the last state. On confirm, or on a pick from the image
 * selector, the media path goes to UploadActivity when type is 1 and back to the caller as an
 * activity result otherwise. The recorder is built on the first onResume, its camera is released
 * in onPause, and it is re-prepared on later resumes.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.telvato.sknews.AppConfig;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.supports.imageselector.GlideLoader;
import cn.telvato.sknews.ui.widget.captureView.CaptureLayout;
import cn.telvato.sknews.ui.widget.captureView.lisenter.CaptureListener;
import cn.telvato.sknews.ui.widget.captureView.lisenter.TypeListener;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.MediaUtils;
import cn.telvato.sknews.util.VideoRecorder;

import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executors;

public class PublishActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Stays null until the first onResume runs setupRecorder, which is why most uses check it
     * first.
     */
    private VideoRecorder recorder;
    /**
     * Created on a worker thread in startPreview and reused through reset; releasePlayer nulls it
     * so the next preview builds a new one.
     */
    private MediaPlayer mediaPlayer;//视频回放
    private CaptureLayout captureLayout;
    private VideoView videoView;
    private CheckBox cameraSwitcher;
    private TextView albumText;
    private TextView articleTips;
    /**
     * The same 15000 ms limit goes to both CaptureLayout and the recorder, so the button's
     * progress and the recording stop together.
     */
    private static int maxDuration = 15 * 1000;
    /**
     * Passed to the image selector as the already-selected paths; the list returned in
     * onActivityResult is a local that shadows this field.
     */
    private ArrayList<String> pathList = new ArrayList<>();
    // 1 为图片, 2 为视频
    private int resultType = -1;
    private String imagePath;
    // 16 就绪, 32 拍摄中, 48 等待确认
    private int captureState = 16;
    /**
     * True only while a too-short recording is waiting for its delayed stop in recordShort.
     */
    private Boolean recording = false;
    private static final String TAG = "PublishActivity";
    /**
     * Read from the "type_key" extra in onCreate, default 1. Value 1 forwards captured media to
     * UploadActivity; any other value returns it to the caller with setResult.
     */
    private int type = 1;


    protected void initView() {
        videoView = findViewById(R.id.record_video);
        cameraSwitcher = findViewById(R.id.record_camera_switcher);
        captureLayout = findViewById(R.id.btn_capture);
        //设置视频时长
        captureLayout.setDuration(maxDuration);

        findViewById(R.id.title_back).setOnClickListener(this);
        // The switch button is shown only on devices with two cameras.
        if (VideoRecorder.hasDualCameras()) {
            cameraSwitcher.setOnClickListener(this);
        } else {
            cameraSwitcher.setVisibility(View.GONE);
        }
        albumText = findViewById(R.id.tv_album);
        albumText.setOnClickListener(this);
        //只有短视频模块启动的此页面 才支持直接跳转到发布页面
        if (type == 1) {
            // For type 1 only, a long press opens UploadActivity in mode 0 with no media and
            // leaves this screen.
            albumText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    UploadActivity.start(PublishActivity.this, 0, null, null);
                    onBackPressed();
                    return true;
                }
            });
        }
        articleTips = findViewById(R.id.tv_article_tips);
        // The hint under the album button depends on which mode opened the screen.
        if (type == 1) {
            articleTips.setText(context.getResources().getText(R.string.string_publish_article_tips));
        } else {
            articleTips.setText(context.getResources().getText(R.string.string_open_image_tips));

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish;
    }

    @Override
    protected void requestData(boolean isLoadMore) {

    }

    @Override
    protected void setData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理图片选择器返回的结果
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
            if (pathList != null && pathList.size() >= 1) {
                // Only 2 is treated as video. Any other value, including the default 0 when the
                // extra is missing, is handled as a list of images.
                int mediaType = data.getIntExtra("select_result_type", 0);
                if (mediaType == 2) {
                    //选择器返回的为视频,mediaType = 2 为视频
                    LogUtil.logError(TAG, "视频地址 " + pathList.get(0));
                    if (type == 1) {
                        // UploadActivity uses mode 1 for a video path and mode 2 for an image
                        // list, while the returned result uses the opposite numbering: result_type
                        // 1 for video and 2 for images.
                        UploadActivity.start(this, 1, null, pathList.get(0));

                        onBackPressed();
                    } else {
                        intent = new Intent();
                        //result_type = 1 为 视频
                        intent.putExtra("result_type", 1);
                        intent.putExtra("result_video", pathList.get(0));
                        setResult(RESULT_OK, intent);
                        finish();

                    }
                } else {
                    if (type == 1) {
                        UploadActivity.start(this, 2, pathList, null);
                        onBackPressed();
                    } else {
                        intent = new Intent();
                        //result_type = 2 为 图片
                        intent.putExtra("result_type", 2);
                        intent.putStringArrayListExtra("result_images", pathList);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Every exit path runs through here, so the recorder is released before the activity
        // finishes.
        recorder.release();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.record_camera_switcher:
                // A tap can arrive before onResume has created the recorder.
                if (null != recorder) {
                    recorder.switchCamera();
                }
                break;
            case R.id.tv_album:
                ImageSelector.open(this, buildImageConfig());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature only takes effect before a content view is set, so it and the type
        // read run before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        type = getIntent().getIntExtra("type_key", 1);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // captureLayout must already be assigned by initView here, because the listeners are
        // attached to it directly.
        setupCaptureListeners();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the playback player is freed here; the recorder is released through onBackPressed.
        releasePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.logError(TAG, "onPause");
        // Only the camera is freed. The recorder object is kept so onResume can call prepare
        // again.
        if (null != recorder)
            recorder.releaseCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logError(TAG, "onResume");
        // The first resume builds and prepares the recorder. Later resumes reopen the camera that
        // onPause released.
        if (recorder == null) {
            setupRecorder();
        } else {
            recorder.prepare();
        }
    }

    /**
     * Allows up to 9 selections and offers camera and video entries; the result comes back to
     * onActivityResult under request code 1000.
     */
    private ImageConfig buildImageConfig() {
        ImageConfig imageConfig
                = new ImageConfig.Builder(
                new GlideLoader())
                // 状态栏颜色
                .steepToolBarColor(getResources().getColor(R.color.blue))
                // 标题的背景颜色
                .titleBgColor(getResources().getColor(R.color.titleBg))
                // 提交按钮字体的颜色
                .titleSubmitTextColor(getResources().getColor(R.color.text_black))
                // 标题颜色
                .titleTextColor(getResources().getColor(R.color.text_black))
                // 多选时最大的选中个数
                .mutiSelectMaxSize(9)
                // 已选择的图片路径
                .pathList(pathList)
                // 显示相机
                .showCamera()
                // 显示视频
                .showVideo(true)
                .requestCode(1000)
                .build();
        return imageConfig;
    }

    private void hideAlbumAndTips() {
        albumText.setVisibility(View.INVISIBLE);
        articleTips.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示相册和附件文章提示
     */
    private void showAlbumAndTips() {
        albumText.setVisibility(View.VISIBLE);
        articleTips.setVisibility(View.VISIBLE);
    }

    //预览
    private void startPreview() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        videoView.setLayoutParams(params);
        // MediaPlayer.prepare() blocks, so the recorded clip is loaded off the main thread. Each
        // call creates a new single-thread executor.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // reset puts an existing player back in the idle state, which setDataSource
                    // requires before it can load a new file.
                    if (null == mediaPlayer) {
                        mediaPlayer = new MediaPlayer();
                    } else {
                        mediaPlayer.reset();
                    }
                    String path = recorder.getVideoPath();
                    if (!TextUtils.isEmpty(path)) {
                        mediaPlayer.setDataSource(path);
                        // Plays on the same surface the camera preview used, so the clip replaces
                        // the live preview in place.
                        mediaPlayer.setSurface(videoView.getHolder().getSurface());
                        mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                            @Override
                            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                            }
                        });
                        // Playback starts once prepare completes and loops until releasePlayer
                        // stops it.
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mediaPlayer.start();
                            }
                        });
                        mediaPlayer.setLooping(true);
                        mediaPlayer.prepare();
                    } else {
                        LogUtil.logError(TAG, "录制的视频地址为空");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setupCaptureListeners() {
        captureLayout.setCaptureListener(new CaptureListener() {
            @Override
            public void takePictures() {
                // Photos can be started only from the ready state.
                if (captureState != 16) {
                    return;
                }
                captureState = 32;
                hideAlbumAndTips();
                if (null != recorder) {
                    recorder.takePicture(new VideoRecorder.PictureCallback() {
                        @Override
                        public void onPictureTaken(Bitmap bitmap) {
                            try {
                                // The photo is saved as a JPEG in AppConfig.mediaDir, named with
                                // the current time in milliseconds. The state becomes 48 only
                                // after this save succeeds.
                                File picture = MediaUtils.saveBitmap(bitmap,
                                        AppConfig.mediaDir,
                                        System.currentTimeMillis() + ".jpg");
                                imagePath = picture.getAbsolutePath();
                                LogUtil.logError(TAG, "照片地址" + imagePath);
                                resultType = 1;
                                captureState = 48;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            LogUtil.logError(TAG, "拍摄照片啦");
                        }
                    });
                }

            }

            @Override
            public void recordStart() {
                // Returns early only when the state is not ready and a short recording's delayed
                // stop is still pending.
                if (captureState != 16 && recording) {
                    return;
                }
                captureState = 32;
                hideAlbumAndTips();
                startRecordingUi();
                LogUtil.logInfo(TAG, "录制开始");
            }

            @Override
            public void recordShort(long time) {
                // Called when the hold was too short. The stop is delayed so that it lands about
                // 1.5 s after the start. For example, time 400 gives a delay of 1100 ms. After the
                // stop, the screen returns to ready and the live preview restarts.
                if (captureState != 32 && recording) {
                    return;
                }
                recording = true;
                Log.i(TAG, "time = " + time);
                captureLayout.setTextWithAnimation();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.logInfo(TAG, "stopping ...");
                        recorder.stopRecording(true);
                        captureState = 16;
                        recording = false;
                        showAlbumAndTips();
                        recorder.startPreview();
                    }
                }, 1500 - time);

            }

            @Override
            public void recordEnd(long time) {
                // A finished recording waits for confirmation as type 2 and is played back in a
                // loop meanwhile.
                stopRecording();
                captureState = 48;
                resultType = 2;
                startPreview();
                LogUtil.logInfo(TAG, "录制结束");
            }
        });
        captureLayout.setTypeListener(new TypeListener() {
            @Override
            public void cancel() {
                // Both buttons are ignored unless a capture is awaiting confirmation.
                if (captureState == 48) {
                    handleCaptureResult(resultType, false);
                }
            }

            @Override
            public void confirm() {
                if (captureState == 48) {
                    handleCaptureResult(resultType, true);
                }
            }

        });

    }

    //启动录制
    private void startRecordingUi() {
        // The camera switch is hidden and disabled for the whole recording. Nothing happens if the
        // recorder does not exist yet.
        if (null != recorder) {
            cameraSwitcher.setVisibility(View.GONE);
            recorder.startRecording();
            cameraSwitcher.setEnabled(false);
        }
    }

    //关闭录制
    private void stopRecording() {
        if (null != recorder)
            recorder.stopRecording(false);
        // This re-enables the switch, but it stays hidden until a cancelled video restores its
        // visibility in handleCaptureResult.
        cameraSwitcher.setEnabled(true);
    }


    //释放播放器
    private void releasePlayer() {
        // Stops the player only if it is playing, then releases it and clears the field.
        if (null != mediaPlayer) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Creates the media directory if needed, then points the recorder at it and at the VideoView's
     * surface before preparing it. It is public, but inside this class it is called only from
     * onResume.
     */
    public void setupRecorder() {
        recorder = new VideoRecorder(this);
        File dir = new File(AppConfig.mediaDir);
        if (!MediaUtils.isValidFile(dir)) {
            dir.mkdirs();
        }
        recorder.setStoragePath(AppConfig.mediaDir);
        recorder.setPreviewHolder(videoView.getHolder());
        recorder.setMaxDuration(maxDuration);
        recorder.prepare();
    }


    /**
     * 处理采集结果
     *
     * @param type    1 图片 2 视频
     * @param confirm 是否确认
     */
    private void handleCaptureResult(final int type, final boolean confirm) {
        LogUtil.logInfo(TAG, "type:" + type +
                " confirm:" + confirm);
        switch (type) {
            case 1:
                if (confirm) {
                    if (!TextUtils.isEmpty(imagePath)) {
                        // A confirmed photo is sent as a one-element list, the same shape as an
                        // album pick.
                        ArrayList<String> pathList = new ArrayList<>();
                        pathList.add(imagePath);
                        if (this.type == 1) {
                            UploadActivity.start(this, 2, pathList, null);
                        } else {
                            intent = new Intent();
                            //result_type = 2 为 图片
                            intent.putExtra("result_type", 2);
                            intent.putStringArrayListExtra("result_images", pathList);
                            setResult(RESULT_OK, intent);
                            finish();

                        }
                    } else {
                        LogUtil.logError(TAG, "图片没有获取到");
                    }
                    // This runs even when no image path was obtained, so confirming always leaves
                    // the screen.
                    onBackPressed();
                } else {
                    // Cancelling a photo restarts the preview without touching the saved file.
                    recorder.release();
                    recorder.startPreview();
                    showAlbumAndTips();
                }
                break;
            case 2:
                // The looping playback is stopped before the clip is either forwarded or deleted.
                releasePlayer();
                if (confirm) {

                    String path = recorder.getVideoPath();
                    LogUtil.logError(TAG, "拍摄视频地址 " + path);
                    if (this.type == 1) {
                        UploadActivity.start(this, 1, null, path);
                    } else {
                        intent = new Intent();
                        //result_type = 1 为 视频
                        intent.putExtra("result_type", 1);
                        intent.putExtra("result_video", path);
                        setResult(RESULT_OK, intent);
                        finish();

                    }
                    onBackPressed();
                } else {
                    String path = recorder.getVideoPath();
                    LogUtil.logError(TAG, "--拍摄视频地址--> " + path);
                    // A cancelled recording's file is deleted if it exists.
                    if (path != null) {
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    recorder.release();
                    recorder.startPreview();
                    // Restores the camera switch that startRecordingUi hid when recording began.
                    cameraSwitcher.setVisibility(View.VISIBLE);
                    showAlbumAndTips();
                }
                break;
        }
        // Returns to ready, so the next tap or hold can start a capture.
        captureState = 16;
    }
}
