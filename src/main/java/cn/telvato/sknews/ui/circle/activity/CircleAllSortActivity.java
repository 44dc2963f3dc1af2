/*
 * Shows all circle categories in a vertical list and, beside it, a CircleListFragment with the
 * circles of the selected category. On create the list is set up, then requestData fetches the
 * categories; on success the first one is marked selected and its fragment is shown. Tapping a
 * category marks only that one selected, scrolls it near the top and swaps in a new fragment.
 * showFragment decides what tapping a circle does: in upload mode the CircleInfo is returned as
 * the result and the page closes, in section-page mode the circle's detail page opens. Upload mode
 * also shows a create-circle button whose successful result is passed straight back to the caller.
 */
package cn.telvato.sknews.ui.circle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.DividerItemDecoration2;
import cn.telvato.sknews.R;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.ResultObserver2;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.BaseFragmentActivity;
import cn.telvato.sknews.ui.circle.adapter.CircleSortAdapter;
import cn.telvato.sknews.ui.circle.bean.CircleInfo;
import cn.telvato.sknews.ui.circle.bean.CircleSort;
import cn.telvato.sknews.ui.circle.bean.CircleSortResult;
import cn.telvato.sknews.ui.circle.fragment.CircleListFragment;
import cn.telvato.sknews.util.ScreenUtil;
import cn.telvato.sknews.util.ToastUtils;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部圈子
 */
