/*
 * Hosts a CircleListFragment for one circle category, titled with the category name. startActivity
 * passes the sort id and name as extras. onCreate reads them, sets the title, and places the
 * fragment with the user's uid, the sort id and this activity's simple class name.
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
import cn.telvato.sknews.ui.circle.fragment.CircleListFragment;

public class CircleSortDetailListActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String SORT_ID_KEY = "sort_id";
    private static final String SORT_NAME_KEY = "sort_name";


    private TextView mTitleMiddle;

    public static void startActivity(Context context, String sortId, String sortName) {
        Intent intent = new Intent(context, CircleSortDetailListActivity.class);
        intent.putExtra(SORT_ID_KEY, sortId);
        intent.putExtra(SORT_NAME_KEY, sortName);
        context.startActivity(intent);
    }



    @Override
    protected int getLayoutId() {
        return R.layout.activity_circle_sort_detail_list;
    }

    @Override
    protected void initView() {
        LinearLayout linearBack = (LinearLayout) findViewById(R.id.title_left_layout);
        linearBack.setOnClickListener(this);

        mTitleMiddle = (TextView) findViewById(R.id.title_middle);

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

        String sortId = getIntent().getStringExtra(SORT_ID_KEY);
        String sortName = getIntent().getStringExtra(SORT_NAME_KEY);

        // mTitleMiddle is bound in initView, so initView must already have run at this point or
        // setText is called on null.
        mTitleMiddle.setText(sortName);

        // getUserInfo is used without a null check, so opening this screen relies on user info
        // being available.
        CircleListFragment fragment = CircleListFragment.newInstance(UserManager.getUserInfo(context).getUid(), sortId, CircleSortDetailListActivity.class.getSimpleName());
        FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
        // replace runs on every onCreate, including recreation, so it swaps in a fresh fragment
        // for any fragment restored into fl_content.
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
