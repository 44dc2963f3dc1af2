/*
 * Adds builder-style wrappers around ShareDialog: each setter forwards to a ShareDialog method and
 * returns this for chaining. newInstance stores the share URL and item id in the fragment
 * arguments. The class's only state of its own, showExtraActions, is applied in onCreateView by
 * hiding the second row after the parent has built the view.
 */
package cn.telvato.sknews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

/**
 * 分享面板。面板本身就是 {@link ShareDialog}，这里补上按 ShareDialogFragment 这个名字调用的成员：
 * 其中多数是 ShareDialog 已有方法的另一个名字（setContent/setShareContent = setSubtitle，
 * setShareTitle = setTitle，setShareListener = setListener，setStatisticsInfo = addShareParams），
 * setShow… 按开关决定是否添加对应的分享项。
 */
public class ShareDialogFragment extends ShareDialog {

    private boolean showExtraActions = true;

    /**
     * @param url 分享地址
     * @param nid 收藏、点赞、举报用到的条目 id
     */
    public static ShareDialogFragment newInstance(String url, String nid) {
        ShareDialogFragment fragment = new ShareDialogFragment();
        // Values go into fragment arguments rather than fields, so they survive when the system
        // recreates the fragment.
        Bundle bundle = new Bundle();
        bundle.putString("shareUrlKey", url);
        bundle.putString("shareNidKey", nid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Checked only when the view is created, so setShowExtraActions must be called before the
        // dialog is shown. The null check covers layouts that lack the row.
        if (!showExtraActions) {
            // 第二行是复制链接、举报等操作项
            View secondRow = view.findViewById(R.id.recycler_two);
            if (secondRow != null) {
                secondRow.setVisibility(View.GONE);
            }
        }
        return view;
    }

    public ShareDialogFragment setContent(String content) {
        setSubtitle(content);
        return this;
    }

    public ShareDialogFragment setShareContent(String content) {
        setSubtitle(content);
        return this;
    }

    public ShareDialogFragment setShareTitle(String title) {
        setTitle(title);
        return this;
    }

    public ShareDialogFragment setShareListener(ShareListener listener) {
        setListener(listener);
        return this;
    }

    /**
     * 分享统计用的事件名和标题
     */
    public ShareDialogFragment setStatisticsInfo(String event, String title) {
        addShareParams(event, title);
        return this;
    }

    /**
     * 为 false 时不显示第二行的操作项
     */
    public ShareDialogFragment setShowExtraActions(boolean show) {
        this.showExtraActions = show;
        return this;
    }

    public ShareDialogFragment setShowCollect(boolean show) {
        // Passing false adds nothing and does not remove an item added by an earlier call;
        // setShowCopyLink and setShowReport work the same way.
        if (show) {
            addCollectItem(false, 0);
        }
        return this;
    }

    public ShareDialogFragment setShowCopyLink(boolean show) {
        if (show) {
            addCopyItem(false);
        }
        return this;
    }

    /**
     * @param type 举报类型，点举报项时交给举报页
     */
    public ShareDialogFragment setShowReport(boolean show, String type) {
        if (show) {
            addReportItem(false, type);
        }
        return this;
    }

    /**
     * 分享的是圈子动态。面板里没有单独的“分享到圈子”项，分享项照常是微信好友和朋友圈。
     */
    public ShareDialogFragment setShareToCircle(boolean shareToCircle) {
        // The flag is neither stored nor used; the call only returns this.
        return this;
    }

    /**
     * 与 {@link ShareDialog.ShareListener} 是同一个监听，只是 onItemClick 收到的是 ShareDialogFragment
     */
    public interface ShareListener extends ShareDialog.ShareListener {

        void onItemClick(BaseRecyclerAdapter adapter, View view, int position, ShareDialogFragment dialog);

        /**
         * Bridges the parent's callback to the overload that takes a ShareDialogFragment. The cast
         * throws ClassCastException if the listener is attached to a ShareDialog of another class.
         */
        @Override
        default void onItemClick(BaseRecyclerAdapter adapter, View view, int position, ShareDialog dialog) {
            onItemClick(adapter, view, position, (ShareDialogFragment) dialog);
        }

        @Override
        void onShareResult(int result, String msg);

        @Override
        void onUpdateData(String newsId, Map<String, String> isPraise);
    }
}
