/*
 * Shared base for the user's editable post lists. It binds a pull-to-refresh layout and a paged
 * RecyclerView of PostFirst items, and it sends item taps to house, live or article screens.
 * Subclasses supply loadData and deleteItems. The base moves page itself: a refresh sets it to 1
 * and load-more increments it, each time before calling loadData. In edit mode the delete bar is
 * shown and select-all sets the edit flag on every item. Deleting removes the checked items
 * locally before the server call. deleteCallback is built in onCreate and reports the outcome of
 * any delete a subclass sends through it.
 */
package cn.telvato.sknews.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;
import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ResponseCallback;
import cn.telvato.sknews.ui.activity.CommentDetailActivity;
import cn.telvato.sknews.ui.activity.LiveViewActivity;
import cn.telvato.sknews.ui.activity.LiveViewLandscpaeActivity;
import cn.telvato.sknews.ui.activity.WebHouseActivity;
import cn.telvato.sknews.ui.activity.WebNewsActivity;
import cn.telvato.sknews.ui.adapter.PostFirstAdapter;
import cn.telvato.sknews.ui.bean.BaseMode;
import cn.telvato.sknews.ui.bean.PostFirst;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrClassicFrameLayout;
import cn.telvato.sknews.util.LogUtil;

import com.google.gson.JsonSyntaxException;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class EditableListFragment extends BaseFragment implements View.OnClickListener{

    protected PtrClassicFrameLayout ptrLayout;
    protected PostFirstAdapter adapter;
    protected RecyclerView recyclerView;
    protected TextView selectAllText;

    public int page = 1;
    public List<PostFirst> posts = new ArrayList<>();
    public LinearLayout emptyView;
    public TextView tipText;

    /**
     * normalState and selectState both start at 1, so the first select-all tap takes the select
     * branch; selectState 2 means every item has been checked.
     */
    protected int normalState = 1;
    protected int selectState = 1;
    private TextView deleteText;
    /**
     * Filled with the pk_id of each checked item on a delete tap, just before deleteItems runs, so
     * an override can read it there.
     */
    protected ArrayList<String> selectedIds;
    /**
     * Created in onCreate, so it exists before any view or click handler can use it.
     */
    ResponseCallback deleteCallback;

    private RelativeLayout deleteBar;
    /**
     * Flipped only by toggleEditMode, which keeps the adapter's collect mode and the delete bar's
     * visibility in step with it.
     */
    private boolean editMode = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mycomment_event;
    }

    @Override
    public void setData() { }

    @Override
    public void requestData(boolean refreshEnabled) {

    }


    private void initAdapter() {
        // The adapter is built only once, so it and its data outlive view recreation. The
        // listeners and setAdapter still run on every call, so they bind to the new RecyclerView.
        if (adapter == null)
            adapter = new PostFirstAdapter(context, posts);
        adapter.openLoadAnimation();
        adapter.setOnLoadMoreListener(new BaseRecyclerAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the load. The subclasses step it back on failure, so
                // the same page is tried again on the next scroll.
                page++;
                loadData(false);
            }
        }, recyclerView);
        adapter.setListener(new PostFirstAdapter.ItemEventListener() {
            @Override
            public void onItemClick(int position,PostFirst data) {
                String type = data.getApptype();
                // A non-null apptype other than "0" marks a house listing, opened by its id; every
                // other item is treated as news.
                if (null != type && !"0".equals(type)) {
                    //房源跳转
                    Intent intent = new Intent(context, WebHouseActivity.class);
                    intent.putExtra("hid", data.getId());
                    startActivity(intent);
                } else {
                    // Model status 7 or 19 marks a live item. fullscreen "1" opens
                    // LiveViewActivity, while "0" and any other value open
                    // LiveViewLandscpaeActivity.
                    if ("7".equals(data.getModelstatus())
                            || "19".equals(data.getModelstatus())) {

                        //直播新闻
                        Intent intent;
                        switch (data.getFullscreen()) {
                            case "1":
                                intent = new Intent(context, LiveViewActivity.class);
                                break;
                            case "0":
                                intent = new Intent(context, LiveViewLandscpaeActivity.class);
                                break;
                            default:
                                intent = new Intent(context, LiveViewLandscpaeActivity.class);
                                break;
                        }
                        intent.putExtra("new_id", data.getId());
                        // Only the first image is passed, and only when the list has at least one.
                        if (data.getImglist().size() > 0) {
                            intent.putExtra("image_url", data.getImglist().get(0));
                        }
                        intent.putExtra("new_title", data.getTitle());
                        intent.putExtra("new_commend_count", data.getPl_counts());
                        intent.putExtra("new_iscommend", data.getIscomment());
                        intent.putExtra("new_vote", data.getIsvote());
                        context.startActivity(intent);
                    } else {
                        //文章新闻
                        WebNewsActivity.start(context, adapter.getData().get(position).getId(), "", "", false, "", "");
                    }
                }

            }

            @Override
            public void onCommentClick(int position, PostFirst data) {
                CommentDetailActivity.startActivity(context, adapter.getData().get(position).getId(), adapter.getData().get(position).getRootcid(), "1");
            }

            @Override
            public void onCheckClick(int position, PostFirst data) {
                // Flips only the model's checked flag. Select-all and delete later read this flag
                // across the whole list.
                adapter.getData().get(position).setCollectEditStatus(!adapter.getData().get(position).getCollectEditStatus());
            }
        });

        recyclerView.setAdapter(adapter);

    }

    private void initPtr() {
        ptrLayout.disableWhenHorizontalMove(true);
        // Half a second after setup, the layout triggers its own refresh, which runs
        // onRefreshBegin and loads page 1 without any user action. The null check guards the
        // delayed callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ptrLayout != null)
                    ptrLayout.autoRefresh();
            }
        }, 500);

        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list cannot scroll further up, so pulling
                // in the middle of the list scrolls it instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always starts again from the first page, whatever page load-more had
                // reached.
                page = 1;
                loadData(false);
            }
        });
    }

    protected void assignViews(View rootView) {
        ptrLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.new_ptr);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fds_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view_ll);
        tipText = (TextView) rootView.findViewById(R.id.tv_tip);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The delete bar and its two buttons route their taps to onClick, which subclasses may
        // override.
        deleteBar = (RelativeLayout) rootView.findViewById(R.id.delete_linear);
        selectAllText = (TextView) rootView.findViewById(R.id.delete_one_key);
        selectAllText.setOnClickListener(this);

        deleteText = (TextView) rootView.findViewById(R.id.delete_tv);
        deleteText.setOnClickListener(this);

        // Both helpers use the views looked up above, and initAdapter needs recyclerView's layout
        // manager, so they must run last.
        initPtr();
        initAdapter();
    }

    /**
     * Empty here; subclasses override it to fetch the current page into the adapter.
     */
    public void loadData(final boolean showLoading) { }

    public boolean isEditMode() {
        return editMode;
    }

    public void toggleEditMode() {
        editMode = !editMode;
        // notifyDataSetChanged rebinds every row, so the mode change also appears on items already
        // on screen.
        adapter.setCollectMode(editMode);
        adapter.notifyDataSetChanged();
        if (editMode) {
            deleteBar.setVisibility(View.VISIBLE);
        } else {
            deleteBar.setVisibility(View.GONE);
        }
    }

    /**
     * Empty here. It is called after the checked items have been removed from the adapter, so an
     * override only needs to send selectedIds to the server.
     */
    protected void deleteItems(boolean showLoading) {

    }


    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        assignViews(rootView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_one_key:
                // Select-all and deselect-all alternate. Each pass sets the flag on every item,
                // rebinds the list and swaps the button label.
                if (selectState == normalState) {
                    //全选
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        adapter.getData().get(i).setCollectEditStatus(true);
                    }
                    adapter.notifyDataSetChanged();
                    selectState = 2;
                    selectAllText.setText("取消全选");
                    LogUtil.logInfo("点击了全选");
                } else if (selectState == 2) {
                    //取消全选
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        adapter.getData().get(i).setCollectEditStatus(false);
                    }
                    adapter.notifyDataSetChanged();
                    selectState = normalState;
                    selectAllText.setText("全选");
                    LogUtil.logInfo("点击了取消全选");
                }

                break;
            case R.id.delete_tv:
                List<PostFirst> postFirsts = new ArrayList<>();
                selectedIds = new ArrayList<>();
                // Checked items are gathered into a separate list and removed together with
                // removeAll, so the loop never changes the list it walks. Example: with A, B and C
                // where B is checked, selectedIds holds B's pk_id and the list becomes A, C.
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (adapter.getData().get(i).getCollectEditStatus()) {
                        selectedIds.add(adapter.getData().get(i).getPk_id());
                        postFirsts.add(adapter.getData().get(i));
                    }
                }
                // When nothing is checked, no row is removed and no request is made.
                if (postFirsts.size() == 0) {
                    return;
                }
                adapter.getData().removeAll(postFirsts);
                adapter.notifyDataSetChanged();
                deleteItems(true);

                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Its failure path reloads page 1, which restores the rows that were removed locally
        // before the request.
        deleteCallback = new ResponseCallback(context) {
            @Override
            public void onFailure(Call call, Exception e) {
                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                page = 1;
                loadData(false);
            }

            @Override
            public void onSuccess(String response, String cacheKey) {
                BaseMode baseMode = null;
                try {
                    baseMode = gson.fromJson(response, BaseMode.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Only code "1111" counts as success, and JSON that fails to parse counts as
                // failure. On success, a non-empty cacheKey also empties the list.
                if (baseMode != null && baseMode.getCode().equals("1111")) {
                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                    if (!TextUtils.isEmpty(cacheKey)) {
                        adapter.getData().clear();
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are dropped along with the fragment's view, but the adapter is kept for reuse
        // by initAdapter.
        deleteBar = null;
        recyclerView = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops every video player when the fragment leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }
}
