/*
 * Binds SearchActivity's annotated fields to views in the inflated layout and wires its two
 * clickable views to onViewClicked. The constructor looks up each view by id, and ButterKnife
 * throws if a required view is missing or has the wrong type. It keeps the clickable views so that
 * unbind can detach their listeners. unbind nulls the activity's fields and the listeners and may
 * run only once.
 */
package cn.telvato.wkassistant.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.widget.ClearEditText;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  private View searchTopBackView;

  private View searchView;

  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.search_top_back, "field 'searchTopBack' and method 'onViewClicked'");
    target.searchTopBack = Utils.castView(view, R.id.search_top_back, "field 'searchTopBack'", ImageView.class);
    searchTopBackView = view;
    // DebouncingOnClickListener from ButterKnife drops rapid repeat clicks before forwarding to
    // the activity; the search view below is wired the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.clearEdit = Utils.findRequiredViewAsType(source, R.id.clear_edit, "field 'clearEdit'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'onViewClicked'");
    target.search = Utils.castView(view, R.id.search, "field 'search'", TextView.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // target doubles as the bound flag. A null value means unbind already ran, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchTopBack = null;
    target.clearEdit = null;
    target.search = null;
    target.mRecyclerView = null;

    searchTopBackView.setOnClickListener(null);
    searchTopBackView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
