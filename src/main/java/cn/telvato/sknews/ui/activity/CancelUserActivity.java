/*
 * A confirmation screen whose back control closes it and whose confirm control opens
 * MessageCodeActivity to continue account cancellation.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.telvato.sknews.R;

public class CancelUserActivity extends BaseFragmentActivity implements View.OnClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_cancel_user;
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void initView() {
         findViewById(R.id.back).setOnClickListener(this);
        TextView define= (TextView) findViewById(R.id.define);
        define.setOnClickListener(this);
    }

    @Override
    protected void requestData(boolean isRefresh) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back://返回
                finish();
                break;
            // Last case, so the missing break causes no fall-through. This screen stays open
            // beneath the started activity, so returning lands back here.
            case R.id.define://进入注销详情页
                context.startActivity(new Intent(context,MessageCodeActivity.class));
        }
    }
}
