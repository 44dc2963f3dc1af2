/*
 * Shows UGC accounts that match a search keyword and media industry, fetched page by page with
 * POST requests into a pull-to-refresh list with a follow button on each row. newInstance stores
 * the keyword and industry as arguments, and onCreate reads them and builds two helpers.
 * requestData merges each page into the shared companies list, which the adapter displays. setData
 * builds the adapter and its listeners on first use and afterwards only notifies it. Following
 * requires login: a logged-in tap sends an attention request whose accepted result updates the
 * button text and sets the attention flag, while a logged-out tap opens the login dialog.
 */
package cn.telvato.sknews.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.telvato.sknews.AttentionHelper;
import cn.telvato.sknews.BaseAsyncTask;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.MainUGCActivity;
import cn.telvato.sknews.ui.adapter.CheckInAdapter;
import cn.telvato.sknews.ui.bean.AttentionResult;
import cn.telvato.sknews.ui.bean.CheckInCompany;
import cn.telvato.sknews.ui.bean.CheckInResult;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrListView2;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.LoginUtil;

import com.google.gson.JsonSyntaxException;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * des: ugc 搜索结果展示页面
 */
public class SearchUgcFragment extends BaseFragment {

    private PtrListView2 listView;

    /**
     * 1-based page index sent as p; rolled back by one when a later page fails or is rejected, but
     * never below 1.
     */
    private int page = 1;
    private String keyword;
    private String mediaIndustry;
    /**
     * Backing list handed to the adapter. requestData clears it for page 1 and appends for later
     * pages, then setData notifies the adapter.
     */
    private List<CheckInCompany> companies = new ArrayList<>();
    private CheckInAdapter adapter;
    /**
     * Set to true by the first accepted attention response and never reset; exposed through
     * isAttention.
     */
    private boolean attention = false;
    AttentionHelper attentionHelper;
    BaseAsyncTask likeHelper;
    /**
     * Id and name of the last row whose follow button was tapped while logged in; id is "-1" until
     * then.
     */
    String id = "-1";
    String name;

    public static SearchUgcFragment newInstance(String keyword, String mediaIndustry) {
        Bundle args = new Bundle();
        // The keyword and industry are stored under "title" and "type", the keys onCreate reads
        // back.
        args.putString("title", keyword);
        args.putString("type", mediaIndustry);
        SearchUgcFragment fragment = new SearchUgcFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_result_ugc;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        initListView(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result callback parses the attention response and acts only when code is 1111. An
        // isugc of "1" sets the button to the cancel label, and any other value sets the subscribe
        // label.
        attentionHelper = new AttentionHelper(context) {
            @Override
            public void onAttentionResult(String result, TextView tv) {
                AttentionResult attentionResult = null;
                try {
                    attentionResult = gson.fromJson(result, AttentionResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (attentionResult != null && attentionResult.getCode() == 1111) {
                    attention = true;
                    if (attentionResult.getIsugc().equals("1")) {
                        tv.setText("取消");
                    } else {
                        tv.setText("订阅");
                    }
                    if (UserManager.isLogin(context)) {
                        // For a logged-in user, likeHelper is loaded after each accepted attention
                        // response.
                        likeHelper.load(false);
                    }
                }
            }

            @Override
            public void setValue(String result) {
                LogUtil.logDebugChunked("SearchUGCFragment", "setValue: " + result);
            }
        };
        // onResult is empty, so likeHelper's load causes no change here.
        likeHelper = new BaseAsyncTask(context) {
            @Override
            public void onResult(String result) {

            }
        };

        // getArguments() is null unless arguments were set, so the fragment must be created
        // through newInstance.
        keyword = getArguments().getString("title");
        mediaIndustry = getArguments().getString("type");
        LogUtil.logDebugChunked("SearchUGCFragment", "mKeyWord:   " + keyword + "mMediaIndustry:   " + mediaIndustry);
        // A first request is sent here with visible true, separately from the auto refresh
        // scheduled in initListView.
        requestData(true);
    }

    @Override
    public void requestData(boolean visible) {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("p", page + "");
        // The uid is read from the user store on every request, so login changes are picked up by
        // the next page.
        params.put("uid", UserManager.getUser(context).getUid());
        params.put("mediaIndustry", mediaIndustry);
        httpHelp.post("https://api.news.example//?m=mobile&c=userugc&a=ugc_index", params, visible, new HttpHelper.HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                // Only load-more pages are rolled back; page 1 stays 1.
                if (page > 1) {
                    page -= 1;
                }
                listView.onRefreshComplete();
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logDebugChunked("SearchUGCFragment", "requestData-->" + result);
                CheckInResult checkInResult = null;
                try {
                    checkInResult = gson.fromJson(result, CheckInResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                // Code 1111 is the only accepted response; any other code or an unparseable body
                // skips the list update.
                if (checkInResult != null && checkInResult.getCode() == 1111) {
                    if (page == 1) {
                        companies.clear();
                    }
                    companies.addAll(checkInResult.getCompany());
                    // Ten or more items keep load-more enabled, and fewer mark the end. Example:
                    // 10 items gives hasMore true, 3 gives false.
                    if (checkInResult.getCompany().size() >= 10) {
                        listView.setHasMore(true);
                    } else {
                        listView.setHasMore(false);
                    }
                    setData();
                } else if (page > 1) {
                    page -= 1;
                }
                // Closes the refresh or load-more indicator in every success path, whether or not
                // data was added.
                listView.onRefreshComplete();
            }
        });
    }

    @Override
    public void setData() {
        // The first call creates the adapter over companies and installs the row and follow
        // listeners; later calls only redraw.
        if (adapter == null) {
            adapter = new CheckInAdapter(context, companies, true);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new UgcItemClickListener());
            adapter.setOnFollowClickListener(new CheckInAdapter.OnFollowClickListener() {
                @Override
                public void onFollowClick(int position, final TextView tv) {
                    if (UserManager.isLogin(context)) {
                        // The position indexes companies directly. The button is passed along so
                        // onAttentionResult can change its text.
                        id = companies.get(position).getId();
                        name = companies.get(position).getName();
                        attentionHelper.requestAttention(false, id, name, "2", tv);
                    } else {
                        // Without login, the login dialog opens, bound to this fragment's
                        // lifecycle until DESTROY.
                        LoginUtil loginUtil = LoginUtil.getInstance();
                        loginUtil.init(context, false);
                        loginUtil.showLoginDialog(getFragmentManager(), bindUntilEvent(FragmentEvent.DESTROY));
                    }
                }
            });

        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public boolean isAttention() {
        return attention;
    }

    private void initListView(View view) {
        listView = (PtrListView2) view.findViewById(R.id.lv_common);
        // BOTH enables pull-down refresh and bottom load-more, which go to onRefresh and
        // onLoadMore below.
        listView.setMode(PtrListView2.Mode.BOTH);
        listView.setOnRefreshListener(new PtrListView2.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                // Advances before requesting; requestData's failure paths step it back.
                page += 1;
                requestData(false);
            }

            @Override
            public void onRefresh() {
                // Resetting to 1 makes onSuccess clear companies before adding the new results.
                page = 1;
                requestData(false);
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Half a second after initListView, the list starts its automatic refresh.
                listView.autoRefresh();
            }
        }, 500);
    }

    /**
     * 点击ugc进入公司页面
     */
    class UgcItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens the UGC main page with the tapped company's id under "id" and its name under
            // "value".
            intent = new Intent(context, MainUGCActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", companies.get(position).getId());
            bundle.putString("value", companies.get(position).getName());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

}
