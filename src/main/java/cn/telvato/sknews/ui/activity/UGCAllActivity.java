/*
 * Shows subscription categories fetched from the server in a list, and a SearchUgcFragment for the
 * selected category in a frame. onCreate creates the empty ugcTypes list and calls requestData. On
 * a good response, requestData appends the parsed types and calls setData, which builds the
 * adapter, highlights row 0 and shows that row's fragment. Clicking a row highlights it and swaps
 * in a new fragment for its type id. Leaving through the back key or the left title button first
 * sends an update broadcast if the current fragment reports isAttention.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.adapter.UgcTypeAdapter;
import cn.telvato.sknews.ui.bean.UGCTypeResult;
import cn.telvato.sknews.ui.fragment.SearchUgcFragment;
import cn.telvato.sknews.util.LogUtil;

import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

//分类更多页面
public class UGCAllActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView titleText;
    private ImageView titleLeftView;
    private ImageView titleRightView;
    private ListView checkAllListView;
    private UgcTypeAdapter adapter;
    private List<UGCTypeResult.UgctypeEntity> ugcTypes;
    private FrameLayout checkAllFrame;
    /**
     * The fragment now in the frame. It stays null until setData runs, so both exit paths check it
     * before calling isAttention.
     */
    private SearchUgcFragment currentFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_in_all;
    }

    @Override
    protected void initView() {
        titleLeftView = (ImageView) findViewById(R.id.title_left);
        titleLeftView.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title_middle);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("订阅号");
        titleRightView = (ImageView) findViewById(R.id.title_right);
        titleRightView.setVisibility(View.VISIBLE);
        titleRightView.setImageResource(R.mipmap.ic_ugc_search);
        titleRightView.setOnClickListener(this);
        checkAllListView = (ListView) findViewById(R.id.check_all_listview);
        checkAllFrame = (FrameLayout) findViewById(R.id.check_all_frame);
    }


    @Override
    protected void requestData(boolean useCache) {
        // useCache is passed straight to httpHelp. On failure nothing happens, so setData is never
        // called and the list and frame stay empty.
        httpHelp.request("https://app.example//?m=mobile&c=userugc&a=ugc_type", useCache,
                new HttpHelper.HttpCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        LogUtil.logInfo("CheckInAllActivity","requestData-->"+s);
                        UGCTypeResult result = null;
                        // A JSON syntax error is only printed. result stays null and the check
                        // below drops the response.
                        try {
                            result = gson.fromJson(s, UGCTypeResult.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                        // Only a code of 1111 with a non-empty type list fills ugcTypes and builds
                        // the screen. Any other response leaves the screen as it was.
                        if (result != null && result.getCode() == 1111){
                            if (result.getUgctype() != null && result.getUgctype().size() > 0){
                                // Entries are appended to the existing list rather than replacing
                                // it, so each successful response adds its types once more.
                                ugcTypes.addAll(result.getUgctype());
                                setData();
                            }

                        }
                    }
                });
    }

    @Override
    protected void setData() {
        // setData is only reached with a non-empty ugcTypes, which keeps get(0) below in range.
        // Row 0 is both highlighted and shown, so the list and the frame start on the same
        // category.
        adapter = new UgcTypeAdapter(context,ugcTypes);
        adapter.setSelectedPosition(0);
        checkAllListView.setAdapter(adapter);
        checkAllListView.setOnItemClickListener(new ItemClickListener());

        currentFragment = SearchUgcFragment.newInstance("", ugcTypes.get(0).getId());
        showFragment(currentFragment);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left:
                // currentFragment is null if the types never loaded. The broadcast is then skipped
                // and the screen just closes.
                if (currentFragment != null) {
                    if (currentFragment.isAttention()){
                        sendUpdateChannelBroadcast();
                    }
                }
                finish();
                break;
            case R.id.title_right:
                startActivity(new Intent(this,SearchUgcActivity.class));
                break;
        }
    }

    private void sendUpdateChannelBroadcast() {
        Intent intent = new Intent();
        intent.setAction("cn.telvato.cqtnews.action_update_channel");
        sendBroadcast(intent);
    }

    @Override
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace drops whatever fragment the frame held, so one category fragment lives there at
        // a time. commitAllowingStateLoss lets the swap go through even when it comes from the
        // network callback after state was saved.
        transaction.replace(R.id.check_all_frame, fragment);
        transaction.commitAllowingStateLoss();
    }

    class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The highlight moves before the new fragment is shown. position indexes ugcTypes
            // directly because the adapter was built on that same list.
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();

            currentFragment = SearchUgcFragment.newInstance("", ugcTypes.get(position).getId());
            showFragment(currentFragment);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list must exist before requestData, since the success callback appends to it.
        ugcTypes = new ArrayList<>();
        requestData(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back mirrors the left title button: broadcast if the current fragment reports
        // isAttention, then finish. Returning true consumes the key, so the default back handling
        // never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment != null) {
                if (currentFragment.isAttention()){
                    sendUpdateChannelBroadcast();
                }
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
