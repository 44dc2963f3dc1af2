/*
 * Hosts CircleMyCircleFragment for the current user behind a title bar whose back button closes
 * the screen. Loading is left to that fragment, since setData and requestData here are empty.
 */
package cn.telvato.sknews.ui.circle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.BaseFragmentActivity;
import cn.telvato.sknews.ui.circle.fragment.CircleMyCircleFragment;

public class MyCircleActivity extends BaseFragmentActivity implements View.OnClickListener {




    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MyCircleActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_circle;
    }

    @Override
    protected void initView() {
        LinearLayout linearBack = (LinearLayout) findViewById(R.id.title_left_layout);
        linearBack.setOnClickListener(this);

        TextView tvTitleMiddle = (TextView) findViewById(R.id.title_middle);
        tvTitleMiddle.setText(R.string.my_circle);
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void requestData(boolean showProgress) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Builds the fragment from the user's uid and the fixed "myall" argument. replace runs on
        // every onCreate, so after recreation it swaps out any fragment restored into fl_content.
        CircleMyCircleFragment fragment = CircleMyCircleFragment.newInstance(UserManager.getUserInfo(context).getUid(), "myall");
        FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
        manager.replace(R.id.fl_content, fragment);
        manager.commit();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_layout:
                finish();
                break;
        }
    }
}
