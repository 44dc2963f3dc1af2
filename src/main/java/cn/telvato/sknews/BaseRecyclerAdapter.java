/*
 * Adapter rows run in this order: one header row if there is any header view, then the data rows,
 * then one footer row. When the data is empty and an empty view is set, only the empty row shows,
 * with the header row above it if setHeaderAndEmpty(true) was called. Paging state lives in three
 * flags plus the LoadMoreView status. DEFAULT lets the next bind of the last row fire the
 * listener, LOADING blocks further requests, FAIL waits for a tap, and END stops paging. Holders
 * are created by reflection from the K type argument.
 */
package cn.telvato.sknews;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 列表适配器的基类：子类只需实现 convert(helper, item) 把一条数据绑定到条目上。
 * 另外管理：头部（竖直排列的一组 View，占列表第一项）、数据为空时显示的空布局、
 * 列表底部的“加载更多”条目（滑到底自动回调 OnLoadMoreListener，再由调用方报告完成、失败或没有更多）、
 * 条目点击和条目内子 View 的点击、条目首次出现时的渐显动画。
 * 回调里的 position 都是数据下标（不含头部）。
 */
public abstract class BaseRecyclerAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    protected static final String TAG = BaseRecyclerAdapter.class.getSimpleName();

    /**
     * View-type codes for the header, footer and empty rows. getDefItemViewType must return other
     * values, or onCreateViewHolder builds a special row instead.
     */
    public static final int HEADER_VIEW = 0x00000111;
    public static final int LOADING_VIEW = 0x00000222;
    public static final int EMPTY_VIEW = 0x00000555;

    /**
     * Set from the parent in onCreateViewHolder, so it and mLayoutInflater stay null until the
     * first holder is created. getItemView relies on that.
     */
    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    /**
     * Never null: the constructors and setNewData swap a null list for an empty ArrayList. The
     * caller's list is kept, not copied.
     */
    protected List<T> mData;

    /**
     * All header views sit in this one vertical layout, which fills a single adapter row.
     */
    private LinearLayout mHeaderLayout;
    private FrameLayout mEmptyLayout;
    /**
     * When true, the header row stays above the empty row; when false, the empty row shows alone.
     */
    private boolean mHeadAndEmptyEnable;

    /**
     * Paging works only once this is set; getLoadMoreViewCount returns 0 while it is null.
     */
    private OnLoadMoreListener mRequestLoadMoreListener;
    /**
     * Used only to post the load-more callback out of the bind pass.
     */
    private RecyclerView mRecyclerView;
    private LoadMoreView mLoadMoreView = new QuickLoadMoreView();
    /**
     * False after loadMoreEnd. Together with isLoadEndGone it hides the footer.
     */
    private boolean mNextLoadEnable = false;
    /**
     * The switch behind setEnableLoadMore; when off, the footer row is gone.
     */
    private boolean mLoadMoreEnable = false;
    /**
     * True from a request until complete, end or fail; it keeps a second request from starting.
     */
    private boolean mLoading = false;

    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;

    private boolean mOpenAnimationEnable = false;
    /**
     * The highest layout position already faded in; -1 means none.
     */
    private int mLastPosition = -1;

    public BaseRecyclerAdapter(int layoutResId, List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        if (layoutResId != 0) {
            this.mLayoutResId = layoutResId;
        }
    }

    public BaseRecyclerAdapter(List<T> data) {
        this(0, data);
    }

    public BaseRecyclerAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    /**
     * 把一条数据绑定到条目上
     */
    protected abstract void convert(K helper, T item);

    // ---------------- 数据 ----------------

    @Override
    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    /**
     * 换成新的数据（下拉刷新后），同时重新打开加载更多
     */
    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        // Paging is reopened only when a listener exists; otherwise the flags stay as they are.
        if (mRequestLoadMoreListener != null) {
            mNextLoadEnable = true;
            mLoadMoreEnable = true;
            mLoading = false;
            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        }
        // Resetting lets the new first rows fade in again.
        mLastPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * 在末尾追加数据（加载更多后）
     */
    public void addData(Collection<? extends T> newData) {
        mData.addAll(newData);
        // The position counts the header row. With a header and 10 items, adding 5 gives size 15,
        // so the new rows start at 15 - 5 + 1 = 11 and 5 are announced.
        notifyItemRangeInserted(mData.size() - newData.size() + getHeaderLayoutCount(), newData.size());
        // If the list was empty before, its size now equals the added count, and a full refresh
        // replaces the empty row with data.
        compatibilityDataSizeChanged(newData.size());
    }

    public void addData(T data) {
        mData.add(data);
        notifyItemInserted(mData.size() - 1 + getHeaderLayoutCount());
        compatibilityDataSizeChanged(1);
    }

    /**
     * 在数据下标 position 处插入一条数据
     */
    public void addData(int position, T data) {
        // position is a data index from 0 to the current size; the announced row is shifted by the
        // header row.
        mData.add(position, data);
        notifyItemInserted(position + getHeaderLayoutCount());
        compatibilityDataSizeChanged(1);
    }

    /**
     * 删除一条数据，position 为数据下标
     */
    public void remove(int position) {
        mData.remove(position);
        int internalPosition = position + getHeaderLayoutCount();
        notifyItemRemoved(internalPosition);
        // Passing 0 triggers a full refresh only when the last item was removed, so the empty row
        // can appear.
        compatibilityDataSizeChanged(0);
        // Rebinds the rows after the removed one so their bound positions stay current.
        notifyItemRangeChanged(internalPosition, mData.size() - internalPosition);
    }

    /**
     * 数据条数从 0 变为 size 时，空布局要换成数据，整体刷新
     */
    private void compatibilityDataSizeChanged(int size) {
        final int dataSize = mData == null ? 0 : mData.size();
        // Equal sizes mean the list was empty before the change, or is empty now when size is 0.
        // The row layout changes shape then, so single-item notifications are not enough.
        if (dataSize == size) {
            notifyDataSetChanged();
        }
    }

    // ---------------- 头部 ----------------

    public LinearLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    public int getHeaderLayoutCount() {
        // Returns 1 for any number of header views because they share one row, and 0 when there
        // are none.
        if (mHeaderLayout == null || mHeaderLayout.getChildCount() == 0) {
            return 0;
        }
        return 1;
    }

    public void addHeaderView(View header) {
        ensureHeaderLayout(header.getContext());
        // A View can have only one parent, and addView throws if the header is still attached
        // elsewhere.
        detach(header);
        mHeaderLayout.addView(header);
        // Only the first header adds a row; later ones grow the existing row.
        if (mHeaderLayout.getChildCount() == 1) {
            int position = getHeaderViewPosition();
            // -1 means the empty row is shown without a header, so no header row appears and
            // nothing is announced.
            if (position != -1) {
                notifyItemInserted(position);
            }
        }
    }

    /**
     * 用 header 替换头部中的第一个 View，没有头部时与 addHeaderView 相同
     */
    public void setHeaderView(View header) {
        if (mHeaderLayout == null || mHeaderLayout.getChildCount() == 0) {
            addHeaderView(header);
            return;
        }
        detach(header);
        // Only index 0 is swapped and the other header views stay. No notification is sent because
        // the row count does not change.
        mHeaderLayout.removeViewAt(0);
        mHeaderLayout.addView(header, 0);
    }

    private void ensureHeaderLayout(Context context) {
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(context);
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private int getHeaderViewPosition() {
        // While the empty row shows alone, the header has no row.
        if (getEmptyViewCount() == 1 && !mHeadAndEmptyEnable) {
            return -1;
        }
        return 0;
    }

    // ---------------- 空布局 ----------------

    /**
     * 数据为空时显示的 View
     */
    public void setEmptyView(View emptyView) {
        boolean insert = false;
        // The wrapper is built once and sized from the first empty view's layout params, or
        // MATCH_PARENT both ways if it has none. Later calls keep that size.
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            final RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            final ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            if (lp != null) {
                layoutParams.width = lp.width;
                layoutParams.height = lp.height;
            }
            mEmptyLayout.setLayoutParams(layoutParams);
            insert = true;
        }
        // Clearing first keeps a single empty view in the wrapper.
        mEmptyLayout.removeAllViews();
        detach(emptyView);
        mEmptyLayout.addView(emptyView);
        // Only a newly created wrapper is announced, and only while the data is empty. Its row is
        // 1 when the header row sits above it.
        if (insert && getEmptyViewCount() == 1) {
            int position = 0;
            if (mHeadAndEmptyEnable && getHeaderLayoutCount() != 0) {
                position++;
            }
            notifyItemInserted(position);
        }
    }

    /**
     * 为 true 时空布局和头部同时显示
     */
    public void setHeaderAndEmpty(boolean isHeadAndEmpty) {
        // No notification is sent; the change shows on the next refresh.
        mHeadAndEmptyEnable = isHeadAndEmpty;
    }

    private int getEmptyViewCount() {
        // Returns 1 only when an empty view is set and there is no data.
        if (mEmptyLayout == null || mEmptyLayout.getChildCount() == 0) {
            return 0;
        }
        if (mData.size() != 0) {
            return 0;
        }
        return 1;
    }

    private static void detach(View view) {
        // Only ViewGroup parents can remove a child; a view with no parent is left as it is.
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    // ---------------- 加载更多 ----------------

    /**
     * 滑到列表底部时回调 listener；recyclerView 是显示本适配器的列表
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener, RecyclerView recyclerView) {
        this.mRequestLoadMoreListener = listener;
        this.mRecyclerView = recyclerView;
        // Resets the paging flags so the footer can show at once when there is data.
        mNextLoadEnable = true;
        mLoadMoreEnable = true;
        mLoading = false;
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        // Replacing it does not refresh a footer row already on screen.
        this.mLoadMoreView = loadMoreView;
    }

    public void setEnableLoadMore(boolean enable) {
        // The counts before and after the switch decide whether the footer row is removed or
        // inserted. On reinsertion the status goes back to DEFAULT so the next bind loads.
        int oldLoadMoreCount = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        int newLoadMoreCount = getLoadMoreViewCount();
        if (oldLoadMoreCount == 1) {
            if (newLoadMoreCount == 0) {
                notifyItemRemoved(getLoadMoreViewPosition());
            }
        } else {
            if (newLoadMoreCount == 1) {
                mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
                notifyItemInserted(getLoadMoreViewPosition());
            }
        }
    }

    /**
     * 本页加载完成，还有下一页
     */
    public void loadMoreComplete() {
        // With no footer there is no load to finish, so nothing changes.
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mNextLoadEnable = true;
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        // With DEFAULT back, the next bind of the footer at the last position fires autoLoadMore
        // again.
        notifyItemChanged(getLoadMoreViewPosition());
    }

    /**
     * 没有更多数据，底部显示“没有更多”
     */
    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /**
     * 没有更多数据；gone 为 true 时移除底部条目
     */
    public void loadMoreEnd(boolean gone) {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        // With mNextLoadEnable cleared and end-gone set, getLoadMoreViewCount returns 0 from now
        // on, which matches the row removal below.
        mNextLoadEnable = false;
        mLoadMoreView.setLoadMoreEndGone(gone);
        if (gone) {
            // The position is still header plus data size, where the footer was.
            notifyItemRemoved(getLoadMoreViewPosition());
        } else {
            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_END);
            notifyItemChanged(getLoadMoreViewPosition());
        }
    }

    /**
     * 本页加载失败，点击底部条目重新加载
     */
    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        // FAIL blocks autoLoadMore, which starts only from DEFAULT. A tap on the footer resets the
        // status, and the rebind then loads again.
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_FAIL);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    /**
     * 数据不满一屏时关闭加载更多，满一屏才打开
     */
    public void disableLoadMoreIfNotFullPage(RecyclerView recyclerView) {
        // The footer is removed first so the check below measures data rows only.
        setEnableLoadMore(false);
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
            // Delayed 50 ms so the layout pass has placed the rows before their positions are
            // read.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFullScreen(linearLayoutManager)) {
                        setEnableLoadMore(true);
                    }
                }
            }, 50);
        }
    }

    private boolean isFullScreen(LinearLayoutManager llm) {
        // True unless every row is fully visible. For example, 5 rows all on screen give last 4 +
        // 1 = 5, equal to the item count, and first 0, so the result is false and paging stays
        // off. The counts include the header row.
        return (llm.findLastCompletelyVisibleItemPosition() + 1) != getItemCount()
                || llm.findFirstCompletelyVisibleItemPosition() != 0;
    }

    private int getLoadMoreViewCount() {
        // 0 when paging is unset or switched off, when it has ended with the row hidden, or when
        // there is no data to page after. Otherwise exactly one footer row.
        if (mRequestLoadMoreListener == null || !mLoadMoreEnable) {
            return 0;
        }
        if (!mNextLoadEnable && mLoadMoreView.isLoadEndGone()) {
            return 0;
        }
        if (mData.size() == 0) {
            return 0;
        }
        return 1;
    }

    private int getLoadMoreViewPosition() {
        // The footer comes after the header row and all data rows.
        return getHeaderLayoutCount() + mData.size();
    }

    /**
     * 底部条目被绑定时（即滑到了底部）开始加载下一页
     */
    private void autoLoadMore(int position) {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        // Acts only when the last row is bound, that is, when the list reaches the bottom.
        if (position < getItemCount() - 1) {
            return;
        }
        // LOADING, FAIL and END all stop a new request.
        if (mLoadMoreView.getLoadMoreStatus() != LoadMoreView.STATUS_DEFAULT) {
            return;
        }
        // Set before calling out, so binds during the request do not start another one.
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
        if (!mLoading) {
            mLoading = true;
            if (mRecyclerView != null) {
                // Posted because onBindViewHolder runs inside a layout pass, where RecyclerView
                // rejects adapter notifications from the listener. The listener is checked again
                // because it may change before the post runs.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mRequestLoadMoreListener != null) {
                            mRequestLoadMoreListener.onLoadMoreRequested();
                        }
                    }
                });
            } else {
                // The listener is non-null here because getLoadMoreViewCount returned 1.
                mRequestLoadMoreListener.onLoadMoreRequested();
            }
        }
    }

    // ---------------- 点击 ----------------

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    private void bindViewClickListener(final BaseViewHolder holder) {
        // Holders created while no listener is set get no click handler, so a listener set later
        // reaches only holders created after it.
        if (mOnItemClickListener == null) {
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Layout position minus the header row gives the data index. The listener is
                    // read at click time.
                    mOnItemClickListener.onItemClick(BaseRecyclerAdapter.this, v, holder.getLayoutPosition() - getHeaderLayoutCount());
                }
            }
        });
    }

    // ---------------- 动画 ----------------

    /**
     * 条目第一次出现时渐显
     */
    public void openLoadAnimation() {
        mOpenAnimationEnable = true;
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        int type = holder.getItemViewType();
        // Header, empty and footer rows never animate and leave mLastPosition unchanged.
        if (type == EMPTY_VIEW || type == HEADER_VIEW || type == LOADING_VIEW) {
            return;
        }
        // Each row fades in once; scrolling back up reaches positions at or below mLastPosition,
        // which are skipped.
        if (mOpenAnimationEnable && holder.getLayoutPosition() > mLastPosition) {
            Animator animator = ObjectAnimator.ofFloat(holder.itemView, "alpha", 0f, 1f);
            animator.setDuration(300);
            animator.start();
            mLastPosition = holder.getLayoutPosition();
        }
    }

    // ---------------- RecyclerView.Adapter ----------------

    @Override
    public int getItemCount() {
        int count;
        // In the empty state there is 1 row, or 2 with the header shown above it. Otherwise, a
        // header, 20 items and a footer give 1 + 20 + 1 = 22.
        if (getEmptyViewCount() == 1) {
            count = 1;
            if (mHeadAndEmptyEnable && getHeaderLayoutCount() != 0) {
                count++;
            }
        } else {
            count = getHeaderLayoutCount() + mData.size() + getLoadMoreViewCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (getEmptyViewCount() == 1) {
            boolean header = mHeadAndEmptyEnable && getHeaderLayoutCount() != 0;
            if (position == 0 && header) {
                return HEADER_VIEW;
            }
            return EMPTY_VIEW;
        }
        int numHeaders = getHeaderLayoutCount();
        if (position < numHeaders) {
            return HEADER_VIEW;
        }
        // With a header, position 1 is data index 0. In the 22-row example, position 21 gives 20,
        // which equals the size, so that row is the footer.
        int adjPosition = position - numHeaders;
        if (adjPosition < mData.size()) {
            return getDefItemViewType(adjPosition);
        }
        return LOADING_VIEW;
    }

    /**
     * 数据条目的类型，position 为数据下标
     */
    protected int getDefItemViewType(int position) {
        // Override this for several row layouts; the returned codes reach onCreateViewHolder as
        // viewType.
        return 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context and inflater come from the parent and are reused by getItemView.
        this.mContext = parent.getContext();
        this.mLayoutInflater = LayoutInflater.from(mContext);
        K holder;
        switch (viewType) {
            case LOADING_VIEW:
                holder = getLoadingView(parent);
                break;
            case HEADER_VIEW:
                // Every holder created for the header or empty type reuses the same wrapper view,
                // so the wrapper is detached from any earlier parent first.
                detach(mHeaderLayout);
                holder = createBaseViewHolder(mHeaderLayout);
                break;
            case EMPTY_VIEW:
                detach(mEmptyLayout);
                holder = createBaseViewHolder(mEmptyLayout);
                break;
            default:
                holder = onCreateDefViewHolder(parent, viewType);
                // Only data rows get the item click handler.
                bindViewClickListener(holder);
                break;
        }
        holder.setAdapter(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        // Every bind checks for load-more first; the check acts only on the last row.
        autoLoadMore(position);
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case LOADING_VIEW:
                mLoadMoreView.convert(holder);
                break;
            case HEADER_VIEW:
            case EMPTY_VIEW:
                break;
            default:
                // Turns the adapter position back into a data index; getItem returns null outside
                // the data.
                convert(holder, getItem(position - getHeaderLayoutCount()));
                break;
        }
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // All data rows share one layout; override this for per-type layouts.
        return createBaseViewHolder(parent, mLayoutResId);
    }

    protected K createBaseViewHolder(ViewGroup parent, int layoutResId) {
        return createBaseViewHolder(getItemView(layoutResId, parent));
    }

    protected View getItemView(int layoutResId, ViewGroup parent) {
        return mLayoutInflater.inflate(layoutResId, parent, false);
    }

    private K getLoadingView(ViewGroup parent) {
        // The footer layout comes from the LoadMoreView; its holder is built like any other.
        View view = getItemView(mLoadMoreView.getLayoutId(), parent);
        K holder = createBaseViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 加载失败时点击底部条目重新加载
                if (mLoadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_FAIL) {
                    mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
                    // Rebinding the footer runs autoLoadMore with DEFAULT status, which requests
                    // the page again. Taps in other states do nothing.
                    notifyItemChanged(getLoadMoreViewPosition());
                }
            }
        });
        return holder;
    }

    /**
     * 按子类声明的 ViewHolder 类型（第二个类型参数）创建 ViewHolder
     */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // Walks from the runtime class up through its superclasses until one declares a generic
        // supertype with a BaseViewHolder argument. For NewsAdapter extends
        // BaseRecyclerAdapter<News, NewsHolder>, News is skipped and NewsHolder is chosen.
        Class temp = getClass();
        Class z = null;
        while (z == null && temp != null) {
            z = getInstancedGenericKClass(temp);
            temp = temp.getSuperclass();
        }
        K k = null;
        if (z != null) {
            k = createGenericKInstance(z, view);
        }
        // Falls back to a plain BaseViewHolder when no such type is found or construction fails.
        return k != null ? k : (K) new BaseViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    private K createGenericKInstance(Class z, View view) {
        try {
            Constructor constructor;
            // A non-static inner class constructor takes the enclosing instance first, and this
            // adapter is passed as that instance.
            if (z.isMemberClass() && !Modifier.isStatic(z.getModifiers())) {
                constructor = z.getDeclaredConstructor(z.getEnclosingClass(), View.class);
                constructor.setAccessible(true);
                return (K) constructor.newInstance(this, view);
            }
            constructor = z.getDeclaredConstructor(View.class);
            // setAccessible lets private holder constructors be used.
            constructor.setAccessible(true);
            return (K) constructor.newInstance(view);
        } catch (Exception e) {
            // Any reflection failure, such as a missing View constructor, is printed and ends in
            // null, which leads to the fallback.
            e.printStackTrace();
        }
        return null;
    }

    private Class getInstancedGenericKClass(Class z) {
        // Looks only at the direct generic superclass of z; the caller climbs the hierarchy.
        Type type = z.getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) type).getActualTypeArguments();
            for (Type temp : types) {
                if (temp instanceof Class) {
                    Class tempClass = (Class) temp;
                    if (BaseViewHolder.class.isAssignableFrom(tempClass)) {
                        return tempClass;
                    }
                } else if (temp instanceof ParameterizedType) {
                    // A generic holder such as Holder<X> is matched by its raw class.
                    Type rawType = ((ParameterizedType) temp).getRawType();
                    if (rawType instanceof Class && BaseViewHolder.class.isAssignableFrom((Class) rawType)) {
                        return (Class) rawType;
                    }
                }
            }
        }
        return null;
    }

    // ---------------- 监听 ----------------

    /**
     * 条目被点击
     */
    public interface OnItemClickListener {
        void onItemClick(BaseRecyclerAdapter adapter, View view, int position);
    }

    /**
     * 条目内用 addOnClickListener 登记的子 View 被点击
     */
    public interface OnItemChildClickListener {
        void onItemChildClick(BaseRecyclerAdapter adapter, View view, int position);
    }

    /**
     * 滑到底部，需要加载下一页
     */
    public interface OnLoadMoreListener {
        /**
         * Called once per page request. The caller must then call loadMoreComplete, loadMoreEnd or
         * loadMoreFail, or the footer stays in LOADING and no further page is requested.
         */
        void onLoadMoreRequested();
    }

    /**
     * 与 {@link OnLoadMoreListener} 是同一个监听
     */
    public interface RequestLoadMoreListener extends OnLoadMoreListener {
    }
}
