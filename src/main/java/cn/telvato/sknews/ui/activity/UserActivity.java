/*
 * Hosts the user's "我的" page: it places a MineFragment in setting_frame and closes when the back
 * icon is tapped.
 */
package cn.telvato.sknews.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.fragment.MineFragment;

public class UserActivity extends BaseFragmentActivity implements View.OnClickListener {


    private ImageView backButton;
    private TextView titleView;
    private FrameLayout settingFrame;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user;
    }

    @Override
    protected void setData() {

    }
    @Override
    protected void requestData(boolean isRefresh) {

    }

    @Override
    protected void initView() {
        settingFrame = (FrameLayout) findViewById(R.id.setting_frame);
        backButton = (ImageView) findViewById(R.id.title_left);
        titleView = (TextView) findViewById(R.id.title_middle);
        titleView.setText("我的");

        //按钮添加监听；
        showFragment(new MineFragment());
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled, and it finishes the activity.
        switch (v.getId()){
            case R.id.title_left:
                finish();
        }
    }


    //重写onCreate()
    @Override
    public void onCreate(Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
    }

    //设置事务切换
    @Override
    public void showFragment(Fragment fragment){
        // Replaces whatever fragment is in setting_frame with the given one and commits
        // asynchronously. Nothing is added to the back stack, so calling this again swaps the page
        // instead of stacking it.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.setting_frame, fragment);
        ft.commit();
    }
}
