/*
 * Shows any URL in a WebFragment under a title bar with back and share buttons. start packs the
 * url and a share flag into the intent; onCreate reads them, shows or hides the share button and
 * places the fragment in the simple_framelayout container. A back press, from the bar or the
 * hardware key, asks the fragment to go back and closes the activity when it cannot. Sharing uses
 * the fragment's current title and description.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ShareDialog;
import cn.telvato.sknews.ui.fragment.WebFragment;
import cn.telvato.sknews.util.ToastUtil;

import java.util.Map;

public class WebViewUrlActivity extends BaseFragmentActivity implements View.OnClickListener{

    private String url;//地址
    private ImageView titleLeft;
    private TextView titleMiddle;
    private ImageView titleRight;

    private WebFragment fragment;
    private boolean needShare;//是否需要分享
    /**
     * Time in milliseconds of the last bar-back tap that finished the activity.
     */
    private long lastBackTime;

    /**
     * 跳到网页页面
     */
    public static void start(Context context, String url, boolean needShare) {

        // The extra keys must match the ones read in onCreate: url and needShareKey.
        Intent intent = new Intent(context, WebViewUrlActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("needShareKey", needShare);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view_more;
    }

    @Override
    protected void initView() {
        titleLeft = (ImageView) findViewById(R.id.title_left);
        titleMiddle = (TextView) findViewById(R.id.title_middle);
        titleRight = (ImageView) findViewById(R.id.title_right);
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setImageResource(R.mipmap.ic_share_black);
        titleRight.setOnClickListener(this);
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void requestData(boolean showProgress) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_left:
                // A second bar-back tap within 2000 ms of lastBackTime closes the activity.
                if(System.currentTimeMillis() - lastBackTime < 2000){
                    lastBackTime = System.currentTimeMillis();
                    finish();
                }
                // goBack returning false means the fragment has no page to return to, so the
                // activity closes.
                if (!fragment.goBack()) finish();
                break;

            case R.id.title_right:
                // fragment is null only before onCreate creates it; in that case a not-loaded
                // toast is shown instead of the dialog.
                if(fragment != null) {
                    ShareDialog dialog = ShareDialog.newInstance(url, "");
                    dialog.setSubtitle(fragment.getDescription()); //内容描述
                    dialog.setTitle(fragment.getTitle());   //标题
                    dialog.setListener(new ShareDialog.ShareListener() {
                        @Override
                        public void onShareResult(int result, String msg) {
                            // Shows a toast only for a positive result that has a message: 1
                            // reports success, 2 reports failure, and other codes are silent.
                            if (result > 0 && !TextUtils.isEmpty(msg))
                                switch (result) {
                                    case 1:
                                        ToastUtil.showToast(R.string.share_sucess);
                                        break;
                                    case 2:
                                        ToastUtil.showToast(R.string.share_failed);
                                        break;
                                }
                        }

                        @Override
                        public void onItemClick(BaseRecyclerAdapter adapter, View view, int position, ShareDialog shareDialog) {

                        }

                        @Override
                        public void onUpdateData(String action, Map<String, String> params) {

                        }
                    });
                    dialog.show(getSupportFragmentManager());
                } else {
                    Toast.makeText(this, "没有加载完成", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        // A missing extra defaults needShare to true, so the share button stays visible.
        needShare = intent.getBooleanExtra("needShareKey", true);
        if (needShare) {
            // titleRight is used right after super.onCreate, so it must already be assigned by
            // then; this choice overrides the VISIBLE setting from initView.
            titleRight.setVisibility(View.VISIBLE);
        } else {
            titleRight.setVisibility(View.GONE);
        }

        fragment = WebFragment.newInstance(url);

        fragment.setEventListener(new WebFragment.WebEventListener(){
        });
        FragmentTransaction ts = getSupportFragmentManager().beginTransaction();
        // replace puts the fragment into simple_framelayout and removes any fragment already
        // there.
        ts.replace(R.id.simple_framelayout, fragment);
        ts.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: the fragment goes back a page, or the activity finishes when it
        // cannot.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!fragment.goBack()) finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
