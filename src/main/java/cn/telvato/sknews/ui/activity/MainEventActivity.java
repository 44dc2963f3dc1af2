/*
 * Shows the hot-events screen: a title bar whose left area closes the activity, and an
 * EventFragment placed into the root frame layout when the activity is created.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.fragment.EventFragment;

/**
 * 热门活动页
 */

public class MainEventActivity extends BaseFragmentActivity implements View.OnClickListener
{

    /**
     * Starts the screen without extras, since it needs no input.
     */
    public static void launch(Context context){
        Intent intent = new Intent(context, MainEventActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_main_event;
    }

    @Override
    protected void initView()
    {
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
        leftLayout.setOnClickListener(this);
        TextView titleText=  (TextView)findViewById(R.id.title_middle);
        // The title text is fixed rather than read from the intent.
        titleText.setText("热门活动");

    }

    @Override
    protected void setData()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        EventFragment fragment = EventFragment.newInstance("","");
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        // replace swaps whatever sits in root_framelayout, including a fragment restored after
        // recreation, for a fresh EventFragment.
        beginTransaction.replace(R.id.root_framelayout, fragment);
        beginTransaction.commit();

    }

    @Override
    protected void requestData(boolean isCancle)
    {

    }

    @Override
    public void onClick(View v){

        // Only the left title area is handled, and it finishes the activity.
        switch (v.getId()) {
            case R.id.title_left_layout:
                finish();
                break;

        }

    }
}
