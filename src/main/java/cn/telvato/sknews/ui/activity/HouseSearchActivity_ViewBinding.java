/*
 * Looks up four required views in the source and assigns them to HouseSearchActivity's fields, and
 * unbind nulls them again. No listeners are attached, so unbinding only drops references.
 */
package cn.telvato.sknews.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.telvato.sknews.R;

public class HouseSearchActivity_ViewBinding implements Unbinder {
  private HouseSearchActivity target;

  public HouseSearchActivity_ViewBinding(HouseSearchActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has a different type, naming the field in
    // the message.
    target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", ImageView.class);
    target.searchtextt = Utils.findRequiredViewAsType(source, R.id.searchtextt, "field 'searchtextt'", ImageView.class);
    target.searchtext = Utils.findRequiredViewAsType(source, R.id.searchtext, "field 'searchtext'", TextView.class);
    target.goMap = Utils.findRequiredViewAsType(source, R.id.goMap, "field 'goMap'", TextView.class);
  }

  @Override
  public void unbind() {
    HouseSearchActivity target = this.target;
    // Clearing target first makes any later unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.searchtextt = null;
    target.searchtext = null;
    target.goMap = null;
  }
}
