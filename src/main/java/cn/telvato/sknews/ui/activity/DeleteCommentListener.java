/*
 * Confirm-dialog listener for deleting one comment: when the user confirms, it asks the server to
 * delete this comment from the activity's news item for the current user, and hands the reply to a
 * DeleteCommentObserver. That observer reads back this listener's position and activity to update
 * the list. Cancel and dismiss do nothing.
 */
package cn.telvato.sknews.ui.activity;

import cn.telvato.sknews.ConfirmDialog;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.util.LogUtil;

class DeleteCommentListener implements ConfirmDialog.ConfirmDialogListener {

    /**
     * Adapter index of the comment. A negative value makes the observer skip removing a row but
     * still show the server's message.
     */
    final int position;
    final String commentId;
    final NewCommentListActivity activity;

    DeleteCommentListener(NewCommentListActivity activity, String commentId, int position) {
        this.activity = activity;
        this.commentId = commentId;
        this.position = position;
    }

    @Override
    public void okClick(int whichButton) {// 确定删除
        LogUtil.logInfo("删除传的参数："
                + "uid " + UserManager.getUser(activity.context).getUid()
                + " nid " + activity.newsId
                + " cid " + commentId);
        ApiClient.getInstance(activity.context).deleteComment(
                UserManager.getUser(activity.context).getUid(),
                activity.newsId,
                commentId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new DeleteCommentObserver(this));
    }

    @Override
    public void cancelClick() {
    }

    @Override
    public void dissmissClick() {
    }
}
