/*
 * Binds the landscape live screen's widgets to fields of the target activity and routes taps on
 * seven views to its one onViewClicked handler. These bindings sit on top of those made by the
 * parent class. The constructor looks up each view by id in the source view and casts it where the
 * field is typed. Each clickable view is also kept in its own field so that unbind can later
 * detach its listener. unbind may run only once: it nulls the target's fields, removes the
 * listeners, then lets the parent clear its own bindings.
 */
package cn.telvato.sknews.ui.activity;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.telvato.sknews.R;
import cn.telvato.sknews.praise.SuperLikeLayout;
import cn.telvato.sknews.ui.widget.jiaozi.LandscapeFullscreenLiveJzvdtd;

/**
 * 直播横屏播放
 */

public class LiveViewLandscpaeActivity_ViewBinding extends BaseLiveViewFragmentActivity_ViewBinding {
  /**
   * Held only until unbind; a null value here means the bindings were already cleared.
   */
  private LiveViewLandscpaeActivity target;

  /**
   * These view fields exist only so unbind can remove the click listeners; collect, collectyl,
   * PostComment and go_web are bound for clicks alone and have no field on the target.
   */
  private View endView;

  private View bottomShareView;

  private View praiseBotnView;

  private View collectView;

  private View collectylView;

  private View postCommentView;

  private View goWebView;

  public LiveViewLandscpaeActivity_ViewBinding(final LiveViewLandscpaeActivity target, View source) {
    // The parent binds its own views first, before this class adds the landscape-specific ones.
    super(target, source);

    this.target = target;

    // findRequiredView-style lookups throw if the id is not in the source layout, so a layout
    // missing any of these views fails here at bind time rather than later with a null field.
    target.mVideo = Utils.findRequiredViewAsType(source, R.id.video, "field 'mVideo'", LandscapeFullscreenLiveJzvdtd.class);
    View view;
    view = Utils.findRequiredView(source, R.id.end, "field 'mEnd' and method 'onViewClicked'");
    target.mEnd = Utils.castView(view, R.id.end, "field 'mEnd'", ImageView.class);
    endView = view;
    // A DebouncingOnClickListener ignores a tap that comes right after another, so a double tap
    // reaches onViewClicked once; the handler tells the views apart by the View it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_share, "field 'mBottomShare' and method 'onViewClicked'");
    target.mBottomShare = Utils.castView(view, R.id.bottom_share, "field 'mBottomShare'", ImageView.class);
    bottomShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mCommentBox = Utils.findRequiredViewAsType(source, R.id.comment_box, "field 'mCommentBox'", LinearLayout.class);
    target.mUserBox = Utils.findRequiredViewAsType(source, R.id.user_box, "field 'mUserBox'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.praise_botn, "field 'praiseBotn' and method 'onViewClicked'");
    target.praiseBotn = Utils.castView(view, R.id.praise_botn, "field 'praiseBotn'", ConstraintLayout.class);
    praiseBotnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mLiveViewLandscpaeActivityView = Utils.findRequiredViewAsType(source, R.id.LiveViewLandscpaeActivityView, "field 'mLiveViewLandscpaeActivityView'", ConstraintLayout.class);
    target.mSuperLikeLayout = Utils.findRequiredViewAsType(source, R.id.super_like_layout, "field 'mSuperLikeLayout'", SuperLikeLayout.class);
    // Only the click is wired for this view; nothing is assigned on the target.
    view = Utils.findRequiredView(source, R.id.collect, "method 'onViewClicked'");
    collectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.collectyl, "method 'onViewClicked'");
    collectylView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.PostComment, "method 'onViewClicked'");
    postCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.go_web, "method 'onViewClicked'");
    goWebView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Reading target into a local and then nulling the field makes a second unbind throw instead
    // of clearing again.
    LiveViewLandscpaeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideo = null;
    target.mEnd = null;
    target.mBottomShare = null;
    target.mCommentBox = null;
    target.mUserBox = null;
    target.praiseBotn = null;
    target.mLiveViewLandscpaeActivityView = null;
    target.mSuperLikeLayout = null;

    // Listeners are removed so these views stop referencing the anonymous listeners that capture
    // the target activity.
    endView.setOnClickListener(null);
    endView = null;
    bottomShareView.setOnClickListener(null);
    bottomShareView = null;
    praiseBotnView.setOnClickListener(null);
    praiseBotnView = null;
    collectView.setOnClickListener(null);
    collectView = null;
    collectylView.setOnClickListener(null);
    collectylView = null;
    postCommentView.setOnClickListener(null);
    postCommentView = null;
    goWebView.setOnClickListener(null);
    goWebView = null;

    // Parent bindings are cleared last, the reverse of the order the constructor used.
    super.unbind();
  }
}
