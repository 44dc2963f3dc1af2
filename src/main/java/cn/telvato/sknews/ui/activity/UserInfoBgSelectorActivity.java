/*
 * Shows a sectioned list of profile background images fetched from the server and lets the user
 * pick one as their profile background. onCreate starts the GET request. A success response with
 * code 1111 and a non-empty post list is stored in postList and passed to setData, which builds
 * the pinned-header adapter once. Tapping a grid item opens a PinnedGridDialog for that
 * background. Its submit button posts the choice with the user's uid through editBackground, which
 * closes the screen when the server answers "1111".
 */
package cn.telvato.sknews.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.adapter.PinnedPostAdapter;
import cn.telvato.sknews.ui.bean.BaseMode;
import cn.telvato.sknews.ui.bean.UserInfoBg;
import cn.telvato.sknews.ui.widget.PinnedGridDialog;
import cn.telvato.sknews.ui.widget.PinnedHeaderListView;
import cn.telvato.sknews.util.LogUtil;

import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class UserInfoBgSelectorActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private PinnedHeaderListView listView;
    private PinnedPostAdapter adapter;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private void assignViews() {
        backButton = (ImageView) findViewById(R.id.title_left);
        titleView = (TextView) findViewById(R.id.title_middle);
        listView = (PinnedHeaderListView) findViewById(R.id.section_list_view);
    }

    /**
     * 显示背景图设置
     *
     * @param background 背景图
     */
    private void showBackgroundDialog(String background) {
        // The submit listener captures background, so the value posted is the one this dialog was
        // opened with.
        PinnedGridDialog dialog = new PinnedGridDialog(context, handler, background);
        dialog.setOnSubmitClickListener(new PinnedGridDialog.OnSubmitClickListener() {
            @Override
            public void onClick() {
                editBackground(true, background);
            }
        });
        dialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info_bg_selector;
    }

    @Override
    protected void initView() {
        assignViews();

        // 标题栏点击事件
        backButton.setOnClickListener(this);
        titleView.setText("个人主页背景");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads with show set to true, which is passed on to httpHelp.get. A response reaches
        // setData, which uses listView, so initView must have assigned the views before any
        // response arrives.
        requestData(true);
    }

    @Override
    protected void requestData(boolean show) {
        String requestUrl = "https://a.newsapp.example//?m=mobile&c=users&a=background";
        httpHelp.get(requestUrl, show, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.logError("UserInfoBgSelectorActivity", "requestData " + result);
                UserInfoBg m = null;
                try {
                    // Malformed JSON leaves m null and the response is ignored. A code other than
                    // 1111 and a null or empty post list are ignored too, and in each of these
                    // cases the list keeps whatever it already showed.
                    m = gson.fromJson(result, UserInfoBg.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (m != null && m.getCode() == 1111) {
                    if (m.getPostlist() != null && m.getPostlist().size() > 0) {
                        postList = m.getPostlist();
                        setData();
                    }
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {

            }
        });
    }

    @Override
    protected void setData() {
        // The adapter is created only on the first call. It is also registered as the list's
        // scroll listener and given the inflated header view that PinnedHeaderListView pins. Later
        // calls only notify the existing adapter.
        if(adapter==null) {
            adapter = new PinnedPostAdapter(context, getLayoutInflater(), postList);
            adapter.setGridItemListener(new PinnedPostAdapter.GridItemClickListener() {
                @Override
                public void onGridItemClick(int position, String bg) {
                    // The position is not used; only the tapped item's background string is
                    // carried to the dialog.
                    showBackgroundDialog(bg);
                }
            });
            listView.setAdapter(adapter);
            listView.setOnScrollListener(adapter);
            listView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.item_list_header, listView, false));
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sections from the last successful response; null until then.
     */
    List<UserInfoBg.PostlistEntity> postList;

    private void editBackground(final boolean show, final String background) {
        String requestUrl = "https://a.newsapp.example//?m=mobile&c=users&a=edit_background";
        Map<String, String> map = new HashMap<>();
        // The request body holds exactly two fields: the chosen background value and the current
        // user's uid from UserManager.
        map.put("background", background);
        map.put("uid", UserManager.getInstance(context).getUid());
        httpHelp.post(requestUrl, map, show, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                BaseMode m = null;
                try {
                    m = gson.fromJson(result, BaseMode.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (m != null) {
                    // BaseMode's code is compared as a string here, while the list response
                    // compares its code as a number. On "1111" the screen closes; on any other
                    // code, or a failed request, it stays open.
                    if (m.getCode().equals("1111")) {
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {

            }
        });
    }
}
