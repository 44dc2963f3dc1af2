/*
 * Looks up each of the activity's eleven bound views by id in source and assigns them to its
 * fields. unbind clears the same fields and may run only once per binding.
 */
package cn.telvato.sknews.ui.activity;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrListViewLivePlayComment;

public class BaseLiveViewFragmentActivity_ViewBinding implements Unbinder {
  private BaseLiveViewFragmentActivity target;

  public BaseLiveViewFragmentActivity_ViewBinding(BaseLiveViewFragmentActivity target, View source) {
    this.target = target;

    // Throws when the id is missing or the view is not of the given type, so the layout must
    // contain all eleven views.
    target.mPraiseText = Utils.findRequiredViewAsType(source, R.id.praise_text, "field 'mPraiseText'", TextView.class);
    target.mLiveTitle = Utils.findRequiredViewAsType(source, R.id.liveTitle, "field 'mLiveTitle'", TextView.class);
    target.mCollect = Utils.findRequiredViewAsType(source, R.id.collect, "field 'mCollect'", ImageView.class);
    target.mCollectyl = Utils.findRequiredViewAsType(source, R.id.collectyl, "field 'mCollectyl'", ImageView.class);
    target.gcTxt = Utils.findRequiredViewAsType(source, R.id.gc_txt, "field 'gcTxt'", TextView.class);
    target.mGoWeb = Utils.findRequiredViewAsType(source, R.id.go_web, "field 'mGoWeb'", ConstraintLayout.class);
    target.mUserImg = Utils.findRequiredViewAsType(source, R.id.user_img, "field 'mUserImg'", ImageView.class);
    target.mViewNumText = Utils.findRequiredViewAsType(source, R.id.view_num_text, "field 'mViewNumText'", TextView.class);
    target.lvCommon = Utils.findRequiredViewAsType(source, R.id.comment_list, "field 'lvCommon'", PtrListViewLivePlayComment.class);
    target.mPostCommentBox = Utils.findRequiredViewAsType(source, R.id.postCommentBox, "field 'mPostCommentBox'", EditText.class);
    target.mPostComment = Utils.findRequiredViewAsType(source, R.id.PostComment, "field 'mPostComment'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseLiveViewFragmentActivity target = this.target;
    // A second call finds target already null and throws, so each binding can be unbound once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding its views. Later code must expect these
    // fields to be null.
    target.mPraiseText = null;
    target.mLiveTitle = null;
    target.mCollect = null;
    target.mCollectyl = null;
    target.gcTxt = null;
    target.mGoWeb = null;
    target.mUserImg = null;
    target.mViewNumText = null;
    target.lvCommon = null;
    target.mPostCommentBox = null;
    target.mPostComment = null;
  }
}
