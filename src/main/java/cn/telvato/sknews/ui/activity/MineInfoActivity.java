/*
 * Shows MineFragment in fl_content under a grey title bar, whose left area closes the activity.
 * The middle title is reset in every onResume from UserManager.isLogin, so a login made on another
 * screen shows up as soon as the user comes back.
 */
package cn.telvato.sknews.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.fragment.MineFragment;

public class MineInfoActivity extends BaseFragmentActivity implements View.OnClickListener{

    private TextView titleMiddleText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_info;
    }

    @Override
    protected void initView() {
        LinearLayout topLayout= findViewById(R.id.top_bar);
        topLayout.setBackgroundColor(context.getResources().getColor(R.color.background_gray));
        LinearLayout titleLeftLayout=findViewById(R.id.title_left_layout);
        titleLeftLayout.setOnClickListener(this);
        // Kept as a field because onResume sets its text on each return to the foreground.
        titleMiddleText=findViewById(R.id.title_middle);
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void requestData(boolean isRefresh) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_layout:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each onCreate makes a fresh MineFragment, and replace swaps out whatever fl_content
        // already holds.
        MineFragment fragment= MineFragment.newInstance();
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_content,fragment);
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A signed-in user sees the mine title, and anyone else sees the login prompt string.
        if(UserManager.isLogin(context)){
            titleMiddleText.setText(R.string.mine);
        }else{
            titleMiddleText.setText(R.string.login_recommend_accurate);
        }
    }
}
