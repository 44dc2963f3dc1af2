/*
 * Static screen with a title bar and two text rows, each of which opens a fixed web page in
 * WebEventActivity. The back area of the title bar closes the screen. Nothing is loaded from the
 * network, so requestData and setData have no work to do.
 */
package cn.telvato.sknews.ui.activity;

import android.view.View;
import android.widget.TextView;

import cn.telvato.sknews.R;

public class UserAgreementActivity extends BaseFragmentActivity {

    @Override
    protected void requestData(boolean showProgress) {

    }

    @Override
    protected void setData() {

    }

    @Override
    protected void initView() {
        TextView titleName = findViewById(R.id.title_middle);
        titleName.setText("用户协议");
        // The divider under the title bar is hidden on this screen.
        findViewById(R.id.title_line).setVisibility(View.GONE);
        findViewById(R.id.title_left_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both rows use the same launch options for WebEventActivity; only the address
                // differs between them.
                WebEventActivity.startWithOptions(UserAgreementActivity.this ,"https://app.newsportal.example//index.php?c=user&a=regprotocol", false, "", "", "");
            }
        });
        findViewById(R.id.tv_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebEventActivity.startWithOptions(UserAgreementActivity.this ,"https://app.newsportal.example//portal/index.php/index/Protocol/privacyPolicy", false, "", "", "");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_agreement;
    }
}
