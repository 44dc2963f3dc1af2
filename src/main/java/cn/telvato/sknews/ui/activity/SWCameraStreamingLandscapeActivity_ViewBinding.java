/*
 * Connects SWCameraStreamingLandscapeActivity to the views of its layout through ButterKnife's
 * internal helpers. Each required view is looked up by ID and cast to the type of the activity
 * field that receives it. Twelve views get a click listener that forwards to the activity's
 * onViewClicked. The parent binding's constructor runs first for the base class's views, and this
 * class keeps every clicked view in its own field. unbind, callable once, nulls the activity's
 * fields, removes those twelve listeners and ends with the parent's unbind; calling it again
 * throws IllegalStateException.
 */
package cn.telvato.sknews.ui.activity;

import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.widget.CircleImageView;

/**
 * Subclasses the base activity's binding, which binds the views declared in the base class.
 */
public class SWCameraStreamingLandscapeActivity_ViewBinding extends BaseLiveStreamingFragmentActivity_ViewBinding {
  /**
   * Non-null from construction until unbind; unbind treats null as already cleared.
   */
  private SWCameraStreamingLandscapeActivity target;

  /**
   * Held only to detach listeners in unbind, including views the activity has no field for.
   */
  private View beautifyView;
  private View backView;
  private View flipCameraView;
  private View shareBoxView;
  private View endView;
  private View beautifyBlackView;
  private View cameraSwitchView;
  private View bottomShareView;
  private View clarityView;
  private View startView;
  private View lianmaizhiboView;
  private View lmEndView;

