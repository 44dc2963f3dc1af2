/*
 * Shows a MessageFragment, created with an empty argument, inside fl_content below a title bar
 * that shows the my_message string. Tapping the left title area closes the activity.
 */
package cn.telvato.sknews.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.fragment.MessageFragment;

public class MyMessageActivity extends BaseFragmentActivity implements View.OnClickListener{

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_message;
    }

    @Override
    protected void initView() {
        LinearLayout titleLeftLayout=findViewById(R.id.title_left_layout);
        titleLeftLayout.setOnClickListener(this);
        TextView titleMiddleText=findViewById(R.id.title_middle);
        titleMiddleText.setText(R.string.my_message);
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void requestData(boolean isRefresh) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each onCreate builds a new fragment, and replace swaps out any fragment already in
        // fl_content.
        MessageFragment fragment= MessageFragment.newInstance("");
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_content,fragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Only title_left_layout has this activity as its listener, so the single case covers
        // every click that arrives here.
        switch (v.getId()){
            case R.id.title_left_layout:
                finish();
                break;
        }
    }
}
