/*
 * Plays one online video in a JZVideoPlayerStandard, with the video URL and thumbnail path passed
 * by launch as Intent extras. onCreate reads the extras, sets up and starts the player, hides its
 * back and fullscreen buttons, and makes the tiny back icon call onBackPressed. The lifecycle
 * methods pause, resume and release playback through JZVideoPlayer's static calls.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;
import cn.telvato.sknews.R;
import cn.telvato.sknews.util.LogUtil;

/**
 * @desc 视频播放
 */

public class PlayVideoActivity extends BaseFragmentActivity {


    private String videoUrl, thumbPath;

    @Override
    protected void setData() {
    }

    JZVideoPlayerStandard player;

    @Override
    protected void initView() {
    }


    /**
     * Writes the two extras under the same keys that onCreate reads.
     */
    public static void launch(Context context,String videoPath,String picPath){
        Intent intent = new Intent(context, PlayVideoActivity.class);
        intent.putExtra("playOnlineVideoPath", videoPath);
        intent.putExtra("playVideoPicturePath", picPath);
        context.startActivity(intent);
    }


    @Override
    protected void requestData(boolean show) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoUrl = getIntent().getStringExtra("playOnlineVideoPath");
        thumbPath = getIntent().getStringExtra("playVideoPicturePath");

        player = (JZVideoPlayerStandard) findViewById(R.id.videoplayer);
        // Sets up normal window mode with an empty title.
        player.setUp(videoUrl, JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");
        player.thumbImageView.setImageURI(Uri.parse(thumbPath));
        // Playback starts at once, without waiting for a tap.
        player.startVideo();
        player.backButton.setVisibility(View.GONE);
        player.fullscreenButton.setVisibility(View.GONE);
        // With the player's own back button hidden, this icon is the player's way out, and it goes
        // through onBackPressed.
        player.tinyBackImageView.setVisibility(View.VISIBLE);
        player.tinyBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.logError("PlayVideoActivity", "---onDestroy--");
        // Releases every video the library holds, not only this player.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pause call is static; the null check skips it if onCreate never assigned player.
        if (player != null) {
            JZVideoPlayer.goOnPlayOnPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            JZVideoPlayer.goOnPlayOnResume();
        }
    }

    @Override
    protected void onRestart() {
        // Returning from the stopped state calls goOnPlayOnResume here and again in the onResume
        // that follows.
        super.onRestart();
        if (player != null) {
            JZVideoPlayer.goOnPlayOnResume();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_video;
    }

}
