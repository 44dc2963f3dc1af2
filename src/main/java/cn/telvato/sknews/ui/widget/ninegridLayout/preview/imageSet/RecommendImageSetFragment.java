/*
 * Shows the image sets related to one image set as a two-column grid. The grid first shows the
 * list passed through newInstance, and each tap on "change" replaces it with a server page fetched
 * by the set's nid and an incrementing page number. The host activity must implement
 * OnFinishInterface, which is enforced in onAttach. Drag events from the root DragConstraintLayout
 * are forwarded to that host, and while a drag is in progress the background turns transparent and
 * the header controls hide. Tapping a grid item opens that set in ImageSetActivity. initView
 * builds the adapter before setData fills it, and setData supplies the nid that requestData sends.
 */
package cn.telvato.sknews.ui.widget.ninegridLayout.preview.imageSet;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.DividerItemDecoration;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ResultObserver;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.ui.fragment.BaseFragment;
import cn.telvato.sknews.ui.widget.ninegridLayout.preview.DragConstraintLayout;
import cn.telvato.sknews.ui.widget.ninegridLayout.preview.imageSet.bean.ImageSetRecomData;
import cn.telvato.sknews.ui.widget.ninegridLayout.preview.imageSet.bean.ImageSetRecommendResult;

import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看推荐的图片配置
 */

