/*
 * Hosts the news search screen: a keyword box above a container that first shows SearchFragment,
 * seeded with any text passed in the launching intent, and is swapped for a SearchNewsFragment
 * once a search runs. A search starts from the keyboard's search action or from an outside call to
 * search. Each search records the term in ChannelCache history, replaces the container's fragment
 * and hides the keyboard. The back arrow and the search label both leave through onBackPressed,
 * which plays an exit animation. On destroy it cancels pending OkHttp requests tagged with the
 * context and releases the channel cache and all video players.
 */
package cn.telvato.sknews.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.telvato.sknews.ChannelCache;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.fragment.SearchFragment;
import cn.telvato.sknews.ui.fragment.SearchNewsFragment;
import cn.telvato.sknews.ui.widget.MyEditText;
import cn.telvato.sknews.util.KeyboardUtil;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.ToastUtils;

import com.zhy.http.okhttp.OkHttpUtils;

import java.util.LinkedHashMap;

public class SearchActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnTouchListener {

    private ImageView backButton;
    /**
     * Holds the intent's search text until a keyboard search overwrites it; it stays null when the
     * intent carried none, and that null is what SearchFragment receives.
     */
    private String searchText;
    private FrameLayout fragmentContainer;
    /**
     * Keeps the most recent results fragment; each search replaces it with a new instance.
     */
    private SearchNewsFragment resultFragment;
    private MyEditText searchEdit;
    private TextView searchButton;
    private LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
    private LinearLayout voiceLayout;

    private void assignViews() {

        searchButton = (TextView) findViewById(R.id.search);
        backButton = (ImageView) findViewById(R.id.search_top_back);
        searchEdit = (MyEditText) findViewById(R.id.clear_edit);
        fragmentContainer = (FrameLayout) findViewById(R.id.search_fragment);

        voiceLayout = (LinearLayout) findViewById(R.id.send_voice_linear);
    }

    @Override
    protected void attachBaseContext(final Context newBase) {
        // Wraps the incoming context so that only AUDIO_SERVICE lookups resolve through the
        // application context; every other service name falls through to the wrapped base context.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                // 如果是语音服务，则调用全局的。
                if(Context.AUDIO_SERVICE.equals(name))
                {
                    Context context = getApplicationContext();
                    return context.getSystemService(name);
                }
                else
                    return super.getSystemService(name);
            }
        });
    }

    public void setSearchText(String searchText){

        // Only fills the box; no search runs until the keyboard search action fires or search is
        // called.
        this.searchEdit.setText(searchText);
    }

    @Override
    protected void initView() {

        assignViews();
        searchButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        getIntent().getIntExtra("intent_type", 0);
        voiceLayout.setOnTouchListener(this);

        String stringExtra = getIntent().getStringExtra("intent_search_text");
        // An empty or missing extra leaves searchText unchanged, so startWithType, which sends no
        // text, opens SearchFragment with null.
        if (!TextUtils.isEmpty(stringExtra)) {
            searchText = stringExtra;
        }

        showFragment(SearchFragment.newInstance(searchText));

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchText = readEditText(searchEdit);
                    // Whitespace-only input counts as empty: the toast shows, and returning true
                    // marks the action handled without searching.
                    if (TextUtils.isEmpty(searchText.trim())) {
                        ToastUtils.showToast("搜索内容不能为空");
                        return true;
                    }
                    search(searchText, 0);
                }
                // A search that does run also returns false, so the action is not reported as
                // consumed.
                return false;
            }
        });

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so these animations apply to the closing transition it
        // starts.
        overridePendingTransition(R.anim.out_to_left2,R.anim.out_to_right);

    }

    @Override
    public void onClick(View v) {
        // Both ids lead to onBackPressed, so either control closes the screen with the same
        // animation.
        switch (v.getId()) {
            case R.id.search:
                onBackPressed();
                break;
            case R.id.search_top_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected int getLayoutId() {

        return R.layout.activity_search;
    }

    @Override
    protected void setData() {
    }

    @Override
    protected void requestData(boolean refresh) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(context);
        ChannelCache.release();
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning true on ACTION_DOWN is what lets this listener receive the rest of the
        // gesture, including ACTION_UP; other actions are ignored but still consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.logError("SearchActivity", "adown--ACTION_DOWN->" + event.getY());
                onTouchDown();
                break;
            case MotionEvent.ACTION_UP:
                // 手指抬起时在控件上方视为上滑
                if (event.getY() < 0) {
                    LogUtil.logError("SearchActivity", "adown--ACTION_DOWN-滑动>" + event.getY());
                    onSlideUp();
                } else {
                    LogUtil.logError("SearchActivity", "adown--ACTION_DOWN->" + event.getY());
                    onTouchUp();
                }
                break;
        }
        return true;
    }

    @Override
    public  void showFragment(Fragment fragment) {

        FragmentTransaction fragmentManager = getSupportFragmentManager()
                .beginTransaction();
        // Replace removes whatever fragment is in the container, so the intro fragment and earlier
        // results never stack.
        fragmentManager.replace(R.id.search_fragment, fragment);
        // Commit is asynchronous; the new fragment attaches on a later main-thread pass, not
        // before showFragment returns.
        fragmentManager.commit();
    }

    private void onTouchDown() {


    }

    private void onSlideUp() {

    }

    private void onTouchUp() {
    }

    private String readEditText(EditText textView) {

        // Returns the text untrimmed; an empty box yields "", so callers can call trim without a
        // null check.
        String content = textView.getText().toString();
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        return content;
    }

    public void search(String text, int searchType) {

        // History is written before the results fragment is shown, so a term is kept even if its
        // results later fail to load.
        ChannelCache.getInstance(context).addSearchHistory(text);
        resultFragment = SearchNewsFragment.newInstance(text, searchType);
        showFragment(resultFragment);
        KeyboardUtil.hideKeyboard(searchEdit,context);
    }

    public static void start(Context context, int type, String searchText) {
        Intent intent=new Intent(context, SearchActivity.class);
        intent.putExtra("intent_type", type);
        intent.putExtra("intent_search_text", searchText);
        context.startActivity(intent);
        ((Activity) (context)).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left2);

    }

    public static void startWithType(Context context, int type) {
        Intent intent=new Intent(context, SearchActivity.class);
        intent.putExtra("intent_type", type);
        // No search text is added, so the screen opens with a null searchText.
        LogUtil.logError("SearchActivity", "------>"+type);
        context.startActivity(intent);
    }
}
