/*
 * Shows the user's collected posts in a paged list with pull-to-refresh, and lets the user select
 * entries and delete them on the server. A delayed auto-refresh sets page to 1 and calls
 * loadCollectList. Its callback either replaces the adapter data (page 1) or appends to it, and
 * the adapter's load-more hook increments page before asking for the next one. The select-all
 * button and each item's check toggle collectEditStatus on the adapter's own data. The delete
 * button gathers flagged items into selectedIds, removes them from the list and posts the ids
 * through deleteSelected, so page and the adapter data are shared by the refresh, load-more and
 * delete paths.
 */
package cn.telvato.sknews.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;
import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ResponseCallback;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.adapter.PostFirstAdapter;
import cn.telvato.sknews.ui.bean.BaseMode;
import cn.telvato.sknews.ui.bean.MainNews;
import cn.telvato.sknews.ui.bean.PostFirst;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrClassicFrameLayout;
import cn.telvato.sknews.util.LogUtil;

import com.google.gson.JsonSyntaxException;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class CollectFragment extends BaseFragment
        implements View.OnClickListener {
    /**
     * Bundle key under which newInstance stores the id that onCreate reads back into nid.
     */
    private static final String M_NID = "mNid";

    private PostFirstAdapter adapter;
    /**
     * Page number sent as the p query parameter: set to 1 by refresh and by both delete outcomes,
     * incremented by load-more, and stepped back by one when a later page fails to load.
     */
    public int page = 1;
    /**
     * Initial backing list handed to the adapter when it is first built; later pages reach the
     * adapter through setNewData and addData.
     */
    public List<PostFirst> items = new ArrayList<>();

    /**
     * Rebuilt on every delete click from the pk_id of each flagged item; deleteSelected serializes
     * it to JSON for the request body.
     */
    private ArrayList<String> selectedIds;
    /**
     * Set in onCreate from the M_NID argument and sent as the nid query parameter of every list
     * request.
     */
    String nid;

    // 1 全选，2 取消全选
    private int normalState = 1;
    /**
     * Starts equal to normalState (1); onClick toggles it between 1 and 2, and deleteSelected sets
     * it back to 1 once a deletion empties the list.
     */
    protected int editState = normalState;

    private RelativeLayout deleteLayout;
    private TextView deleteAllButton;
    private TextView deleteButton;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private TextView tipView; //收藏页面没有内容提示语

    private PtrClassicFrameLayout ptrLayout;

    public CollectFragment() {
    }

    /**
     * The select-all button is a toggle: in state 1 it flags every loaded item and moves to 2, in
     * state 2 it clears every flag and returns to 1, redrawing the whole list and relabelling the
     * button each time. The delete button does nothing when no item is flagged; otherwise the
     * flagged items leave the adapter data before the request is sent, so the list already lacks
     * them when deleteSelected's callback redraws it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_one_key: {
                if (editState == normalState) {
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        adapter.getData().get(i).setCollectEditStatus(true);
                    }
                    adapter.notifyDataSetChanged();
                    editState = 2;
                    deleteAllButton.setText("取消全选");
                    LogUtil.logInfo("点击了全选");
                } else if (editState == 2) {
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        adapter.getData().get(i).setCollectEditStatus(false);
                    }
                    adapter.notifyDataSetChanged();
                    editState = normalState;
                    deleteAllButton.setText("全选");
                    LogUtil.logInfo("点击了取消全选");
                }
                break;
            }
            case R.id.delete_tv: {
                // tmp collects the selected objects so that removeAll can drop exactly those
                // entries after the scan; removing inside the index loop would shift the remaining
                // indices.
                List<PostFirst> tmp = new ArrayList<>();
                selectedIds = new ArrayList<>();

                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (adapter.getData().get(i).getCollectEditStatus()) {
                        selectedIds.add(adapter.getData().get(i).getPk_id());
                        tmp.add(adapter.getData().get(i));
                    }
                }

                //没有选中的话就不操作，有的话才删除
                if (tmp.size() == 0) {
                    break;
                }
                adapter.getData().removeAll(tmp);
                deleteSelected(true);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Fetches page `page` for nid, passing show on to the HTTP helper. On failure a later page is
     * stepped back by one, so the next load-more asks for the same page again. On success, a
     * "1111" code with a non-empty list hides the empty view and replaces (page 1) or appends the
     * data. Fewer than 10 items ends load-more: 7 items on page 2 are appended and paging stops,
     * while exactly 10 keeps it open. Any other response shows the empty view only on page 1 and
     * ends load-more.
     */
    public void loadCollectList(final boolean show) {
        String url = "https://api.portal.example//?m=mobile&c=collect&a=getreviewall&nid=" + nid + "&p=" + page;
        httpHelp.get(url, show, new HttpHelper.HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                // The refresh indicator is stopped in both callbacks, whichever page was
                // requested.
                ptrLayout.refreshComplete();
                if (page > 1) {
                    page--;
                }
                adapter.loadMoreFail();
            }

            @Override
            public void onSuccess(String responseText) {
                ptrLayout.refreshComplete();
                LogUtil.logError("MyCollectFragment", "requestControlData: " + responseText);
                MainNews localNewsBean = null;
                // A malformed body leaves localNewsBean null, which takes the else branch below
                // just like an empty result.
                try {
                    localNewsBean = gson.fromJson(responseText, MainNews.class);

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (localNewsBean != null && localNewsBean.getCode().equals("1111")
                        && localNewsBean.getData() != null && localNewsBean.getData().size() > 0) {
                    //处理页面联网请求返回的数据
                    List<PostFirst> data = localNewsBean.getData();
                    emptyLayout.setVisibility(View.GONE);
                    LogUtil.logError("MyCollectFragment", "数据量为：" + data.size());
                    if (page == 1) {
                        adapter.setNewData(data);
                        // After the first page, load-more is switched off when the items do not
                        // fill the screen.
                        adapter.disableLoadMoreIfNotFullPage(recyclerView);
                    } else {
                        adapter.addData(data);
                    }
                    if (data.size() < 10) {
                        LogUtil.logError("MyCollectFragment", "数据量小于10");
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    if (page == 1) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }
                    adapter.loadMoreEnd();
                }
            }
        });
    }

    /**
     * Builds the adapter only once, then attaches load-more, which increments page before loading,
     * and the item listener. Of the three item callbacks only the check click acts: it flips that
     * item's collectEditStatus, which the delete button reads later. Must run after initView has
     * found recyclerView, because the load-more hook and setAdapter both use it.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new PostFirstAdapter(context, items);
        }
        adapter.openLoadAnimation();
        adapter.setOnLoadMoreListener(new BaseRecyclerAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                loadCollectList(false);
            }
        }, recyclerView);
        adapter.setListener(new PostFirstAdapter.ItemEventListener() {
            @Override
            public void onItemClick(int pos, PostFirst data) {
            }

            @Override
            public void onCheckClick(int pos, PostFirst data) {
                // Flips the flag in place on the adapter's data, without calling notify.
                adapter.getData().get(pos).setCollectEditStatus(!adapter.getData().get(pos).getCollectEditStatus());
            }

            @Override
            public void onCommentClick(int pos, PostFirst data) {
            }
        });

        recyclerView.setAdapter(adapter);
    }

    /**
     * Schedules autoRefresh 500 ms later, which starts onRefreshBegin and so the first page load.
     * A pull starts a refresh only when the RecyclerView is scrolled to its top, and horizontal
     * drags never start one.
     */
    private void initPtr() {
        ptrLayout.disableWhenHorizontalMove(true);
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        ptrLayout.autoRefresh();
                    }
                }, 500);

        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View anp_recycler_view, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every refresh restarts from the first page, so the response replaces the list
                // instead of appending to it.
                page = 1;
                loadCollectList(false);
            }
        });
    }

    /**
     * The nid given here travels through the arguments bundle and becomes the nid query parameter
     * in onCreate.
     */
    public static CollectFragment newInstance(String nid) {
        Bundle bundle = new Bundle();
        CollectFragment fragment = new CollectFragment();
        bundle.putString(M_NID, nid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mycomment_event;
    }

    @Override
    public void setData() {
    }

    /**
     * Finds the views and turns off change animations so that toggling a check flag redraws items
     * without a fade. It wires both delete buttons to onClick, then calls initPtr before
     * initAdapter. Because the auto-refresh waits 500 ms on the main thread, the adapter already
     * exists when loadCollectList first runs.
     */
    @Override
    public void initView(View v, Bundle savedInstanceState) {
        ptrLayout = (PtrClassicFrameLayout) v.findViewById(R.id.new_ptr);
        recyclerView = (RecyclerView) v.findViewById(R.id.fds_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        emptyLayout = (LinearLayout) v.findViewById(R.id.empty_view_ll);
        tipView = (TextView) v.findViewById(R.id.tv_tip);
        tipView.setText("还没有收藏记录，快去发现吧");
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView
                .getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        deleteLayout = (RelativeLayout) v.findViewById(R.id.delete_linear);

        deleteAllButton = (TextView) v.findViewById(R.id.delete_one_key);
        deleteAllButton.setOnClickListener(this);

        deleteButton = (TextView) v.findViewById(R.id.delete_tv);
        deleteButton.setOnClickListener(this);

        initPtr();
        initAdapter();
    }

    /**
     * Reads nid from the arguments before any view or request uses it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nid = getArguments().getString(M_NID);
        new ResponseCallback(context) {
            @Override
            public void onResponse(String tag, String response) {
                BaseMode mode = null;
                try {
                    mode = CollectFragment.this.gson.fromJson(response, BaseMode.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (mode != null && mode.getCode().equals("1111")) {
                    Toast.makeText(CollectFragment.this.context, "删除成功", Toast.LENGTH_SHORT).show();
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
            }
        };
    }

    @Override
    public void requestData(boolean showLoading) {
    }

    @Override
    public void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
    }

    /**
     * Posts the ids as a JSON array under "id", together with the current uid and type "2". On
     * success the list is redrawn, and if the deletion left it empty, page 1 is reloaded and the
     * select-all state and label are reset. On failure page 1 is reloaded, so the list is rebuilt
     * from the server's response.
     */
    public void deleteSelected(final boolean show) {
        Map<String, String> map = new HashMap<>();
        LogUtil.logError("MyCollectFragment", "------>" + gson.toJson(selectedIds));
        // For example, two selected ids "12" and "15" are sent as ["12","15"].
        map.put("id", gson.toJson(selectedIds));
        map.put("uid", UserManager.getInstance(context).getUid());
        map.put("type", "2");
        String url = "https://api.portal.example//?m=mobile&c=users&a=delete_common";
        httpHelp.post(url, map, show, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String responseText) {
                LogUtil.logError("MyCollectFragment", "requestControlDelete: " + responseText);
                adapter.notifyDataSetChanged();
                if (adapter.getData().size() == 0) {
                    page = 1;
                    loadCollectList(false);
                    editState = normalState;
                    deleteAllButton.setText("全选");
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                page = 1;
                loadCollectList(false);
            }
        });
    }
}
