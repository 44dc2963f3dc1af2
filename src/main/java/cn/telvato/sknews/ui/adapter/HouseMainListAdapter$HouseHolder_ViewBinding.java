/*
 * Wires the views of one house list row into a HouseMainListAdapter.HouseHolder and later releases
 * them. The constructor looks up each view by its id under the source row and casts it to the
 * field's type, so the holder's fields are usable as soon as construction returns. unbind clears
 * the same fields again.
 */
package cn.telvato.sknews.ui.adapter;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.telvato.sknews.R;

public class HouseMainListAdapter$HouseHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind runs; null afterwards marks the bindings as already
   * cleared.
   */
  private HouseMainListAdapter.HouseHolder target;

  public HouseMainListAdapter$HouseHolder_ViewBinding(HouseMainListAdapter.HouseHolder target,
      View source) {
    this.target = target;

    // Each lookup is required. If the row lacks the id, or the view there has another type, the
    // call fails with a message naming the field from the string argument.
    target.houseImg = Utils.findRequiredViewAsType(source, R.id.house_img, "field 'houseImg'", ImageView.class);
    target.houseType = Utils.findRequiredViewAsType(source, R.id.house_type, "field 'houseType'", TextView.class);
    target.houseTitle = Utils.findRequiredViewAsType(source, R.id.house_title, "field 'houseTitle'", TextView.class);
    target.housePrice = Utils.findRequiredViewAsType(source, R.id.house_price, "field 'housePrice'", TextView.class);
    target.houseListItem = Utils.findRequiredViewAsType(source, R.id.house_list_item, "field 'houseListItem'", ConstraintLayout.class);
    target.hhouseAddress = Utils.findRequiredViewAsType(source, R.id.house_address, "field 'hhouseAddress'", TextView.class);
    target.tagLive = Utils.findRequiredViewAsType(source, R.id.tag_live, "field 'tagLive'", TextView.class);
    target.tag1 = Utils.findRequiredViewAsType(source, R.id.tag1, "field 'tag1'", TextView.class);
    target.tag2 = Utils.findRequiredViewAsType(source, R.id.tag2, "field 'tag2'", TextView.class);
    target.tag3 = Utils.findRequiredViewAsType(source, R.id.tag3, "field 'tag3'", TextView.class);
    target.chcekbox = Utils.findRequiredViewAsType(source, R.id.chcekbox, "field 'chcekbox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    HouseMainListAdapter.HouseHolder target = this.target;
    // Unbinding works once only; a second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.houseImg = null;
    target.houseType = null;
    target.houseTitle = null;
    target.housePrice = null;
    target.houseListItem = null;
    target.hhouseAddress = null;
    target.tagLive = null;
    target.tag1 = null;
    target.tag2 = null;
    target.tag3 = null;
    target.chcekbox = null;
  }
}
