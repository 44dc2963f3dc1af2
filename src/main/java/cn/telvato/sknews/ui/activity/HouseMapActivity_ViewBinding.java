/*
 * Connects HouseMapActivity's fields to views in its layout and routes title taps to its
 * onViewClicked, and unbind clears all of it again. The constructor fails if any required view is
 * missing. unbind may run only once, after which the target is released.
 */
package cn.telvato.sknews.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.telvato.sknews.R;

public class HouseMapActivity_ViewBinding implements Unbinder {
  private HouseMapActivity target;

  /**
   * Kept so that unbind can remove the click listener installed on this view.
   */
  private View titleMiddleView;

  public HouseMapActivity_ViewBinding(final HouseMapActivity target, View source) {
    this.target = target;

    target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.title_middle, "field 'titleMiddle' and method 'onViewClicked'");
    target.titleMiddle = Utils.castView(view, R.id.title_middle, "field 'titleMiddle'", LinearLayout.class);
    titleMiddleView = view;
    // DebouncingOnClickListener ignores extra clicks that arrive right after one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mTopbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopbar'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HouseMapActivity target = this.target;
    // Clearing target on the first call makes a second unbind throw instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.titleMiddle = null;
    target.mTopbar = null;

    titleMiddleView.setOnClickListener(null);
    titleMiddleView = null;
  }
}
