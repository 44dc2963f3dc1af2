/*
 * Connects LiveListAllActivity to its layout. The constructor finds the list and the two image
 * views in source, stores them in the activity's fields, and sends clicks on back and search to
 * onViewClicked through debouncing listeners. unbind clears those fields and removes both
 * listeners.
 */
package cn.telvato.sknews.ui.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrListView2;

public class LiveListAllActivity_ViewBinding implements Unbinder {
  private LiveListAllActivity target;

  /**
   * The clicked views are kept so unbind can remove their listeners.
   */
  private View viewBack;

  private View viewLiveSearch;

  public LiveListAllActivity_ViewBinding(final LiveListAllActivity target, View source) {
    this.target = target;

    View view;
    // The lookup is required: findRequiredViewAsType throws if the layout lacks the view or it has
    // a different type.
    target.lvCommon = Utils.findRequiredViewAsType(source, R.id.lv_common, "field 'lvCommon'", PtrListView2.class);
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onViewClicked'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", ImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.live_search, "field 'mLiveSearch' and method 'onViewClicked'");
    target.mLiveSearch = Utils.castView(view, R.id.live_search, "field 'mLiveSearch'", ImageView.class);
    viewLiveSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LiveListAllActivity target = this.target;
    // target is set to null on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvCommon = null;
    target.mBack = null;
    target.mLiveSearch = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
    viewLiveSearch.setOnClickListener(null);
    viewLiveSearch = null;
  }
}
