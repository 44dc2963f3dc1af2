/*
 * Wires the views of one two-cell live list row into a LiveAllListAdapter.LiveListHolder and
 * releases them on unbind. Fields without a suffix belong to the left cell and those ending in 1
 * to the right cell. layoutLeft and layoutRight are the two clickable cell containers.
 */
package cn.telvato.sknews.ui.adapter;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.telvato.sknews.R;

public class LiveAllListAdapter$LiveListHolder_ViewBinding implements Unbinder {
  private LiveAllListAdapter.LiveListHolder target;

  public LiveAllListAdapter$LiveListHolder_ViewBinding(LiveAllListAdapter.LiveListHolder target,
      View source) {
    this.target = target;

    // Every lookup is required. A row layout that lacks any of these ids, or uses another view
    // type, fails at bind time with the field named in the message.
    target.titleImg = Utils.findRequiredViewAsType(source, R.id.title_img, "field 'titleImg'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.titleImg1 = Utils.findRequiredViewAsType(source, R.id.title_img1, "field 'titleImg1'", ImageView.class);
    target.title1 = Utils.findRequiredViewAsType(source, R.id.title1, "field 'title1'", TextView.class);
    target.viewText = Utils.findRequiredViewAsType(source, R.id.view_text, "field 'viewText'", TextView.class);
    target.viewText1 = Utils.findRequiredViewAsType(source, R.id.view_text1, "field 'viewText1'", TextView.class);
    target.layoutRight = Utils.findRequiredViewAsType(source, R.id.layout_right, "field 'layoutRight'", ConstraintLayout.class);
    target.layoutLeft = Utils.findRequiredViewAsType(source, R.id.layout_left, "field 'layoutLeft'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    LiveAllListAdapter.LiveListHolder target = this.target;
    // Clearing twice throws. target is nulled before the fields, so the holder is detached before
    // its views are dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleImg = null;
    target.title = null;
    target.titleImg1 = null;
    target.title1 = null;
    target.viewText = null;
    target.viewText1 = null;
    target.layoutRight = null;
    target.layoutLeft = null;
  }
}
