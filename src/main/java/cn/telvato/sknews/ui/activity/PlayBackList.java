/*
 * Hosts a CollectFragment listing live replays for the news id passed in the "nid" extra. initView
 * reads the id, sets the title and back button, and adds the fragment to R.id.play_back only when
 * the container holds none yet.
 */
package cn.telvato.sknews.ui.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.fragment.CollectFragment;

/**
 * @desc 直播回放列表
 */

public class PlayBackList extends BaseFragmentActivity implements View.OnClickListener {


    private CollectFragment playBackFragment;
    private String newsId;
    private ImageView backButton;
    private TextView titleView;

    @Override
    protected void setData() {

    }

    @Override
    protected void initView() {
        newsId = getIntent().getStringExtra("nid");

        titleView = (TextView) findViewById(R.id.title_middle);
        titleView.setText("直播回放");

        backButton = (ImageView) findViewById(R.id.title_left);
        backButton.setOnClickListener(this);

        // Checking first avoids adding a second fragment when the activity is recreated and the
        // FragmentManager has already restored the first.
        playBackFragment = (CollectFragment) getSupportFragmentManager().findFragmentById(R.id.play_back);
        if (playBackFragment == null) {
            playBackFragment = CollectFragment.newInstance(newsId);
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            beginTransaction.add(R.id.play_back, playBackFragment);
            beginTransaction.commit();
        }
    }

    /**
     * Back finishes the activity directly instead of going through the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
        }

    }

    @Override
    protected void requestData(boolean show) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_back_list;
    }
}
