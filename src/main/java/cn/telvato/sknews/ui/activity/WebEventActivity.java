/*
 * Hosts a WebFragment2 that shows a web page in its own activity. start() and startWithOptions()
 * put the url, title and page extras into an Intent and launch it with a slide-in animation.
 * onCreate reads the extras back and adds the fragment to fl_content, reusing the restored
 * fragment after recreation. Back presses go to the fragment while one exists.
 */
package cn.telvato.sknews.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.fragment.WebFragment2;
import cn.telvato.sknews.util.LogUtil;

//活动网页页面
public class WebEventActivity extends BaseFragmentActivity {

    private String url = "";
    private WebFragment2 webFragment;

    @Override
    protected void initView() {
    }

    @Override
    protected void setData() {
    }

    @Override
    protected void requestData(boolean b) {
    }

    @Override
    public void onBackPressed() {
        // Once a fragment exists, back always goes to webFragment.goBack. The activity's own back
        // and slide-out animation run only when there is none.
        if (webFragment != null) {
            webFragment.goBack();
        } else {
            super.onBackPressed();
            overridePendingTransition(0, R.anim.out_to_right);
        }
    }

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebEventActivity.class);
        LogUtil.logError("WebEventActivity", "--startWebProgressActivity--" + url);
        intent.putExtra("url", url);
        intent.putExtra("bundle_start_activity", false);
        intent.putExtra("pageTitleKey", "");
        intent.putExtra("currentPageKey", "");
        intent.putExtra("red_packet", 2);
        context.startActivity(intent);
        // getHostActivity unwraps ContextWrappers to find the Activity for the animation, and
        // yields null for a context that has no Activity underneath.
        getHostActivity(context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        boolean isStartActivity = getIntent().getBooleanExtra("bundle_start_activity", false);
        String pageTitle = getIntent().getStringExtra("pageTitleKey");
        String currentPage = getIntent().getStringExtra("currentPageKey");
        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up instead of added again, which would stack a second copy.
        webFragment = savedInstanceState != null ? (WebFragment2) getSupportFragmentManager().findFragmentById(R.id.fl_content) : null;
        if (webFragment != null) {
            return;
        }
        // An empty title or page is passed as "" rather than null.
        webFragment = WebFragment2.newInstance(
                url,
                isStartActivity,
                !TextUtils.isEmpty(pageTitle) ? pageTitle : "",
                !TextUtils.isEmpty(currentPage) ? currentPage : "", true, false, true);
        LogUtil.logInfoChunked("WebEventActivity", "----url-----" + url);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fl_content, webFragment);
        ft.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //打开WebFragment的H5页面
    public static void startWithOptions(Context context, String url, boolean isStartActivityInRuntime, String pageTitle, String currentPage, String red_packet) {
        Intent intent = new Intent(context, WebEventActivity.class);
        LogUtil.logError("WebEventActivity", "--startWebProgressActivity--" + url);
        intent.putExtra("url", url);
        intent.putExtra("bundle_start_activity", isStartActivityInRuntime);
        intent.putExtra("pageTitleKey", pageTitle);
        intent.putExtra("currentPageKey", currentPage);
        // Defaults to "2" when the caller passes null or empty.
        intent.putExtra("red_packet", TextUtils.isEmpty(red_packet) ? "2" : red_packet);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_progress;
    }

    /**
     * Walks base contexts: a wrapper around an Activity yields that Activity, and it stops with
     * null at a context that is neither kind.
     */
    private static Activity getHostActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return ((Activity) context);
        }
        if (context instanceof ContextWrapper) {
            return getHostActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }
}
