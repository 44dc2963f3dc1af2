/*
 * Shows the full circle list by placing a CircleFirstPageListFragment in the root frame. The title
 * bar reads 圈子中心, has a back button that finishes the activity, and has a create button. Tapping
 * create opens CreateCircleActivity with the source tag "community_page" when the user is logged
 * in, and shows the login dialog otherwise.
 */
package cn.telvato.sknews.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.circle.activity.CreateCircleActivity;
import cn.telvato.sknews.ui.circle.fragment.CircleFirstPageListFragment;
import cn.telvato.sknews.util.LoginUtil;

import com.trello.rxlifecycle2.android.ActivityEvent;

public class CircleAllActivity extends BaseFragmentActivity{

    private ImageView backButton;
    private ImageView createButton;
    private TextView titleText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_circle_all;
    }

    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.title_left);
        titleText = (TextView) findViewById(R.id.title_middle);
        createButton = (ImageView) findViewById(R.id.title_right);
        // The right title slot starts hidden in no shown code, but is made visible here and given
        // the create icon before its listener is attached.
        createButton.setVisibility(View.VISIBLE);
        createButton.setImageResource(R.mipmap.ic_circle_create);

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.isLogin(context)) {
                    CreateCircleActivity.startActivity(context, "community_page");
                } else {
                    LoginUtil loginUtil = LoginUtil.getInstance();
                    // LoginUtil is a shared instance, so it is initialised with this activity each
                    // time, just before the dialog is shown.
                    loginUtil.init(CircleAllActivity.this, false);
                    // The dialog receives a transformer bound to DESTROY, tying its work to this
                    // activity's lifetime.
                    loginUtil.showLoginDialog(getSupportFragmentManager(), bindUntilEvent(ActivityEvent.DESTROY));
                }
            }
        });

        titleText.setText("圈子中心");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is committed in onCreate after super.onCreate, and replace swaps out
        // anything already in root_framelayout.
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.root_framelayout, CircleFirstPageListFragment.newInstance());
        beginTransaction.commit();
    }

    @Override
    protected void requestData(boolean refresh) {

    }
}
