/*
 * Connects HouseViewMainActivity's annotated fields to views found in the given source and sends
 * clicks on goMap and back to its onViewClicked. The constructor looks up each view by id, failing
 * if one is missing or has the wrong type. It keeps the two clickable views so unbind can remove
 * their listeners. unbind clears every field and listener and may run only once.
 */
package cn.telvato.sknews.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrListView2;

public class HouseViewMainActivity_ViewBinding implements Unbinder {
  private HouseViewMainActivity target;

  /**
   * Kept so unbind can remove the goMap listener.
   */
  private View view2131296688;

  /**
   * Kept so unbind can remove the back listener.
   */
  private View view2131296373;

  public HouseViewMainActivity_ViewBinding(final HouseViewMainActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.goMap, "field 'mGoMap' and method 'onViewClicked'");
    target.mGoMap = Utils.castView(view, R.id.goMap, "field 'mGoMap'", TextView.class);
    view2131296688 = view;
    // The debouncing listener filters out repeated taps that arrive together before calling
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.newsLoadImage = Utils.findRequiredViewAsType(source, R.id.news_load_image, "field 'newsLoadImage'", ImageView.class);
    target.mBlankBox = Utils.findRequiredView(source, R.id.blank_box, "field 'mBlankBox'");
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    view2131296373 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.lvCommon = Utils.findRequiredViewAsType(source, R.id.lv_common, "field 'lvCommon'", PtrListView2.class);
  }

  @Override
  public void unbind() {
    HouseViewMainActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGoMap = null;
    target.newsLoadImage = null;
    target.mBlankBox = null;
    target.back = null;
    target.lvCommon = null;

    view2131296688.setOnClickListener(null);
    view2131296688 = null;
    view2131296373.setOnClickListener(null);
    view2131296373 = null;
  }
}