public class CircleAllSortActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "CircleAllSortActivity";

    private RecyclerView mCircleAllListView;
    private LinearLayoutManager mLinearLayoutManager;
    private CircleSortAdapter mAdapter;
    /**
     * Holds the fragment shown last; it is replaced on every category tap and on every successful
     * load.
     */
    CircleListFragment mFragment;

    /**
     * Request code for CreateCircleActivity; onActivityResult forwards only results that carry
     * this code and RESULT_OK.
     */
    private static final int REQUEST_CIRCLE_INFO_CODE = 1000;

    /**
     * 圈子跳转到圈子的类型的消息
     */
    public static final String INTENT_CIRCLE_TYPE = "intent_circle_type";
    /**
     * 上传作品模块跳转进来要创建圈子及返回已选的圈子信息
     */
    public static final int CIRCLE_TYPE_UPLOAD = 1;
    /**
     * 单页面进来的圈子列表
     */
    public static final int CIRCLE_TYPE_SECTION_PAGE = 2;
    /**
     * Read from the intent in initView, falling back to CIRCLE_TYPE_SECTION_PAGE when the extra is
     * absent; it picks both the title-bar buttons and the reaction to a circle tap.
     */
    private int mPageType;

    /**
     * Extras key under which the chosen CircleInfo is put, as a Serializable, into the result
     * intent in upload mode.
     */
    public static final String CIRCLE_INFO = "circle_info";

    /**
     * 启动全部圈子列表的 activity
     * @param circleType 圈子页面类型，消息 {@link #INTENT_CIRCLE_TYPE}
     */
    public static void StartCircleActivity(Context context, int circleType) {
        Intent intent = new Intent(context, CircleAllSortActivity.class);
        intent.putExtra(INTENT_CIRCLE_TYPE, circleType);
        context.startActivity(intent);
    }

    /**
     * 启动全部圈子列表的 activity
     * @param activity
     * @param circleType 消息 {@link #INTENT_CIRCLE_TYPE}
     * @param requestCode 请求标识
     */
    public static void StartCircleActivityForResult(Activity activity, int circleType, int requestCode) {
        // Use this with CIRCLE_TYPE_UPLOAD so the caller receives the chosen CircleInfo back in
        // its onActivityResult.
        Intent intent = new Intent(activity, CircleAllSortActivity.class);
        intent.putExtra(INTENT_CIRCLE_TYPE, circleType);
        activity.startActivityForResult(intent, requestCode);
    }

    private void initAdapter() {
        // The adapter starts with an empty list; the categories arrive later through setNewData in
        // requestData.
        if (mAdapter == null) {
            mAdapter = new CircleSortAdapter(context, TAG, R.layout.item_circle_sort, new ArrayList<CircleSort>());
        }
        mAdapter.openLoadAnimation();
        mCircleAllListView.setAdapter(mAdapter);

        setRecyclerClickListener();
    }

    /**
     * 左侧圈子列表的点击
     */
    private void setRecyclerClickListener() {
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                List<CircleSort> data = adapter.getData();
                CircleSort circleSort = data.get(position);

                String uid = UserManager.getInstance(context).getUid();
                String id = circleSort.getId();

                // 点击左侧列表后修改选中状态
                circleSort.setSelected(true);
                // Ids are compared ignoring case, so tapping id "b" in [a, b, c] leaves only b
                // selected.
                for (CircleSort sort : data) {
                    if (!sort.getId().equalsIgnoreCase(id)) {
                        sort.setSelected(false);
                    }
                }

                // 把点击过的置顶
                int width = ScreenUtil.getScreenWidth(context) / 3;
                mLinearLayoutManager.scrollToPositionWithOffset(position, width);
                // Every row is rebound so the previous highlight is cleared along with the new one
                // being drawn.
                mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount());

                mFragment = CircleListFragment.newInstance(uid, circleSort.getId(), TAG);
                showFragment(mFragment);
            }
        });
    }

    @Override
    protected void setData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_circle_sort_all;
    }

    @Override
    protected void initView() {
        mPageType = getIntent().getIntExtra(INTENT_CIRCLE_TYPE, CIRCLE_TYPE_SECTION_PAGE);

        ImageView title_left = findViewById(R.id.title_left);
        title_left.setOnClickListener(this);

        TextView title_middle = findViewById(R.id.title_middle);
        title_middle.setVisibility(View.VISIBLE);
        title_middle.setText("全部圈子");

        TextView title_right = findViewById(R.id.title_right_text);
        // Only upload mode gets the create-circle button; other modes hide it completely.
        if (mPageType == CIRCLE_TYPE_UPLOAD) {
            title_right.setVisibility(View.VISIBLE);
            title_right.setText(R.string.create_circle);
            title_right.setOnClickListener(this);
        } else {
            title_right.setVisibility(View.GONE);
        }

        mCircleAllListView = findViewById(R.id.circle_all_listview);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A circle created from here counts as a pick: its result data goes unchanged to this
        // page's caller and the page closes. A result without data is ignored.
        if (requestCode == REQUEST_CIRCLE_INFO_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right_text:
                // 创建圈子
                CreateCircleActivity.startActivityForResult(this, "upload_publish_page", REQUEST_CIRCLE_INFO_CODE);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs mCircleAllListView, which initView finds, to be set by the time super.onCreate
        // returns; the layout manager is kept for scrollToPositionWithOffset.
        mLinearLayoutManager = new LinearLayoutManager(context);
        mCircleAllListView.setLayoutManager(mLinearLayoutManager);
        ((SimpleItemAnimator) mCircleAllListView.getItemAnimator()).setSupportsChangeAnimations(false);
        mCircleAllListView.addItemDecoration(new DividerItemDecoration2(context, LinearLayoutManager.VERTICAL));

        initAdapter();

        requestData(false);
    }

    @Override
    protected void requestData(boolean isMore) {
        UserManager userManager = UserManager.getInstance(context);
        String uid = userManager.getUid();
        // Page 0 is always requested and isMore is not used, so the whole category list comes from
        // this one call.
        int page = 0;
        String showType = "y";

        // Bound until DESTROY so no callback runs after the activity is destroyed.
        ApiClient.getInstance(context)
                .getCircleSortList(uid, page, showType)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResultObserver2<CircleSortResult>() {
                    @Override
                    protected void onSuccess(CircleSortResult result) {
                        // A null result shows a fixed message, a not-ok result shows the server's
                        // description; either way load-more is ended.
                        if (result == null || !result.isOk()) {
                            ToastUtils.showToast(result == null ? "获取分类失败" : result.getDesc());
                            mAdapter.loadMoreEnd();
                            return;
                        }

                        List<CircleSort> data = result.getData();
                        // An empty or missing list leaves the adapter and fragment as they were.
                        if (data == null || data.size() <= 0) return;

                        mAdapter.setNewData(data);

                        // 显示右侧圈子列表
                        String uid = UserManager.getInstance(context).getUid();
                        // The first category is preselected and its circles are shown, matching
                        // what a tap on it would do.
                        CircleSort sort = data.get(0);
                        String id = sort.getId();
                        sort.setSelected(true);

                        mFragment = CircleListFragment.newInstance(uid, id, TAG);
                        showFragment(mFragment);
                    }

                    @Override
                    protected void onFailed(Throwable e) {

                    }

                    @Override
                    public void onDisposable(Disposable d) {

                    }
                });
    }

    /**
     * 根据不同页面点击退出后返回不同的数据
     */
    public void showFragment(CircleListFragment fragment) {
        // Each call brings a new fragment instance, so the tap handler is attached every time
        // before it is committed.
        fragment.setOnItemClickListener(new CircleListFragment.OnItemClickListener() {
            @Override
            public void onItemClick(CircleInfo circleInfo) {
                if (mPageType == CIRCLE_TYPE_UPLOAD) {
                    // Assigns the intent field this class inherits rather than a local variable.
                    intent = new Intent();
                    Bundle extras = new Bundle();
                    extras.putSerializable(CIRCLE_INFO, circleInfo);

                    intent.putExtras(extras);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else if (mPageType == CIRCLE_TYPE_SECTION_PAGE){
                    String id = circleInfo.getId();
                    // A circle with an empty id shows an error toast instead of opening the detail
                    // page.
                    if (!TextUtils.isEmpty(id)) {
                        CircleDetailActivity.startActivity(context, id, false);
                    } else {
                        ToastUtils.showToast("圈子数据出错");
                    }
                }

            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.circle_all_frame, fragment);
        // commitAllowingStateLoss lets the replace go through even when the network result arrives
        // after state is saved, at the cost of that change not being restored.
        transaction.commitAllowingStateLoss();
    }
}
