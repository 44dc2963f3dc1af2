/*
 * Hosts the message centre. onCreate sets up the title bar, whose back arrow finishes the
 * activity, and then places a MessageFragment created with an empty string into
 * user_message_frame. The requestData, setData and initView hooks are empty, so all loading
 * happens inside the fragment.
 */
package cn.telvato.sknews.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.fragment.MessageFragment;

/**
 * 用户消息
 */
public class UserMessageActivity extends BaseFragmentActivity {
    private ImageView backButton;
    private TextView titleView;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_message;
    }

    @Override
    protected void requestData(boolean show) {

    }

    @Override
    protected void setData() {

    }

    @Override
    protected void initView() {

    }

    private void assignViews() {
        backButton = (ImageView) findViewById(R.id.title_left);
        titleView = (TextView) findViewById(R.id.title_middle);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("消息中心");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because findViewById only finds the title views once the
        // content view has been set.
        assignViews();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace, rather than add, leaves a single MessageFragment in the frame.
        transaction.replace(R.id.user_message_frame,MessageFragment.newInstance(""));
        transaction.commit();
    }

}
