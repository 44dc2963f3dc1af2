/*
 * Handles the server reply to a comment deletion. On an OK result it drops the row at the
 * listener's position from the activity's list and adapter, then toasts the server's description.
 * Otherwise it toasts that description, or a fixed failure text when there is no result. Request
 * errors reaching onFailed are ignored.
 */
package cn.telvato.sknews.ui.activity;

import cn.telvato.sknews.ResultObserver;
import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.util.ToastUtils;

class DeleteCommentObserver extends ResultObserver<HttpResult> {

    final DeleteCommentListener listener;

    DeleteCommentObserver(DeleteCommentListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSuccess(HttpResult result) {
        if (result != null && result.isOk()) {
            if (listener.position >= 0) {
                listener.activity.commentSections.remove(listener.position);// 刷新列表
                listener.activity.commentAdapter.notifyItemRemoved(listener.position);
                // Every remaining row is rebound, because rows after the removed one have shifted
                // up by one index.
                listener.activity.commentAdapter.notifyItemRangeChanged(0, listener.activity.commentAdapter.getItemCount());
            }

            ToastUtils.showToast(result.getDesc());
        } else {
            ToastUtils.showToast(result == null ? "删除评论失败" : result.getDesc());
        }
    }

    @Override
    protected void onFailed(Throwable e) {
    }
}