public class RecommendImageSetFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 传输参数
     */
    private static final String IMAGE_SET_RECOMMEND_KEY = "imageSetRecommendKey";

    /**
     * 加载的页数
     */
    private int mPage = 2;

    /**
     * 推荐数据
     */
    private ImageSetRecomData mData;

    private RecommendSetAdapter mAdapter;

    private RecyclerView mViewRecycler;

    /**
     * 视图回调,用与关闭
     */
    private OnFinishInterface mListener;

    /**
     * 父容器
     */
    private DragConstraintLayout mRootView;

    /**
     * 返回按钮
     */
    private ImageView mBackIv;

    /**
     * 图集id,用于查询相关
     */
    private String mNid;

    /**
     * 换一组
     */
    private TextView mChangeTv;

    /**
     * 标题
     */
    private TextView mTitleTv;

    /**
     * 初始化
     */
    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // 父容器
        mRootView = (DragConstraintLayout) view.findViewById(R.id.root_View);
        // A downward drag (positive distanceY) exits through finishPushDownOut. Any other drag,
        // including one with zero vertical distance, exits through finishPushUpOut.
        mRootView.setOnExitListener(new DragConstraintLayout.OnExitListener() {
            @Override
            public void onExit(DragConstraintLayout layout, float distanceX, float distanceY, float maxX, float maxY) {
                if (distanceY > 0) { // 手势向下拖拽，退出页面
                    if (mListener != null) {
                        mListener.finishPushDownOut(layout);
                    }
                } else { // 手势向上拖拽，退出页面
                    if (mListener != null) {
                        mListener.finishPushUpOut(layout);
                    }
                }
            }

            @Override
            public void onMove(boolean isMove) {
                if (mListener != null) {
                    mListener.onMove(isMove);
                }
                // During a drag, both this page and the activity go transparent and the header
                // hides so what lies behind shows through. Releasing the drag restores black and
                // the header.
                if (isMove) {
                    setRootViewColor(Color.TRANSPARENT);
                    hideLayout();
                } else {
                    setRootViewColor(Color.BLACK);
                    showLayout();
                }
            }

            @Override
            public void onTap(DragConstraintLayout layout) {
            }
        });
        mBackIv = (ImageView) view.findViewById(R.id.iv_back);
        mBackIv.setOnClickListener(this);
        mViewRecycler = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Two columns match RecommendSetAdapter, which sizes each image to half the screen width.
        mViewRecycler.setLayoutManager(new GridLayoutManager(context, 2));
        mViewRecycler.addItemDecoration(new DividerItemDecoration(context,
                R.drawable.divider_wide_black));
        mChangeTv = (TextView) view.findViewById(R.id.tv_change);
        mChangeTv.setOnClickListener(this);
        mTitleTv = (TextView) view.findViewById(R.id.tv_title);
        // Order matters here: setData hands the list from the arguments to mAdapter, so the
        // adapter must exist first.
        initAdapter();
        setData();
    }

    private void initAdapter() {
        // The adapter starts empty. Items arrive through setNewData, first from setData and later
        // from requestData.
        mAdapter = new RecommendSetAdapter(R.layout.item_image_set, new ArrayList<ImageSetRecommendResult.ImageSetRecommend>());
        mViewRecycler.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                // The clicked item's id opens that image set in ImageSetActivity. Items whose id
                // is null or empty do nothing.
                String id = ((ImageSetRecommendResult.ImageSetRecommend) adapter.getData().get(position)).getId();
                if (!TextUtils.isEmpty(id)) {
                    ImageSetActivity.startActivity(context, id);
                }
            }
        });
    }

    /**
     * 创建实例
     * @param data 推荐数据
     * @return fragment
     */
    public static RecommendImageSetFragment newInstance(ImageSetRecomData data) {
        RecommendImageSetFragment fragment = new RecommendImageSetFragment();
        Bundle args = new Bundle();
        // The data travels as a Serializable argument so it is kept with the fragment. setData
        // reads it back under the same key.
        args.putSerializable(IMAGE_SET_RECOMMEND_KEY,data);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 隐藏layout
     */
    private void hideLayout() {
        // INVISIBLE keeps these views' layout space, so hiding them during a drag does not re-lay
        // out the page.
        mBackIv.setVisibility(View.INVISIBLE);
        mTitleTv.setVisibility(View.INVISIBLE);
        mChangeTv.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示layout
     */
    private void showLayout() {
        mBackIv.setVisibility(View.VISIBLE);
        mTitleTv.setVisibility(View.VISIBLE);
        mChangeTv.setVisibility(View.VISIBLE);
    }


    /**
     * 绑定布局
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recom_image_set;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 保证宿主要实现 OnFinishInterface 接口
        if (context instanceof OnFinishInterface) {
            mListener = (OnFinishInterface) context;
        } else {
            // A host without the callback fails as soon as it attaches, instead of later when a
            // drag or back tap needs it.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // The back button exits the same way a downward drag does.
                if (mListener != null) {
                    mListener.finishPushDownOut(mRootView);
                }
                break;
            case R.id.tv_change:
                // The page number is advanced before the request, so each tap asks for the next
                // group. Because mPage starts at 2, the first tap requests page 3.
                ++mPage;
                requestData(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void requestData(boolean hidden) {
        // The request sends the current user's uid, the nid read in setData, and mPage. The
        // subscription is bound until the fragment's DESTROY event, so callbacks stop once the
        // fragment is destroyed.
        ApiClient.getInstance(context)
                .getImageSetRecommend(UserManager.getInstance(context).getUid(),mNid,mPage)
                .compose(RxSchedulers.ioMain())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ResultObserver<ImageSetRecommendResult>() {
                    @Override
                    protected void onSuccess(ImageSetRecommendResult recommendResult) {
                        // A null or non-ok result leaves the grid as it is, while mPage keeps its
                        // increment.
                        if (recommendResult != null && recommendResult.isOk()) {
                            List<ImageSetRecommendResult.ImageSetRecommend> data = recommendResult.getData();
                            // A non-empty page replaces the whole grid. An empty page instead
                            // passes the no-data view to the adapter as its empty view.
                            if (data != null && data.size() > 0) {
                                mAdapter.setNewData(data);
                            } else {
                                mAdapter.setEmptyView(getNoDataView());
                            }
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        // This undoes the increment from onClick so the next tap retries the same
                        // page. For example, a failed request for page 3 puts mPage back to 2.
                        --mPage;
                        Toast.makeText(context, "加载失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void setData() {
        // Arguments exist only when the fragment was created through newInstance. Without them,
        // this line throws.
        mData = (ImageSetRecomData) getArguments().getSerializable(IMAGE_SET_RECOMMEND_KEY);
        // mNid must be set here before any requestData call, since the request sends it.
        mNid = mData.getImageSetBean().getNid();
        List<ImageSetRecommendResult.ImageSetRecommend> imageSetRecommendList = mData.getImageSetRecommendList();
        mAdapter.setNewData(imageSetRecommendList);
    }


    /**
     * 设置layout跟随背景的透明色设置
     */
    public void setRootViewColor(int color) {
        // Colors both this fragment's root and the hosting activity's root so they change together
        // during a drag. The cast assumes the host is an ImageSetActivity.
        mRootView.setBackgroundColor(color);
        if (getActivity() != null) {
            ((ImageSetActivity) getActivity()).setRootViewColor(color);
        }
    }
}