  public SWCameraStreamingLandscapeActivity_ViewBinding(SWCameraStreamingLandscapeActivity target,
      View source) {
    // The parent binds the base class's views before any view here is looked up.
    super(target, source);

    this.target = target;

    View view;
    // Throws with this description if the inflated layout lacks the ID, so every listed ID must
    // exist there.
    view = Utils.findRequiredView(source, R.id.beautify, "field 'mBeautify' and method 'onViewClicked'");
    // Type check: a view of another class makes castView throw.
    target.mBeautify = Utils.castView(view, R.id.beautify, "field 'mBeautify'", LinearLayout.class);
    beautifyView = view;
    // Debounced: clicks that arrive before the listener's posted reset are ignored, so one tap
    // yields one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener here forwards to this one handler, which has to branch on the clicked
        // view's ID.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onViewClicked'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.flipCamera, "field 'mFlipCamera' and method 'onViewClicked'");
    target.mFlipCamera = Utils.castView(view, R.id.flipCamera, "field 'mFlipCamera'", LinearLayout.class);
    flipCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_box, "field 'mShareBox' and method 'onViewClicked'");
    target.mShareBox = Utils.castView(view, R.id.share_box, "field 'mShareBox'", LinearLayout.class);
    shareBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Field binding only, without a listener.
    target.mBottomUtil = Utils.findRequiredViewAsType(source, R.id.bottom_util, "field 'mBottomUtil'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.end, "field 'end' and method 'onViewClicked'");
    target.end = Utils.castView(view, R.id.end, "field 'end'", ImageView.class);
    endView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.beautify_black, "field 'mBeautifyBlack' and method 'onViewClicked'");
    target.mBeautifyBlack = Utils.castView(view, R.id.beautify_black, "field 'mBeautifyBlack'", ImageView.class);
    beautifyBlackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cameraSwitch, "field 'mCameraSwitch' and method 'onViewClicked'");
    target.mCameraSwitch = Utils.castView(view, R.id.cameraSwitch, "field 'mCameraSwitch'", ImageView.class);
    cameraSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mViewsBox = Utils.findRequiredViewAsType(source, R.id.views_box, "field 'mViewsBox'", ConstraintLayout.class);
    target.mCommentBox = Utils.findRequiredViewAsType(source, R.id.comment_box, "field 'mCommentBox'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bottom_share, "field 'mBottomShare' and method 'onViewClicked'");
    target.mBottomShare = Utils.castView(view, R.id.bottom_share, "field 'mBottomShare'", ImageView.class);
    bottomShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mUserImg = Utils.findRequiredViewAsType(source, R.id.userImg, "field 'mUserImg'", CircleImageView.class);
    target.mPraiseBox = Utils.findRequiredViewAsType(source, R.id.praise_box, "field 'mPraiseBox'", ConstraintLayout.class);
    target.mPraiseNum = Utils.findRequiredViewAsType(source, R.id.praiseNum, "field 'mPraiseNum'", TextView.class);
    target.mShareCameraBeautifyGroup = Utils.findRequiredViewAsType(source, R.id.share_Camera_beautify, "field 'mShareCameraBeautifyGroup'", Group.class);
    target.mRunGrooup = Utils.findRequiredViewAsType(source, R.id.runGrooup, "field 'mRunGrooup'", Group.class);
    // The root is looked up under the layout's own root ID rather than an ID matching the field
    // name.
    target.SWCameraStreamingLandscapeActivityView = Utils.findRequiredViewAsType(source, R.id.activity_swcamera_streaming_landscape, "field 'SWCameraStreamingLandscapeActivityView'", ConstraintLayout.class);
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoading'", Group.class);
    // mModel stays a plain View, so no cast is made.
    target.mModel = Utils.findRequiredView(source, R.id.model, "field 'mModel'");
    // Bound before the clarity button; each lookup is independent, so this order does not change
    // the result.
    target.mClarityText = Utils.findRequiredViewAsType(source, R.id.clarity_text, "field 'mClarityText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.clarity, "field 'mClarity' and method 'onViewClicked'");
    target.mClarity = Utils.castView(view, R.id.clarity, "field 'mClarity'", LinearLayout.class);
    clarityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // start, lianmaizhibo and lmEnd have no activity field; only their click listener is set.
    view = Utils.findRequiredView(source, R.id.start, "method 'onViewClicked'");
    startView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lianmaizhibo, "method 'onViewClicked'");
    lianmaizhiboView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lmEnd, "method 'onViewClicked'");
    lmEndView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Local copy, because this.target is cleared before the activity's fields.
    SWCameraStreamingLandscapeActivity target = this.target;
    // A second call finds the field already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the activity's references to the bound views.
    target.mBeautify = null;
    target.mBack = null;
    target.mFlipCamera = null;
    target.mShareBox = null;
    target.mBottomUtil = null;
    target.end = null;
    target.mBeautifyBlack = null;
    target.mCameraSwitch = null;
    target.mViewsBox = null;
    target.mCommentBox = null;
    target.mBottomShare = null;
    target.mUserImg = null;
    target.mPraiseBox = null;
    target.mPraiseNum = null;
    target.mShareCameraBeautifyGroup = null;
    target.mRunGrooup = null;
    target.SWCameraStreamingLandscapeActivityView = null;
    target.mLoading = null;
    target.mModel = null;
    target.mClarityText = null;
    target.mClarity = null;

    // Each anonymous listener holds the activity, so it is detached and the stored view dropped.
    beautifyView.setOnClickListener(null);
    beautifyView = null;
    backView.setOnClickListener(null);
    backView = null;
    flipCameraView.setOnClickListener(null);
    flipCameraView = null;
    shareBoxView.setOnClickListener(null);
    shareBoxView = null;
    endView.setOnClickListener(null);
    endView = null;
    beautifyBlackView.setOnClickListener(null);
    beautifyBlackView = null;
    cameraSwitchView.setOnClickListener(null);
    cameraSwitchView = null;
    bottomShareView.setOnClickListener(null);
    bottomShareView = null;
    clarityView.setOnClickListener(null);
    clarityView = null;
    startView.setOnClickListener(null);
    startView = null;
    lianmaizhiboView.setOnClickListener(null);
    lianmaizhiboView = null;
    lmEndView.setOnClickListener(null);
    lmEndView = null;

    // Base class bindings are released last, mirroring the constructor.
    super.unbind();
  }
}
