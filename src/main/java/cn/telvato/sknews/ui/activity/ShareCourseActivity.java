/*
 * Plays a tutorial video from a fixed URL as soon as the screen opens, with a switch that records
 * a preference about showing this course again. The player is created and started in initView. The
 * lifecycle overrides hand pausing and release to JZVideoPlayer's static helpers, so playback does
 * not outlive the screen.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jzvd.JZVideoPlayer;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.widget.ShareJZVideoPlayerStandard;
import cn.telvato.sknews.util.PreferenceUtil;

public class ShareCourseActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ShareJZVideoPlayerStandard videoPlayer;

    /**
     * Launches the screen from any Context. A non-activity context would need
     * FLAG_ACTIVITY_NEW_TASK, which is not added here.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ShareCourseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_course;
    }

    @Override
    protected void initView() {
        LinearLayout back = (LinearLayout) findViewById(R.id.title_left_layout);
        back.setOnClickListener(this);
        TextView middleTitle = (TextView) findViewById(R.id.title_middle);
        middleTitle.setText("收徒有奖");

        videoPlayer = (ShareJZVideoPlayerStandard) findViewById(R.id.video);
        final ToggleButton toggleButton = (ToggleButton) findViewById(R.id.toggle_button);
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The stored value is the inverse of the switch: checked stores false under
                // "dp_is_show_share_course", unchecked stores true.
                if (isChecked) {
                    PreferenceUtil.getInstance().putBoolean("dp_is_show_share_course", false);
                } else {
                    PreferenceUtil.getInstance().putBoolean("dp_is_show_share_course", true);
                }
            }
        });

        videoPlayer.setUp("https://news.example/down/video/wechat.mp4"
                , 0
                , "");
        // Playback starts immediately. The back button is hidden because the title bar's back
        // layout handles leaving, and the fullscreen button stays available.
        videoPlayer.startVideo();
        videoPlayer.backButton.setVisibility(View.GONE);
        videoPlayer.fullscreenButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void requestData(boolean loading) {

    }

    @Override
    protected void setData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_layout:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every JZVideoPlayer instance, not only this screen's player.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Calls the static JZVideoPlayer pause helper only after initView has created the player.
        if (videoPlayer != null) {
            JZVideoPlayer.goOnPlayOnPause();
        }
    }

}
