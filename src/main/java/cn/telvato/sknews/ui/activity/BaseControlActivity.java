/*
 * Base screen for an editable, paged list of posts with pull-to-refresh. Subclasses supply
 * loadData and refreshList, and the base class drives them: pull-to-refresh resets page to 1 and
 * calls loadData, while load-more bumps page and calls loadData again. Title-bar taps move through
 * a small edit-state machine that toggles the adapter's selection mode and the per-item selection
 * flags. The delete button removes the selected posts, records their ids in deleteIds and hands
 * off to refreshList(true). Video playback is released when editing starts and when the screen
 * pauses.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.adapter.PostFirstAdapter;
import cn.telvato.sknews.ui.bean.PostFirst;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrClassicFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseControlActivity extends BaseFragmentActivity implements View.OnClickListener {


    protected PtrClassicFrameLayout ptrLayout;
    protected TextView noLoggedDescribe;
    protected LinearLayout noLoggedLinear;

    public RecyclerView recyclerView;

    private ImageView titleLeft;

    protected TextView titleMiddle;
    protected TextView titleRightText;
    private TextView titleLeftText;


    private TextView deleteView;


    /**
     * Backing list handed to the adapter on first creation, so the adapter and this field start
     * out as the same list object.
     */
    public List<PostFirst> posts = new ArrayList<>();
    /**
     * Ids of every post removed through the delete button accumulate here for subclasses; nothing
     * in this class clears it.
     */
    public List<String> deleteIds = new ArrayList<>();

    public PostFirstAdapter adapter;
    /**
     * Current page number: set to 1 on pull-to-refresh and incremented on each load-more request,
     * before loadData runs.
     */
    public int page;


    /**
     * Edit-mode state: 0 means not editing (right label "编辑"), 1 means editing with nothing
     * force-selected (label "全选"), and 2 means everything selected (label "取消全选").
     */
    protected int editState = 0;


    @Override
    protected void initView() {
        // Views must be looked up before anything touches them; initView runs from the base
        // onCreate, which is earlier than initPtr and initAdapter here.
        assignViews();
        titleMiddle.setText("我的评论");

    }


    private void assignViews() {
        noLoggedLinear = (LinearLayout) findViewById(R.id.no_logged_linear);
        noLoggedDescribe = (TextView) findViewById(R.id.no_logged_describe);
        titleLeft = (ImageView) findViewById(R.id.title_left);
        titleLeft.setOnClickListener(this);

        titleMiddle = (TextView) findViewById(R.id.title_middle);


        titleRightText = (TextView) findViewById(R.id.title_right_text);
        titleRightText.setText("编辑");
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setOnClickListener(this);

        titleLeftText = (TextView) findViewById(R.id.title_left_text);
        titleLeftText.setText("取消");
        titleLeftText.setOnClickListener(this);

        deleteView = (TextView) findViewById(R.id.delete_tv);
        deleteView.setOnClickListener(this);
        deleteView.setVisibility(View.GONE);

        recyclerView = ((RecyclerView) findViewById(R.id.fds_recycler_view));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);



    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_control;
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void requestData(boolean b) {

    }


    @Override
    public void onClick(View v) {
        List<PostFirst> removeList;
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            // Cancel leaves edit mode and clears every selection flag, so a later Edit starts with
            // nothing selected.
            case R.id.title_left_text:
                exitEditMode();
                for (int i = 0; i < adapter.getData().size(); i++) {
                    adapter.getData().get(i).setCollectEditStatus(false);
                }
                editState = 0;
                break;
            // Each tap on the right title text advances the state machine: 0 to 1 enters edit
            // mode, 1 to 2 selects all, and 2 to 1 clears all. Exiting to 0 happens only through
            // the cancel text.
            case R.id.title_right_text:
                if (editState == 0) {
                    //进入编辑模式
                    enterEditMode();
                    editState = 1;
                } else if (editState == 1) {
                    //变成全选模式
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        adapter.getData().get(i).setCollectEditStatus(true);
                    }
                    adapter.notifyDataSetChanged();
                    editState = 2;
                    titleRightText.setText("取消全选");
                } else if (editState == 2) {
                    //变成非全选模式
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        adapter.getData().get(i).setCollectEditStatus(false);
                    }
                    adapter.notifyDataSetChanged();
                    editState = 1;
                    titleRightText.setText("全选");
                }
                break;
            // Selected items are gathered into a separate list first and removed afterwards, so
            // the index loop is not disturbed by removals. For example, with items A, B, C and
            // only B selected, B's pk id goes into deleteIds, B is removed and refreshList(true)
            // runs.
            case R.id.delete_tv:
                removeList = new ArrayList<>();
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (adapter.getData().get(i).getCollectEditStatus()) {
                        //记录要删除的id
                        deleteIds.add(adapter.getData().get(i).getPk_id());
                        removeList.add(adapter.getData().get(i));
                    }
                }
                // When nothing is selected, delete does nothing and refreshList is not called.
                if (removeList.size()!=0){
                    adapter.getData().removeAll(removeList);
                    refreshList(true);

                }
                break;
            default:

                break;
        }
    }

    /**
     * 进入编辑模式
     */
    private void enterEditMode() {
        // Collect mode makes the adapter show selection controls, and notifyDataSetChanged redraws
        // every row in that mode. The back arrow is swapped for the cancel text and the delete bar
        // is shown.
        adapter.setCollectMode(true);
        adapter.notifyDataSetChanged();
        titleLeftText.setVisibility(View.VISIBLE);
        titleLeftText.setText("取消");
        titleLeft.setVisibility(View.GONE);
        titleRightText.setText("全选");
        deleteView.setVisibility(View.VISIBLE);
        // Any playing video is stopped because the list enters a selection state.
        JZVideoPlayer.releaseAllVideos();
    }

    /**
     * 退出编辑模式
     */
    private void exitEditMode() {
        adapter.setCollectMode(false);
        adapter.notifyDataSetChanged();
        titleLeftText.setVisibility(View.GONE);
        titleLeft.setVisibility(View.VISIBLE);
        titleRightText.setText("编辑");
        deleteView.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initPtr needs ptrLayout, and initAdapter needs recyclerView; both only exist after
        // super.onCreate has inflated the layout and called initView.
        initPtr();
        initAdapter();


    }


    private void initAdapter() {
        // The adapter is created only if a subclass has not already assigned one, and it wraps the
        // shared posts list.
        if (adapter == null) {
            adapter = new PostFirstAdapter(context, posts);
        }

        adapter.openLoadAnimation();
        // Load-more advances page before asking the subclass for data. For example, after a
        // refresh (page 1), the first load-more requests page 2.
        adapter.setOnLoadMoreListener(new BaseRecyclerAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                loadData(false);
                Log.e("BaseControlActivity", "onLoadMoreRequested: 11111111111111");
            }
        }, recyclerView);

        recyclerView.setAdapter(adapter);
        adapter.setListener(new PostFirstAdapter.ItemEventListener() {
            @Override
            public void onItemClick(int position, PostFirst p) {
                //0不是1是属于专题,则跳转专题页面，否则跳转到详情
                if (p.getIsspecial()!=null&&p.getIsspecial().equals("1")){
                    intent = new Intent(BaseControlActivity.this.context,SpecialReportActivity.class);
                    intent.putExtra("new_id",p.getId());
                    intent.putExtra("new_title",p.getTitle());
                    context.startActivity(intent);
                }else{
                    WebNewsActivity.start(context,p.getId(),"","",false,"","");
                }

            }

            @Override
            public void onCommentClick(int position, PostFirst p) {
                //0不是1是属于专题,则跳转专题页面，否则跳转到详情
                if (p.getIsspecial()!=null&&p.getIsspecial().equals("1")){
                    intent = new Intent(BaseControlActivity.this.context,SpecialReportActivity.class);
                    intent.putExtra("new_id",p.getId());
                    intent.putExtra("new_title",p.getTitle());
                    context.startActivity(intent);
                }else{
                    WebNewsActivity.start(context,p.getId(),"","",false,"","");
                }
            }

            @Override
            public void onCheckClick(int position, PostFirst p) {
                adapter.getData().get(position).setCollectEditStatus(!adapter.getData().get(position).getCollectEditStatus());
            }
        });
    }

    private void initPtr() {
        ptrLayout = ((PtrClassicFrameLayout) findViewById(R.id.new_ptr));
        ptrLayout.disableWhenHorizontalMove(true);

        // After a 500 ms delay the layout starts a refresh by itself, which runs onRefreshBegin
        // and triggers the first loadData without a user pull.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrLayout.autoRefresh();
            }
        }, 500);

        ptrLayout.setPtrHandler(new PtrHandler() {
                                    @Override
                                    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                                        // Pull-down is allowed only when the recycler view cannot
                                        // scroll further up, that is, when the list sits at its
                                        // top.
                                        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
                                    }

                                    @Override
                                    public void onRefreshBegin(PtrFrameLayout frame) {
                                        page = 1;

                                        loadData(false);
                                        Log.e("BaseControlActivity", "onLoadMoreRequested: 22222222222");
                                    }
                                }
        );
    }


    /**
     * Subclasses fetch data for the current page value; the base class always passes false.
     */
    public abstract void loadData(boolean isFoot);
    /**
     * Called with true after local deletions so the subclass can sync the list and any server
     * state.
     */
    public abstract void refreshList(boolean isFoot);

    @Override
    public void onPause() {
        super.onPause();
        // Stops any playing video when the screen loses the foreground.
        JZVideoPlayer.releaseAllVideos();
    }
}
